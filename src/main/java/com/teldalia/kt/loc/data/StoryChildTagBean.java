package com.teldalia.kt.loc.data;

/**
 * 故事分类标签
 */
public class StoryChildTagBean {
    public int id;
    public String tag_name;
    public int kind;
}
