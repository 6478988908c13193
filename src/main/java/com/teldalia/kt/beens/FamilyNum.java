package com.teldalia.kt.beens;

import java.io.Serializable;

/**
 * 家人号码（序号从 1 开始）
 */
public class FamilyNum implements Serializable {

	private static final long serialVersionUID = 1L;
	private int index;
	private String number;

	public FamilyNum(int index, String number) {
		this.index = index;
		this.number = number;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
