package com.teldalia.kt.loc.data;

/**
 * 推送消息的自定义内容
 */
public class CustomBean {
    private String toUrl;

    public String getToUrl() {
        return toUrl;
    }
}
