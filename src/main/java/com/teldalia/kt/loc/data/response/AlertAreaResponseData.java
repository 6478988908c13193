package com.teldalia.kt.loc.data.response;

import com.teldalia.sm.data.JSONResponseData;

/**
 * 电子围栏操作结果
 */
public class AlertAreaResponseData extends JSONResponseData {
}
