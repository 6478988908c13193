package com.teldalia.kt.http;

public interface HttpCallBackListener {
}
