package com.teldalia.kt.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a file (watch-dial packages) to the object store: an HTTP PUT of the bytes to
 * <host>/oss/<objectKey> on the app's servers (Utils.HOST). The listener hears back on the
 * main thread with the stored object's address (without the scheme).
 */
public class OSSUpload {
    private Context context;
    private String bucketHost;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OSSUploadListener {
        void onUploadSuccess(String path);

        void onUploadFailure();
    }

    public OSSUpload(Context context) {
        this.context = context;
    }

    public void initClient() {
        bucketHost = Utils.HOST + ":" + Utils.HTTP_PORT + "/oss/";
    }

    public void upload(final byte[] data, final String objectKey, final OSSUploadListener listener) {
        if (bucketHost == null) {
            initClient();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL("http://" + bucketHost + objectKey).openConnection();
                    conn.setRequestMethod("PUT");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    OutputStream out = conn.getOutputStream();
                    out.write(data == null ? new byte[0] : data);
                    out.close();
                    int code = conn.getResponseCode();
                    ok = code >= 200 && code < 300;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (success) {
                            listener.onUploadSuccess(bucketHost + objectKey);
                        } else {
                            listener.onUploadFailure();
                        }
                    }
                });
            }
        }).start();
    }
}
