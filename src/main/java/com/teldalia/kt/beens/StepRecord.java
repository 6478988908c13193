package com.teldalia.kt.beens;

import java.io.Serializable;

/**
 * 一天的计步记录
 */
public class StepRecord implements Serializable {

	private static final long serialVersionUID = 1L;
	private String date = "";
	private int period;
	private int steps;
	private int subSteps;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getSubSteps() {
		return subSteps;
	}

	public void setSubSteps(int subSteps) {
		this.subSteps = subSteps;
	}
}
