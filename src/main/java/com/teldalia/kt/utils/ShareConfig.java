package com.teldalia.kt.utils;

import com.teldalia.kt.res.utils.UMShareUtil;

/**
 * The share platforms' app ids of the old screens: the ones UMShareUtil configures.
 */
public class ShareConfig {
    public static final String QQ_APP_ID = UMShareUtil.appQQID;
    public static final String QQ_APP_KEY = UMShareUtil.appQQKey;
    public static final String QQ_APP_ID_KEY = QQ_APP_KEY;
    public static final String WEIXIN_APP_ID = UMShareUtil.appWXID;
    public static final String WEIXIN_APP_SECRET = UMShareUtil.appWXSecret;
    public static final String WX_ID = WEIXIN_APP_ID;
    public static final String WX_KEY = WEIXIN_APP_SECRET;
}
