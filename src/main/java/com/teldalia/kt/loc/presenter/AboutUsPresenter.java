/*
 * Checks with a server whether a newer build exists and reports the result to an IAboutUsView; it
 * also opens a share dialog, starts an APK download and builds a complaint page URL from device
 * data. checkUpdate sends the installed versionCode, CheckUpdateCallBack parses the reply into
 * updateBean and posts UPDATE_CHECKED to handler, and handleMessage sets hasUpdate, which
 * showVersionInfo reads later. release clears the handler and drops the view and contexts.
 */
package com.teldalia.kt.loc.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.CheckUpdateBean;
import com.teldalia.kt.loc.inf.IAboutUsView;
import com.teldalia.kt.res.utils.UMShareUtil;
import com.teldalia.kt.utils.DownLoadUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.OkHUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.callback.AbstractStringCallback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

public class AboutUsPresenter {
    private static final String TAG = "AboutUsActivity";
    private Activity activity;
    private Context context;
    private IAboutUsView view;
    private final int UPDATE_CHECKED = 1;
    /**
     * Set by checkUpdate; while it is null, the versionName shown is empty.
     */
    private PackageInfo packageInfo = null;
    private CheckUpdateBean updateBean;
    private boolean hasUpdate = false;
    /**
     * Bound to the constructing thread's Looper, so the presenter must be built on a thread that
     * has one; it moves network replies onto that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_CHECKED) {
                // The view hears that the check finished even if the parsed bean is null.
                if (view != null)
                    view.notifyCheckUpdate();
                if (updateBean == null)
                    return;
                // 1 means a newer build, and the flag and its notes go to the view; 0 toasts the
                // installed version; other values change nothing.
                if (updateBean.getData().getIsUpdate() == 1) {
                    hasUpdate = true;
                    if (view != null)
                        view.updateUpdateState(hasUpdate);
                    if (view != null)
                        view.updateVersionInfo(updateBean.getData().getDesc(),
                                updateBean.getData().getVersionName());
                } else if (updateBean.getData().getIsUpdate() == 0 && context != null) {
                    hasUpdate = false;
                    view.updateUpdateState(hasUpdate);
                    String versionName = "";
                    if (packageInfo != null)
                        versionName = packageInfo.versionName;
                    view.showToast(String.format(context
                            .getString(R.string.head_version), versionName));
                }
            }
        }
    };


    public AboutUsPresenter(Activity activity, IAboutUsView view) {
        this.activity = activity;
        // Only the application context is kept for resources; the activity is held for the share
        // dialog.
        this.context = activity.getApplicationContext();
        this.view = view;
    }

    public void checkUpdate() {
        PackageManager pm = context.getPackageManager();
        try {
            // A failed lookup is only printed, so no check is sent and the view is never notified.
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            OkHUtils.checkUpdate(context, String.valueOf(packageInfo.versionCode), new CheckUpdateCallBack());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void share() {
        UMShareUtil shareUtil = new UMShareUtil(activity);
        UMImage image = new UMImage(context, R.drawable.ic_share_logo);
        shareUtil.openShare(context.getString(R.string.share_title_ins),
                context.getString(R.string.share_content_ins),
                context.getString(R.string.share_url), image);
        shareUtil.setMyDialogListener(new UMShareUtil.OnMySnsPostListener() {
            @Override
            public void doShare() {
            }
        });
    }

    public void showVersionInfo() {
        // hasUpdate is only true after a reply with isUpdate 1, so updateBean is set in this
        // branch.
        if (hasUpdate) {
            if (view != null)
                view.updateVersionInfo(updateBean.getData().getDesc(),
                        updateBean.getData().getVersionName());
        } else {
            String versionName = "";
            if (packageInfo != null)
                versionName = packageInfo.versionName;
            view.showToast(String.format(context
                    .getString(R.string.head_version), versionName));
        }

    }

    public void downloadApk() {
        // Runs after 100 ms on the calling thread's Looper and reads the link then, so a check
        // reply must have been parsed first; the returned download id goes to LoveSdk.downApkId.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String url = updateBean.getData().getLink();
                LoveSdk.downApkId = DownLoadUtils.downLoadApk(context, context.getString(R.string.app_name), url);
            }
        }, 100);
    }

    public void release() {
        // Dropping queued messages keeps a pending UPDATE_CHECKED from reaching the view;
        // handleMessage checks the nulled view and context.
        handler.removeCallbacksAndMessages(null);
        context = null;
        activity = null;
        view = null;
    }

    public String getComplainUrl() {
        // Returned unchanged if anything below throws.
        String url = Utils.getFaqUrlStr() + "complain-mobile.html?os=android";
        try {
            String mType = null;
            String mNumbers = null;
            String mImeiS = null;

            // All three lists fill in one loop in map iteration order, so entries line up by
            // position: with {A=t1, B=t2} and infoMap {A=n1}, imei is "A,B", tp "t1,t2" and ts
            // "n1,null".
            if (LoveSdk.getLoveSdk().deviceTypes != null && LoveSdk.getLoveSdk().deviceTypes.size() > 0) {
                String types = "";
                String numbers = "";
                String imeiS = "";
                for (Map.Entry<String, String> entry : LoveSdk.getLoveSdk().deviceTypes.entrySet()) {
                    imeiS += entry.getKey() + ",";
                    types += entry.getValue() + ",";
                    numbers += LoveSdk.getLoveSdk().infoMap.get(entry.getKey()) + ",";
                }
                // Each string ends in a comma and the map is non-empty, so cutting the last
                // character drops just that comma.
                mType = types.substring(0, types.length() - 1);
                mNumbers = numbers.substring(0, numbers.length() - 1);
                mImeiS = imeiS.substring(0, imeiS.length() - 1);
            } else {
                mType = "null";
                mNumbers = "null";
                mImeiS = "null";
            }
            // Manufacturer, model and OS release are joined to the os value with underscores.
            url = Utils.getFaqUrlStr() + "complain-mobile.html?os=android" + "_" + android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL + "_" + android.os.Build.VERSION.RELEASE;
            url += "&v="+ Utils.getAppVersion(context);
            url += "&tp="+ mType;
            url += "&ts="+ mNumbers;
            url += "&imei="+ mImeiS;

        } catch (Exception e) {
            //不管是什么情况都不要影响到界面加载
        }
        return url;
    }


    public class CheckUpdateCallBack extends AbstractStringCallback {
        @Override
        public void onError(Call call, Exception error) {
            Log.e(TAG, error.getMessage());

        }

        @Override
        public void onResponse(String response) {
            Log.e(TAG, response);
            try {
                Gson gson = new Gson();
                // A malformed reply throws and is swallowed, so nothing is posted and the view is
                // never notified.
                updateBean = gson.fromJson(response, CheckUpdateBean.class);
                handler.sendEmptyMessage(UPDATE_CHECKED);
            } catch (Exception e) {
                e.getMessage();

            }
        }
    }

    public class MyFileCallBack extends FileCallBack {
        /**
         * Starts at construction, so the first progress broadcast needs more than a second to have
         * passed since then.
         */
        private long lastProgressTime = System.currentTimeMillis();

        public MyFileCallBack(String destDir, String destFileName) {
            super(destDir, destFileName);
        }

        @Override
        public void onResponse(File file) {
            Log.e("AboutUsActivity", file.getAbsolutePath());
            // Status "0" marks a finished download; "2" carries progress and "1" an error, all on
            // the same action.
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.appupdate", Utils.mContext, "0", "");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Later flags are added, not set, so NEW_TASK survives; it lets Utils.mContext start
            // the installer even if it is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            // From Android N a FileProvider content Uri under the package name plus
            // ".fileprovider" replaces the file Uri, with temporary read permission for the
            // installer.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(file);
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            Utils.mContext.startActivity(intent);
        }

        @Override
        public void inProgress(float progress, long total) {
            long currentTime = System.currentTimeMillis();
            // broadcast progress at most once per second
            if (currentTime - lastProgressTime > 1000) {
                SendBroadcasts.sendBoastcasts("com.teldalia.kt.appupdate", Utils.mContext, "2", progress + "");
                lastProgressTime = currentTime;
            }

        }

        @Override
        public void onError(Call call, Exception error) {
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.appupdate", Utils.mContext, "1", "");
            Log.e(TAG, error.getMessage());
        }
    }
}
