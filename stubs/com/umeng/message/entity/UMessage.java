// Stand-in for the Umeng SDK (not served): a push message.
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
    public String custom;
    public String url;
    public String activity;

    @Override
    public String toString() {
        return "UMessage{title=" + title + ", text=" + text + ", custom=" + custom + "}";
    }
}
