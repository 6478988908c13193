/*
 * Downloads images into a local file cache and hands the decoded bitmaps to a listener along with
 * the view they belong to. loadImage rejects an empty URL, and applyTargetView tags the view with
 * a key built from the file path and the requested size. If the file already exists, it is decoded
 * and delivered at once. Otherwise an ImageLoaderTask downloads it on a worker thread, and
 * onPostExecute decodes it on the UI thread. Delivery there happens only while the view still
 * carries the same tag, so a view reused for another image ignores stale results.
 */
package com.teldalia.kt.res.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.teldalia.kt.res.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ImageLoader {

    private Context mContext;

    /**
     * Takes the last path segment, drops the query, and prefixes the value after the query's first
     * '='. For example, "a/b/pic.jpg?v=3" gives "3pic.jpg". A null URL returns null.
     */
    public static final String getFileFullNameByUrl(String url) {
        String fileName = null;
        if (url != null) {
            String[] urlTemps = url.split("/");
            String value = urlTemps[urlTemps.length - 1];

            String[] temps = value.split("\\?");
            fileName = temps[0];
            if (temps.length > 1) {
                String[] valueTemps = temps[1].split("=");
                if (valueTemps.length > 1) {
                    fileName = valueTemps[1] + fileName;
                }
            }//end if

        }
        return fileName;
    }

    public interface OnLoadListener {
        void onLoad(Bitmap bitmap, View view);
    }

    public ImageLoader(Context context) {
        mContext = context;
    }

    /**
     * Turns a bare name into a cache path under Utils.ADV_PATH with ".jpg" appended.
     */
    private String getFileName(String fileName) {
        return Utils.ADV_PATH + fileName + ".jpg";
    }

    /**
     * A zero width or height gives the file name alone as the key. Otherwise, "/p/a.jpg" at 720 by
     * 300 gives "/p/a.jpg_720x300". applyTargetView and onPostExecute must build the key from
     * identical inputs for the tag check to match.
     */
    private String getKey(String fileName, int width, int height) {

        String key;
        if (width == 0 || height == 0) {
            key = fileName;
        } else {
            key = fileName + "_" + width + "x" + height;
        }
        return key;
    }


    private class ImageLoaderHolder {
        public View targetView;
        public int width;
        public int height;
        public OnLoadListener onLoadListener;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void loadImage(String url, String fileName, View targetView, int width, int height, OnLoadListener listener) {

        // A null or empty URL returns without tagging the view or calling the listener.
        if(url==null||url.length()<=0){
            return;
        }else{
            applyTargetView(url,fileName, targetView, width, height, listener);
        }
    }

    public void loadImage(String url, String fileName, View view, OnLoadListener listener) {
        // Height keeps a 300:720 ratio to the screen width: width 1080 gives 300 / (720 / 1080) =
        // 450. The name is expanded through getFileName, whereas the other overload expects a full
        // path.
        loadImage(url, getFileName(fileName), view, ViewUtils.getWidth(mContext), (int) (300f / (720f / ViewUtils.getWidth(mContext))), listener);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyTargetView(String imageUrl, String fileName, View targetView, int width, int height, OnLoadListener listener) {
        // The tag is set before both branches, so a later call on the same view overwrites it and
        // an earlier pending download then skips this view.
        targetView.setTag(getKey(fileName, width, height));

        File file = new File(fileName);
        // A cached file is decoded synchronously on the calling thread.
        if (file.exists()) {
            Bitmap bitmap = BitmapUtils.getBitmapFromFile(file, width, height);
            if (listener != null) {
                listener.onLoad(bitmap, targetView);
            }
        } else {

            ImageLoaderHolder holder = new ImageLoaderHolder();
            holder.targetView = targetView;
            holder.height = height;
            holder.width = width;
            holder.onLoadListener = listener;
            // Each miss creates its own task holding one holder.
            ImageLoaderTask task = new ImageLoaderTask(imageUrl, fileName);
            task.addHolder(holder);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Each download gets a fresh cached thread pool, so downloads run in parallel
                // rather than on AsyncTask's serial default executor.
                task.executeOnExecutor(Executors.newCachedThreadPool());
            } else {
                task.execute();
            }

        }

    }

    private class ImageLoaderTask extends AsyncTask<String, Integer, String> {

        private String mImageUrl;
        private String mImageName;
        private List<ImageLoaderHolder> mHolderList = new ArrayList<ImageLoaderHolder>();
        File tempFile = new File(Utils.ADV_PATH);

        public ImageLoaderTask(String url, String name) {
            mImageUrl = url;
            mImageName = name;
            // Creates the cache directory before doInBackground opens a file inside it.
            tempFile.mkdirs();
        }

        public void addHolder(ImageLoaderHolder holder) {
            mHolderList.add(holder);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        @Override
        protected String doInBackground(String... params) {
            try {
                URL mImageURL = new URL(mImageUrl);
                URLConnection conn = mImageURL.openConnection();
                conn.setConnectTimeout(50000);
                conn.setReadTimeout(50000);
                conn.connect();

                bis = new BufferedInputStream(conn.getInputStream());
                // Bytes go straight to the final cache path, which is why a failed download must
                // remove the file.
                bos = new BufferedOutputStream(new FileOutputStream(mImageName));
                int bytesRead = 0;
                byte[] buffer = new byte[1024];
                while ((bytesRead = bis.read(buffer, 0, 1024)) != -1) {
                    bos.write(buffer, 0, bytesRead);
                }

                bos.flush();
                bos.close();
                // Nulling the stream keeps the finally block from closing it a second time.
                bos = null;
            } catch (IOException e) {
                e.printStackTrace();
                // Deleting the partial file stops the next call from treating it as a cache hit.
                new File(mImageName).delete();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    bos = null;
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    bis = null;
                }
            }
            // The path is returned whether or not the download succeeded.
            return mImageName;
        }

        @Override
        protected void onPostExecute(String resultPath) {
            if (resultPath != null) {
                for (ImageLoaderHolder holder : mHolderList) {
                    String key = getKey(mImageName, holder.width, holder.height);
                    Bitmap bitmap = BitmapUtils.getBitmapFromFile(new File(resultPath), holder.width, holder.height);

                    // A view whose tag has changed since the request is skipped, so its listener
                    // is not called.
                    if (holder.targetView != null && key.equals(holder.targetView.getTag())) {
                        if (holder.onLoadListener != null) {
                            holder.onLoadListener.onLoad(bitmap, holder.targetView);
                        }
                    }
                }
                mHolderList.clear();
            }
        }
    }

}
