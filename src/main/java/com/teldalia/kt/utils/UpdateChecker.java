package com.teldalia.kt.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server whether a newer app version exists. The check address names the
 * question (path and query, "%d" taking the running version code); it goes to the app's own HTTP
 * server (Utils.HOST/HTTP_PORT). The answer is {"versionCode","versionName","url","description"}.
 */
public class UpdateChecker {

    /** Results come on the main thread; report is the flag the check was made with. */
    public interface UpdateCallback {
        void onNewVersion(String versionName, String url, String description);

        void onNoNewVersion(boolean report);

        void onCheckFailed(boolean report);
    }

    private final Context context;
    private final UpdateCallback callback;
    /** The user asked: "no update" and failures are shown too. */
    private final boolean report;

    public UpdateChecker(Context context, UpdateCallback callback, boolean report) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.report = report;
    }

    private int versionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public void check(final String checkUrl) {
        final int current = versionCode();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    URL named = new URL(checkUrl.replace("%d", String.valueOf(current)));
                    URL url = new URL(AppUtils.getServerUrl(context) + named.getFile());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    connection.disconnect();
                    answer = new JSONObject(out.toString("UTF-8"));
                } catch (IOException | JSONException e) {
                    Log.e("UpdateChecker", "check: " + e.getMessage());
                }
                final JSONObject result = answer;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onCheckFailed(report);
                        } else if (result.optInt("versionCode") > current) {
                            callback.onNewVersion(result.optString("versionName"), result.optString("url"),
                                    result.optString("description"));
                        } else {
                            callback.onNoNewVersion(report);
                        }
                    }
                });
            }
        }).start();
    }
}
