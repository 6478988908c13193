// Stand-in for the Umeng SDK (not served): old (v4) share content for one platform.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
