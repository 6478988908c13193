package com.teldalia.kt.beens;

import java.io.Serializable;

/**
 * 一天的步数与目标
 */
public class StepsTargetBeen implements Serializable {

	private static final long serialVersionUID = 1L;
	private String wearerId;
	private int steps;
	private int stepsTarget;
	private String activityDate;

	public StepsTargetBeen(String wearerId, int steps, int stepsTarget, String activityDate) {
		this.wearerId = wearerId;
		this.steps = steps;
		this.stepsTarget = stepsTarget;
		this.activityDate = activityDate;
	}

	public String getWearerId() {
		return wearerId;
	}

	public void setWearerId(String wearerId) {
		this.wearerId = wearerId;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getStepsTarget() {
		return stepsTarget;
	}

	public void setStepsTarget(int stepsTarget) {
		this.stepsTarget = stepsTarget;
	}

	public String getActivityDate() {
		return activityDate;
	}

	public void setActivityDate(String activityDate) {
		this.activityDate = activityDate;
	}
}
