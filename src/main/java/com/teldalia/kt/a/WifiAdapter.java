package com.teldalia.kt.a;

public class WifiAdapter {
}
