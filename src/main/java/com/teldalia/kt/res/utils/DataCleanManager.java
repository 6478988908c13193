package com.teldalia.kt.res.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Clearing the app's caches and folders.
 */
public class DataCleanManager {

    /** Deletes the files in the app's internal cache folder. */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /** Deletes the internal cache and, when mounted, the external cache. */
    public static void clearAllCache(Context context) {
        cleanInternalCache(context);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /** Deletes what the folder holds. */
    public static void cleanCustomCache(String filePath) {
        deleteContents(new File(filePath));
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }
}
