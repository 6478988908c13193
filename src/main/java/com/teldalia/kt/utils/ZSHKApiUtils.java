package com.teldalia.kt.utils;

import com.teldalia.kt.loc.data.ZSHKApiBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.AbstractStringCallback;

/**
 * Calls of the third-party story catalogue: its albums and the programs of one album, one page at a
 * time. The host comes from Utils.getZshkUrlStr().
 */
public class ZSHKApiUtils {

    /**
     * 专辑列表
     * The reply is a ZSHKAlbumBean.
     */
    public static void getZSHKAlbumList(ZSHKApiBean bean, AbstractStringCallback callback) {
        OkHttpUtils.get()
                .url(Utils.getZshkUrlStr() + "album/list")
                .addParams("loginId", bean.loginId)
                .addParams("mobile", bean.mobile)
                .addParams("appVersion", bean.appVersion)
                .addParams("size", bean.size)
                .addParams("page", bean.page)
                .build()
                .execute(callback);
    }

    /**
     * 专辑节目列表
     * The reply is a ZSHKAlbumChildBean.
     */
    public static void getZSHKAlbumChildList(ZSHKApiBean bean, AbstractStringCallback callback) {
        OkHttpUtils.get()
                .url(Utils.getZshkUrlStr() + "album/programs")
                .addParams("loginId", bean.loginId)
                .addParams("mobile", bean.mobile)
                .addParams("appVersion", bean.appVersion)
                .addParams("albumId", bean.albumId)
                .addParams("size", bean.size)
                .addParams("page", bean.page)
                .build()
                .execute(callback);
    }
}
