package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.MusicPushItem;

import java.util.List;

/**
 * 推送音乐列表（分页）; url 为详情地址前缀
 */
public class MusicPushListResp {
	public int count;
	public String url;
	public List<MusicPushItem> data;
}
