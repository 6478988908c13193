package com.teldalia.kt.map;

public interface AreaDrawListener {
}
