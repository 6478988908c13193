package com.teldalia.kt.loc.data.response;

/**
 * 运动目标
 */
public class ActivityTargetResponseData {
	public String wearerId;
	public int stepsTarget;
}
