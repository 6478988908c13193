package com.teldalia.kt.adapter;

public class GridViewDeviceAdapter {
}
