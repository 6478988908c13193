package com.teldalia.kt.beens;

import java.io.Serializable;

/**
 * 星期选择项（selected 为 1 时选中）
 */
public class WeekData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private int selected;

	public WeekData(String name, int selected) {
		this.name = name;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
