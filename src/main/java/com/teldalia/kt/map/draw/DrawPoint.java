package com.teldalia.kt.map.draw;

public class DrawPoint {
}
