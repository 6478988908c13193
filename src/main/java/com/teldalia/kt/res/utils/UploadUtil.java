/*
 * Uploads one image file as a multipart POST on a new thread and reports the outcome to a Handler.
 * The worker builds the form from the file, fixed fields and an id from LoveSdk, then sends it
 * with a fresh DefaultHttpClient. On HTTP 200 it parses the JSON body. A code of "success" yields
 * UPLOADSUCESS carrying the master URL of the first data element; every other path yields
 * UPLOADFAIL with an empty string.
 */
package com.teldalia.kt.res.utils;

import android.os.Handler;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadUtil {

    /**
     * Message "what" codes sent to the caller's handler. obj is the URL on success and an empty
     * string on failure.
     */
    public static final int UPLOADSUCESS = 0;
    public static final int UPLOADFAIL = 1;

    /**
     * Returns at once; the upload runs on a thread from the default ThreadFactory. The result
     * arrives on whichever thread owns the handler's Looper.
     */
    public static void uploadPic(final String filePath, final String requestURL, final Handler handler) {
        ThreadFactory factory = Executors.defaultThreadFactory();
        Thread th = factory.newThread(new Runnable() {
            @Override
            public void run() {
                // A null path ends the thread with no message sent, so the caller hears of neither
                // success nor failure.
                if (filePath == null) {
                    return;
                }
                HttpClient client = null;
                try {
                    MultipartEntity multipartEntity = new MultipartEntity();
                    File file = new File(filePath);
                    ContentBody cbFile = new FileBody(file);
                    multipartEntity.addPart("file", cbFile);
                    multipartEntity.addPart("needThumbnail", new StringBody("false"));
                    multipartEntity.addPart("uploadFileName", new StringBody(file.getName()));
                    // getUuid is read on the worker thread while the request is being built.
                    multipartEntity.addPart("id", new StringBody(LoveSdk.getLoveSdk().getUuid()));
                    multipartEntity.addPart("teminalType", new StringBody("app"));
                    multipartEntity.addPart("fileType", new StringBody("image"));
                    multipartEntity.addPart("locale", new StringBody("zh-CN"));

                    client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(requestURL);
                    post.setEntity(multipartEntity);
                    HttpResponse response = client.execute(post);
                    // Any status other than 200 counts as failure, and the response body is not
                    // read.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            String result = EntityUtils.toString(entity, "UTF-8");
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // Expects an object with a code field and a data array. A
                                    // missing data array or missing first element throws inside
                                    // this try and becomes UPLOADFAIL.
                                    if (jsonObject.optString("code").equals("success")) {
                                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                                        JSONObject dataObject = jsonArray.optJSONObject(0);
                                        String url = dataObject.optString("master");
                                        handler.obtainMessage(UPLOADSUCESS, 0, 0, url).sendToTarget();
                                    } else {
                                        handler.obtainMessage(UPLOADFAIL, 0, 0, "").sendToTarget();
                                    }
                                } catch (Exception ex) {
                                    ex.getCause();
                                    handler.obtainMessage(UPLOADFAIL, 0, 0, "").sendToTarget();
                                }
                            } else {
                                handler.obtainMessage(UPLOADFAIL, 0, 0, "").sendToTarget();
                            }
                        } else {
                            handler.obtainMessage(UPLOADFAIL, 0, 0, "").sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(UPLOADFAIL, 0, 0, "").sendToTarget();
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    handler.obtainMessage(UPLOADFAIL, 0, 0, "").sendToTarget();
                } finally {
                    // Each call creates its own client, and shutting down its connection manager
                    // frees that client's connections on every path, including failures.
                    if (client != null) {
                        client.getConnectionManager().shutdown();
                    }
                }
            }
        });
        th.start();
    }
}
