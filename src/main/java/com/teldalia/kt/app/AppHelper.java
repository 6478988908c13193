package com.teldalia.kt.app;

public class AppHelper {
}
