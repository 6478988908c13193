/*
 * Request parameters for album queries, with a fixed page size of 20 and the app version taken
 * from Utils when the bean is created.
 */
package com.teldalia.kt.loc.data;

import com.teldalia.kt.utils.Utils;

public class ZSHKApiBean {

    public String loginId = "";
    public String mobile = "";
    /**
     * Read once per instance at construction, so a later change to Utils.mAppVersion does not
     * affect existing beans.
     */
    public String appVersion = Utils.mAppVersion;
    public String size = "20";
    public String albumId = "";
    public String page;

    public ZSHKApiBean(String loginId, String mobile,String page) {
        this.loginId = loginId;
        this.mobile = mobile;
        this.page = page;
    }

    /**
     * Adds the album id for queries about one album; the other constructor leaves it as an empty
     * string.
     */
    public ZSHKApiBean(String loginId, String mobile,String page,String albumId) {
        this.loginId = loginId;
        this.mobile = mobile;
        this.page = page;
        this.albumId = albumId;
    }
}
