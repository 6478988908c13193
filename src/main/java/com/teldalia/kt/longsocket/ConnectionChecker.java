package com.teldalia.kt.longsocket;

public class ConnectionChecker {
}
