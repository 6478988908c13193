package com.teldalia.kt.loc.data;

import com.teldalia.kt.loc.data.response.NewGenfenceData;

import java.util.List;

public class NewGenfenceListData {
	/**
	 * Null until assigned; there is no empty-list default.
	 */
	public List<NewGenfenceData> locationList;
}
