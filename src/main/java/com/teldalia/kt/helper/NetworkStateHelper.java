package com.teldalia.kt.helper;

public class NetworkStateHelper {
}
