package com.teldalia.kt.session;

public class SessionHelper {
}
