/*
 * HTTP string callback for a watch upgrade check. It parses the response with Gson and compares
 * the watch's current version code for the given IMEI with the published one. It stores the result
 * and release details in the "upgrade_watch_info" preferences, then broadcasts so listeners can
 * read them. Request errors are ignored, and any exception in onResponse skips both the save and
 * the broadcast.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.response.UpgradeWatchBean;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.AbstractStringCallback;

import okhttp3.Call;

/**
 * Handles the watch upgrade info response.
 */

public class UpgradeWatchCallBack extends AbstractStringCallback {
    private Context context;
    private String mImei;
    /**
     * Opened once in the constructor, while a fresh editor is taken for each response.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private UpgradeWatchBean upgradeWatchBean;

    public UpgradeWatchCallBack(Context context,String imei) {
        this.context = context;
        this.mImei = imei;
        preferences = context.getSharedPreferences("upgrade_watch_info", Context.MODE_PRIVATE);
    }

    @Override
    public void onError(Call call, Exception e) {
    }

    @Override
    public void onResponse(String response) {
        editor = preferences.edit();
        Gson gson = new Gson();

        try {
            upgradeWatchBean = gson.fromJson(response, UpgradeWatchBean.class);
            LoveSdk.getLoveSdk().deviceTypes.get(LoveSdk.getLoveSdk().getCurrentWearer().imei).toLowerCase();

            // An upgrade is flagged only when the installed code is strictly lower: 5 against 6
            // gives true, and 6 against 6 gives false.
            if (FunUtils.getSVerCode(mImei) < upgradeWatchBean.getData().getVersionCode()) {
                // The flag key is per IMEI, but description, versionName and publishedTime use
                // shared keys, so the latest response for any watch overwrites them.
                editor.putBoolean("needUpgrade" + mImei, true);
                editor.putString("description", upgradeWatchBean.getData().getDescription());
                editor.putString("versionName", upgradeWatchBean.getData().getVersionName());
                // publishedTime is turned from seconds into display text by Utils before saving.
                editor.putString("publishedTime", Utils.getTimeFromSec(upgradeWatchBean.getData().getPublishedTime()));
            } else {
                editor.putBoolean("needUpgrade"  + mImei, false);
                editor.putString("description", upgradeWatchBean.getData().getDescription());
                editor.putString("versionName", upgradeWatchBean.getData().getVersionName());
                editor.putString("publishedTime", Utils.getTimeFromSec(upgradeWatchBean.getData().getPublishedTime()));
            }
            // apply updates the in-memory preferences at once and writes to disk later, so
            // receivers of the broadcast below already see the new values.
            editor.apply();
            SendBroadcasts.sendBoastcasts(
                    "com.teldalia.kt.upgradewatch", context, "", "");

        } catch (Exception e) {
            e.getCause();
        }
    }
}
