package com.teldalia.kt.loc.data;

/**
 * 故事标签信息
 */
public class TagInfoBean {
}
