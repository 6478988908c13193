package com.teldalia.kt.http;

public class HttpUtil {
}
