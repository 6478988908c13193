package com.teldalia.kt.ble;

public class OtaUpdataActiviyt {
}
