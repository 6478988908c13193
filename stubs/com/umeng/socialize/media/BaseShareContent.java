// Stand-in for the Umeng SDK (not served): old (v4) share content: text, title, image and link.
package com.umeng.socialize.media;

public class BaseShareContent {
    private String shareContent;
    private String title;
    private UMImage shareImage;
    private String targetUrl;

    public void setShareContent(String text) {
        shareContent = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareImage(UMImage image) {
        shareImage = image;
    }

    public void setTargetUrl(String url) {
        targetUrl = url;
    }
}
