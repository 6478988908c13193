package com.teldalia.kt.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;

/**
 * File helpers: bytes to and from files, copies, deletes, downloads.
 */
public class FileUtils {

    /** The whole file, or null when it cannot be read. */
    public static byte[] file2Bytes(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /** Writes the bytes to dir/fileName, creating dir. */
    public static void byte2File(byte[] data, String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, fileName));
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public static void fileChannelCopy(File from, File to) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            FileChannel inChannel = in.getChannel();
            inChannel.transferTo(0, inChannel.size(), out.getChannel());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
    }

    /** Copies the folder's files and sub-folders into target. */
    public static void copyFolder(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File f : files) {
            File dest = new File(to, f.getName());
            if (f.isDirectory()) {
                copyFolder(f, dest);
            } else {
                fileChannelCopy(f, dest);
            }
        }
    }

    public static boolean delFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void recursionDeleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    recursionDeleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Downloads the image at url to path on a background thread. When done, the version is
     * stored under "key_splash_ver" so the same image is not fetched again.
     */
    public static void getImgFileFromNet(final String url, final String path, final String version) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                OutputStream out = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    File file = new File(path);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    in = conn.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    out.flush();
                    if (Utils.mContext != null) {
                        Utils.setSharedPreferencesAll(Utils.mContext, version, "key_splash_ver", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    close(in);
                    close(out);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // nothing left to do
            }
        }
    }
}
