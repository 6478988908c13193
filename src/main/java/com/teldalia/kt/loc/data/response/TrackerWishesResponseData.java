package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.WishesData;

import java.util.List;

/**
 * 神灯愿望列表
 */
public class TrackerWishesResponseData {
	public String imageServerUrl;
	public List<WishesData> list;
}
