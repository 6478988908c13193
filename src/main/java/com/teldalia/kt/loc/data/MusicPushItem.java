package com.teldalia.kt.loc.data;

/**
 * 已推送到手表的音乐
 */
public class MusicPushItem {
    public String id;
    public String title;
    public long sendTimer;
}
