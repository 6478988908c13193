// Stand-in for the Umeng SDK (not served): old (v4) share content: text, title, image and link, under the
// shrunk setter names the callers use.
package com.umeng.socialize.media;

public class BaseShareContent {
    private String shareContent;
    private String title;
    private UMImage shareImage;
    private String targetUrl;

    /** Shrunk name of setShareContent. */
    public void d(String text) {
        shareContent = text;
    }

    /** Shrunk name of setTitle. */
    public void a(String title) {
        this.title = title;
    }

    /** Shrunk name of setShareImage. */
    public void a(UMImage image) {
        shareImage = image;
    }

    /** Shrunk name of setTargetUrl. */
    public void b(String url) {
        targetUrl = url;
    }
}
