package com.teldalia.kt.map;

public class MapFactory {
}
