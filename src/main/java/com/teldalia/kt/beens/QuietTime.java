package com.teldalia.kt.beens;

import java.io.Serializable;

/**
 * 免打扰时段：序号、开关和时间（开始与结束的 HHmm 连在一起，如 08301200）。按序号排序。
 */
public class QuietTime implements Serializable, Comparable<QuietTime> {

	private static final long serialVersionUID = 1L;
	private int no;
	private boolean open;
	private String time;

	public QuietTime(int no, boolean open, String time) {
		this.no = no;
		this.open = open;
		this.time = time;
	}

	public int getNo() {
		return no;
	}

	public boolean isOpen() {
		return open;
	}

	public String getTime() {
		return time;
	}

	@Override
	public int compareTo(QuietTime another) {
		return no - another.no;
	}
}
