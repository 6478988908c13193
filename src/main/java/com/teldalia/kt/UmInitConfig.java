/*
 * Initializes the Umeng analytics, push and share SDKs, and routes taps on push notifications to
 * app screens, web pages or WeChat mini programs. initUmeng is the entry point. It configures the
 * SDK with an app key chosen by region, runs initPushAgent either on a new thread or inline, and
 * then sets the WeChat and QQ share credentials. initPushAgent installs three things: a message
 * handler, a click handler whose dealWithCustomAction inspects the message's custom string, and a
 * registration callback that broadcasts UPDATE_STATUS_ACTION whatever the outcome.
 */
package com.teldalia.kt;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.teldalia.kt.loc.data.CustomBean;
import com.teldalia.kt.loc.data.LoveAppBean;
import com.teldalia.kt.loc.data.UmengData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.res.utils.UMShareUtil;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

import java.net.URLDecoder;

import org.apache.commons.lang3.StringUtils;

public class UmInitConfig {
    /**
     * Action of the broadcast sent after each push registration attempt, on success and on failure
     * alike, so a receiver learns that the attempt finished.
     */
    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";
    private static final String TAG = "UmInitConfig";
    private Handler handler;

    /**
     * Configures the shared PushAgent and starts registration. The outer context is used only by
     * the registration callback to send broadcasts; the handlers use the context the SDK passes to
     * them.
     */
    private void initPushAgent(final Context context) {
        final PushAgent mPushAgent = PushAgent.getInstance(context);
        // 声音
        mPushAgent.setNotificationPlaySound(1);
        mPushAgent.setNotificationPlaySound(1);
        // 呼吸灯
        mPushAgent.setNotificationPlayLights(1);
        // 震动
        mPushAgent.setNotificationPlayVibrate(1);

        // Incoming notification messages keep the SDK's default handling; custom messages are only
        // logged and checked for a custom payload.
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                Log.e("LoveApp", "dealWithCustomMessage ==>" + msg);
                if (null != msg) {
                    if (null != msg.custom) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                super.dealWithNotificationMessage(context, uMessage);
            }
        });

        // 点击通知时按自定义内容跳转
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            // Chooses a destination by testing msg.custom for marker substrings in a fixed order,
            // so the first match wins. For example, a payload holding both "nType" and "http"
            // opens SplashActivity, and a payload holding "&type=miniapp&" is taken before the
            // "miniAppOriginalId" JSON branch. Each started activity gets FLAG_ACTIVITY_NEW_TASK,
            // because the context here need not be an Activity.
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Log.e("LoveApp", "dealWithCustomAction ==>" + msg);
                if (null != msg) {
                    if (null != msg.custom) {
                        Log.e("LoveApp", "dealWithCustomAction ==>" + msg.custom);
                        // B108 messages open the music push screen only while the socket reports a
                        // connection; otherwise the tap does nothing.
                        if (msg.custom.indexOf("B108") != -1) {
                            Log.e("LoveApp", "dealWithCustomAction B200==>" + msg.custom);
                            Log.e("LoveApp", "dealWithCustomAction isConnected==>" + SocketManager.isConnected.get());
                            if (SocketManager.isConnected.get()) {
                                // Drops the first five characters and passes the rest on as the
                                // url: for custom "B108:abc" it yields "abc".
                                String url = msg.custom.substring(5);
                                Intent intent = new Intent();
                                intent.setClassName(context, "com.teldalia.kt.loc.activity.MusicPushActivity");
                                intent.putExtra("url", url);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        } else if (msg.custom.indexOf("SM02Auth") != -1 || msg.custom.indexOf("SM02Video") != -1) {
                            Intent intent = new Intent();
                            intent.setClassName(context, "com.teldalia.kt.activity.MainActivity");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else if (msg.custom.indexOf("SM02Delete") != -1) {
                            Intent intent = new Intent();
                            intent.setClassName(context, "com.teldalia.kt.activity.MainActivity");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else if (msg.custom.indexOf("SM02Approval") != -1) {
                            Log.e("LoveApp", "dealWithCustomAction SM02Approval==>" + msg.custom);
                            Log.e("LoveApp", "dealWithCustomAction isConnected==>" + SocketManager.isConnected.get());
                            Intent intent = new Intent();
                            intent.setClassName(context, "com.teldalia.kt.activity.MainActivity");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else if (msg.custom.indexOf("nType") != -1) {
                            Intent intent = new Intent();
                            intent.setClassName(context, "com.teldalia.kt.activity.SplashActivity");
                            // The custom string is treated as the body of a JSON object, so it is
                            // wrapped in braces before Gson parses it into UmengData.
                            UmengData umengData = new Gson().fromJson("{" + msg.custom + "}", UmengData.class);
                            // Types 3, 19, 20, 1, 24, 26, 23 and 29 are passed on as nType alone;
                            // every other type goes to the grouping below.
                            if (umengData.getPAS().getNType() == 3) {
                                intent.putExtra("nType", 3);
                            } else if(umengData.getPAS().getNType() == 19) {
                                intent.putExtra("nType", 19);
                            } else if (umengData.getPAS().getNType() == 20) {
                                intent.putExtra("nType", 20);
                            } else if (umengData.getPAS().getNType() == 1) {
                                intent.putExtra("nType", 1);
                            } else if (umengData.getPAS().getNType() == 24) {
                                intent.putExtra("nType", 24);
                            } else if (umengData.getPAS().getNType() == 26) {
                                intent.putExtra("nType", 26);
                            } else if (umengData.getPAS().getNType() == 23) {
                                intent.putExtra("nType", 23);
                            } else if (umengData.getPAS().getNType() == 29) {
                                intent.putExtra("nType", 29);
                            } else {
                                // The groups map to noticeType as follows: 13 or 8 gives 2; 2 or 6
                                // gives 3; 15, 7, 5 or 4 gives 1; 21 gives 4. So nType 13 carries
                                // noticeType 2 plus nType 13, while an unlisted type such as 9
                                // carries only nType 9.
                                if (umengData.getPAS().getNType() == 13 || umengData.getPAS().getNType() == 8) {
                                    intent.putExtra("noticeType", 2);
                                } else if (umengData.getPAS().getNType() == 2 || umengData.getPAS().getNType() == 6) {
                                    intent.putExtra("noticeType", 3);
                                } else if (umengData.getPAS().getNType() == 15 || umengData.getPAS().getNType() == 7 || umengData.getPAS().getNType() == 5 || umengData.getPAS().getNType() == 4) {
                                    intent.putExtra("noticeType", 1);
                                } else if (umengData.getPAS().getNType() == 21) {
                                    intent.putExtra("noticeType", 4);
                                }
                                intent.putExtra("nType", umengData.getPAS().getNType());
                            }
                            // The imei from the payload is added for every nType, listed or not.
                            intent.putExtra("imei", umengData.getPAS().getImei());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else if (msg.custom.indexOf("&type=miniapp&") != -1) {
                            // Only the text after the last "&type=miniapp&" is parsed, as
                            // &-separated key=value pairs. For
                            // "x&type=miniapp&appId=a&miniAppOriginalId=b" this yields appId "a"
                            // and miniAppOriginalId "b", with no path.
                            String[] strs = msg.custom.split("&type=miniapp&");
                            try {
                                if (null != strs && strs.length > 0) {
                                    String[] param = strs[strs.length - 1].split("&");
                                    String miniAppOriginalId = null;
                                    String appId = null;
                                    String miniAppPath = null;
                                    for (String pair : param) {
                                        // The appId test comes first, but neither other key
                                        // contains the lowercase "appId=", so each pair lands in
                                        // one variable. substringAfterLast keeps the text after
                                        // the last occurrence of the key.
                                        if (pair.contains("appId=")) {
                                            appId = StringUtils.substringAfterLast(pair.trim(), "appId=");
                                        } else if (pair.contains("miniAppOriginalId=")) {
                                            miniAppOriginalId = StringUtils.substringAfterLast(pair.trim(), "miniAppOriginalId=");
                                        } else if (pair.contains("miniAppPath=")) {
                                            miniAppPath = StringUtils.substringAfterLast(pair.trim(), "miniAppPath=");
                                        }
                                    }
                                    // Both the original id and the app id are needed to launch a
                                    // mini program; if either is empty, the whole custom string is
                                    // opened as a web page instead.
                                    if (!TextUtils.isEmpty(miniAppOriginalId) && !TextUtils.isEmpty(appId)) {
                                        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
                                        // When the WeChat API reports no installed app, a package
                                        // check is tried before falling back to the web page; if
                                        // the package is found, the same launch request is still
                                        // sent.
                                        if (api.isWXAppInstalled()) {
                                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                            req.userName = miniAppOriginalId;
                                            // The path is URL-decoded, so an encoded value such as
                                            // "pages%2Findex" becomes "pages/index".
                                            String miniPath = miniAppPath == null ? null : URLDecoder.decode(miniAppPath);
                                            if (!TextUtils.isEmpty(miniPath)) {
                                                req.path = miniPath; //路径
                                            }
                                            // Type 0 selects the release build of the mini program
                                            // in the WeChat SDK.
                                            req.miniprogramType = 0;
                                            api.sendReq(req);
                                        } else {
                                            if (AppUtils.isAppInstalled("com.tencent.mm")) {
                                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                                req.userName = miniAppOriginalId;
                                                String miniPath = miniAppPath == null ? null : URLDecoder.decode(miniAppPath);
                                                if (!TextUtils.isEmpty(miniPath)) {
                                                    req.path = miniPath; //路径
                                                }
                                                req.miniprogramType = 0;
                                                api.sendReq(req);
                                            } else {
                                                Intent intent = new Intent(context, WebActivity.class);
                                                intent.putExtra("title", "咨询活动");
                                                intent.putExtra("url", msg.custom);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                            }
                                        }
                                    } else {
                                        // 跳h5
                                        Intent intent = new Intent(context, WebActivity.class);
                                        intent.putExtra("title", "咨询活动");
                                        intent.putExtra("url", msg.custom);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                } else {
                                    // 跳h5
                                    Intent intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("title", "咨询活动");
                                    intent.putExtra("url", msg.custom);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (msg.custom.indexOf("miniAppOriginalId") != -1) {
                            // Here the text after the last "&json" is parsed as a LoveAppBean JSON
                            // object. Unlike the branch above, no install check is made, and
                            // nothing happens when the original id or the app id is empty.
                            String[] strs = msg.custom.split("&json");
                            if (null != strs && strs.length > 0) {
                                LoveAppBean loveAppBean = new Gson().fromJson(strs[strs.length - 1], LoveAppBean.class);
                                if (!TextUtils.isEmpty(loveAppBean.getMiniAppOriginalId()) && !TextUtils.isEmpty(loveAppBean.getAppId())) {
                                    IWXAPI api = WXAPIFactory.createWXAPI(context, loveAppBean.getAppId());
                                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                    req.userName = loveAppBean.getMiniAppOriginalId();
                                    if (!TextUtils.isEmpty(loveAppBean.getMiniAppPath())) {
                                        req.path = loveAppBean.getMiniAppPath(); //路径
                                    }
                                    req.miniprogramType = 0;
                                    api.sendReq(req);
                                }
                            } else {
                                // 跳h5
                                Intent intent = new Intent(context, WebActivity.class);
                                intent.putExtra("title", "咨询活动");
                                intent.putExtra("url", msg.custom);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }

                        } else if (msg.custom.indexOf("toUrl") != -1) {
                            // The whole custom string is parsed as JSON, and only its toUrl field
                            // is opened in the web page.
                            CustomBean customBean = new Gson().fromJson(msg.custom, CustomBean.class);
                            // 跳h5
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("title", "咨询活动");
                            intent.putExtra("url", customBean.getToUrl());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else if (msg.custom.indexOf("http") != -1) {
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("title", "咨询活动");
                            intent.putExtra("url", msg.custom);
                            // The share option is offered only when none of the SDK, ODM and
                            // foreign-version flags is set.
                            if (!Utils.IS_SDK && !Utils.isODM && !Utils.IS_FOREIGN_VERSION)
                                intent.putExtra("isShare", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            // Any custom string that matches no marker opens MainActivity.
                            Intent intent = new Intent();
                            intent.setClassName(context, "com.teldalia.kt.activity.MainActivity");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                }
            }

            // The remaining click actions keep the SDK's default behaviour.
            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
            }
        });

        // Registration completes asynchronously. Both callbacks send the same broadcast, so the
        // intent itself does not tell success from failure; only the log line differs.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                android.util.Log.i(TAG, "device token: " + deviceToken);
                context.sendBroadcast(new Intent(UPDATE_STATUS_ACTION));

            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                android.util.Log.i(TAG, "register failed: " + errCode + " " + errDesc);
                context.sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }
        });
    }

    /**
     * Initializes the SDK first, then push, then the share settings. With threadOpen true,
     * initPushAgent runs on a new thread and may still be running while the share platforms are
     * configured below; with false, it finishes before them.
     */
    public void initUmeng(final Context context, boolean threadOpen) {
        // The app key is chosen by whether this is the foreign build.
        if (com.teldalia.kt.utils.Utils.IS_FOREIGN_VERSION) {
            UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APPKEY_FOREIGN");
        } else {
            UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APPKEY");
        }
        // Turns off the analytics SDK's own capture of uncaught exceptions.
        com.umeng.analytics.MobclickAgent.setCatchUncaughtExceptions(false);
        if (threadOpen) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initPushAgent(context);
                }
            }).start();
        } else {
            initPushAgent(context);
        }

        // Share credentials for WeChat and QQ come from UMShareUtil, and both platforms share
        // files through the same FileProvider authority.
        PlatformConfig.setWeixin(UMShareUtil.appWXID, UMShareUtil.appWXSecret);
        PlatformConfig.setWXFileProvider("com.teldalia.kt.fileprovider");
        PlatformConfig.setQQZone(UMShareUtil.appQQID, UMShareUtil.appQQKey);
        PlatformConfig.setQQFileProvider("com.teldalia.kt.fileprovider");
        UMConfigure.setProcessEvent(true);//支持多进程打点
        // Pages are collected automatically rather than through manual page start and end calls.
        com.umeng.analytics.MobclickAgent.setPageCollectionMode(com.umeng.analytics.MobclickAgent.PageMode.AUTO);
    }
}
