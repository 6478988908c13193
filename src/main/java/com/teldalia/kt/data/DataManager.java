package com.teldalia.kt.data;

public class DataManager {
}
