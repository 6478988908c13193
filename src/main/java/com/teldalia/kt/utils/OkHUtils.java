package com.teldalia.kt.utils;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.AbstractStringCallback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.util.Locale;

/**
 * HTTP calls made through okhttputils: app update check and APK download, watch upgrade info, dial
 * shop, FAQ, story catalogue. Hosts come from Utils (TMS and story catalogue bases).
 */
public class OkHUtils {

    /**
     * 检查app更新
     * Asks for the newest app version; the reply (CheckUpdateBean) tells whether it is newer than
     * versionCode. Tagged with context so the screen can cancel it.
     */
    public static void checkUpdate(Context context, String versionCode, AbstractStringCallback callback) {
        OkHttpUtils.get()
                .url(Utils.getTmsUrlStr() + "appVersion/check")
                .addParams("versionCode", versionCode)
                .addParams("os", Utils.OS)
                .addParams("packageName", context.getPackageName())
                .tag(context)
                .build()
                .execute(callback);
    }

    /**
     * 下载apk
     */
    public static void downLoadApk(Context context, String url, FileCallBack callback) {
        OkHttpUtils.get()
                .url(url)
                .tag(context)
                .build()
                .execute(callback);
    }

    /**
     * 手表升级信息
     * Newest firmware for this device type; the reply is an UpgradeWatchBean.
     */
    public static void getUpgradeWatchInfo(String deviceType, int versionCode, AbstractStringCallback callback) {
        OkHttpUtils.get()
                .url(Utils.getTmsUrlStr() + "watchUpgrade/info")
                .addParams("deviceType", deviceType)
                .addParams("versionCode", String.valueOf(versionCode))
                .build()
                .execute(callback);
    }

    /**
     * 表盘商城列表
     * One page of the dial shop for this watch; the reply is a ClockDialStyleBean.
     */
    public static void getClockDail(String pageIndex, String pageSize, String imei, AbstractStringCallback callback) {
        OkHttpUtils.get()
                .url(Utils.getTmsUrlStr() + "dial/list")
                .addParams("pageIndex", pageIndex)
                .addParams("pageSize", pageSize)
                .addParams("imei", imei)
                .build()
                .execute(callback);
    }

    /**
     * 下载表盘背景zip
     */
    public static void getZipBg(String url, FileCallBack callback) {
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * 常见问题
     * FAQ entries of this device type.
     */
    public static void getHotHelpSearch(String deviceType, AbstractStringCallback callback) {
        OkHttpUtils.get()
                .url(Utils.getTmsUrlStr() + "faq/hot")
                .addParams("deviceType", deviceType)
                .build()
                .execute(callback);
    }

    /**
     * 分类问题
     * FAQ entries of this device type in one category.
     */
    public static void getClassifySearch(String deviceType, String issueType, AbstractStringCallback callback) {
        OkHttpUtils.get()
                .url(Utils.getTmsUrlStr() + "faq/classify")
                .addParams("deviceType", deviceType)
                .addParams("issueType", issueType)
                .build()
                .execute(callback);
    }

    /**
     * 模糊搜索
     * FAQ entries of this device type whose title or content holds keyword.
     */
    public static void getFuzzyQuerySearch(String deviceType, String keyword, AbstractStringCallback callback) {
        OkHttpUtils.get()
                .url(Utils.getTmsUrlStr() + "faq/search")
                .addParams("deviceType", deviceType)
                .addParams("keyword", keyword)
                .build()
                .execute(callback);
    }

    /**
     * 标记问题已读
     */
    public static void setInfoHasRead(String issueId, AbstractStringCallback callback) {
        OkHttpUtils.post()
                .url(Utils.getTmsUrlStr() + "faq/read")
                .addParams("issueId", issueId)
                .build()
                .execute(callback);
    }

    /**
     * 获取故事平台访问令牌
     * The reply is an AccessTokenBean (access_token).
     */
    public static void getAccessTaken(AbstractStringCallback callback, Context context) {
        OkHttpUtils.post()
                .url(Utils.getStoryUrlStr() + "oauth2/token")
                .addParams("grant_type", "client_credentials")
                .addParams("device_id", context.getPackageName())
                .build()
                .execute(callback);
    }

    /**
     * 故事子分类
     * The reply is a JSON array of StoryChildTagBean.
     */
    public static void getChildClassify(Context context, String accessToken, AbstractStringCallback callback) {
        OkHttpUtils.get()
                .url(Utils.getStoryUrlStr() + "categories/tags")
                .addParams("access_token", accessToken)
                .build()
                .execute(callback);
    }

    /**
     * 分类下的专辑
     * One page of the albums under a tag; the reply is a StoryAlbumClassifyBean.
     */
    public static void getChildStoryClassify(Context context, String tag, String accessToken, String page, AbstractStringCallback callback) {
        OkHttpUtils.get()
                .url(Utils.getStoryUrlStr() + "albums/list")
                .addParams("access_token", accessToken)
                .addParams("tag_name", tag)
                .addParams("page", page)
                .addParams("count", "20")
                .build()
                .execute(callback);
    }

    /**
     * 专辑下的节目
     * One page of the tracks of an album; the reply is a StoryAlbumChildListBean.
     */
    public static void getChildStoryList(Context context, String accessToken, String albumId, String page, AbstractStringCallback callback) {
        OkHttpUtils.get()
                .url(Utils.getStoryUrlStr() + "albums/browse")
                .addParams("access_token", accessToken)
                .addParams("album_id", albumId)
                .addParams("page", page)
                .addParams("count", "20")
                .build()
                .execute(callback);
    }

    /**
     * 搜索专辑
     * One page of the albums whose title holds keyword; the reply is a SearchStoryBean.
     */
    public static void getSearchStoryAlbumList(Context context, String accessToken, String keyword, String page, AbstractStringCallback callback) {
        OkHttpUtils.get()
                .url(Utils.getStoryUrlStr() + "search/albums")
                .addParams("access_token", accessToken)
                .addParams("q", keyword)
                .addParams("page", page)
                .addParams("count", "20")
                .build()
                .execute(callback);
    }

    /**
     * 秒数转为 mm:ss
     */
    public static String toTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
