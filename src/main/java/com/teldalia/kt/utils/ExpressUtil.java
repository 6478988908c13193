/*
 * Copies the bundled face.zip asset onto storage, hands it to ZIP together with target
 * directories, and lists the image files found there. It also downloads a URL to a file and
 * decodes large images at reduced size. The constructor picks one of two layouts from Utils.isODM:
 * a mobile and tracker directory pair, or four face directories. In both layouts extraction runs
 * only when Utils.ZIP_PATH does not yet exist, so that directory marks extraction as done. Each
 * list getter, when its directory is empty, copies and hands over the zip again and then lists the
 * directory a second time.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ExpressUtil {
    private Context context;
    /**
     * Asset name used by every extraction and getter path. reloadExpress instead takes its zip
     * name as an argument.
     */
    private String fileName = "face.zip";

    /**
     * Extraction runs synchronously here, so constructing this class does file I/O on the caller's
     * thread.
     */
    public ExpressUtil(Context context) {
        this.context = context;

        // 解压相应的zip
        if (Utils.isODM) {
            extractMobileExpress();
        } else {
            extractFaceAssets();
        }
    }

    /**
     * @param context    Context use to open the Assets
     * @param name       the file name in the assets to save
     * @param outputPath the file path where to save the data
     */
    public static void assetsDataToSD(Context context, String name,
                                      String outputPath) throws IOException {

        // The output is opened before the asset, so an unknown asset name still creates or
        // truncates outputPath. The nested finally closes the input first and still closes the
        // output if that close throws.
        OutputStream myOutput = new FileOutputStream(outputPath);
        InputStream myInput = null;
        try {
            myInput = context.getAssets().open(name);

            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
        } finally {
            try {
                if (myInput != null) {
                    myInput.close();
                }
            } finally {
                myOutput.close();
            }
        }

    }

    /**
     * Returns the response body stream for the URL. It returns null when the URL is malformed or
     * the connection or response fails, including an HTTP error status, so callers must handle
     * null.
     */
    private InputStream openUrlStream(String urlStr) {
        URL url = null;
        InputStream inputStream = null;
        try {
            url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            inputStream = urlConnection.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Decodes in two passes. The first reads only the image bounds, then a sample size is chosen
     * from the longer side, and the second pass decodes in RGB_565.
     */
    public static Bitmap getFaceImage(String dstFileName) {
        Bitmap tmpBitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(dstFileName, opts);
        int scale = 1;
        // Only images larger than 2048 on a side are subsampled. For example, a 5000x3000 image
        // gives 5000 / 2048 + 1 = 3.
        if (opts.outHeight > 2048 || opts.outWidth > 2048) {
            scale = opts.outHeight > opts.outWidth ? opts.outHeight / 2048 + 1
                    : opts.outWidth / 2048 + 1;
        }

        opts = new BitmapFactory.Options();
        opts.inSampleSize = scale;
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inInputShareable = true;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(dstFileName);
            FileDescriptor fd = fis.getFD();
            // retry with a coarser sample size while decoding runs out of memory
            while (true) {
                try {
                    bitmap = BitmapFactory.decodeFileDescriptor(fd, null, opts);
                    break;
                } catch (java.lang.OutOfMemoryError e) {
                    // Each OutOfMemoryError doubles the sample size, for example 3, 6, 12, and the
                    // loop repeats until a decode returns without that error.
                    opts.inSampleSize = opts.inSampleSize * 2;
                }
            }
            tmpBitmap = bitmap;

        } catch (Throwable e) {

        } finally {
            // When the stream never opened there is nothing to close, and the null result is
            // returned at once.
            if (fis == null)
                return tmpBitmap;
            try {
                fis.close();
            } catch (IOException e) {
            }
        }
        return tmpBitmap;
    }

    /**
     * Appends the absolute paths of root's direct non-directory children, without descending into
     * subdirectories. A missing or unreadable root adds nothing because listFiles returns null.
     * The order follows listFiles, which does not guarantee any order.
     */
    private void listFilePaths(File root, ArrayList<String> files) {

        File[] allFiles = root.listFiles();
        if (allFiles != null) {
            for (File file : allFiles) {
                if (file.isDirectory()) {
                    continue;
                } else {
                    files.add(file.getAbsolutePath());
                }
            }
        }
    }

    private boolean fileExists(String file) {
        File tmpFile = new File(file);
        if (tmpFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * dir and fileName are joined without a separator, so dir must end with one. On any exception,
     * including a null stream, the partly written file is deleted and null is returned.
     */
    private File writeStreamToFile(String dir, String fileName,
                                   InputStream is) {
        File tFile = null;
        OutputStream f = null;
        String strFile = null;
        byte[] data;
        try {
            data = new byte[1024];
            int len = 0;
            File dirs = new File(dir);
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            strFile = dir + fileName;
            tFile = new File(strFile);
            tFile.createNewFile();
            f = new FileOutputStream(tFile);
            while ((len = is.read(data)) > 0) {
                f.write(data, 0, len);
            }
            f.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (tFile != null) {
                tFile.delete();
                tFile = null;
            }
        } finally {
            try {
                f.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tFile;
    }

    /**
     * @param url
     * @param dir
     * @param fileName
     * @return -1失败, 0成功, 1已经下载过了
     */
    public int downloadToFile(String url, String dir, String fileName) {
        // Any existing file at dir + fileName returns 1 without contacting the URL, whatever that
        // file holds.
        InputStream is = null;
        File file = null;
        try {
            if (fileExists(dir + fileName)) {
                return 1;
            } else {
                is = openUrlStream(url);
                // A null stream from openUrlStream makes writeStreamToFile return null, which the
                // check below maps to -1.
                file = writeStreamToFile(dir, fileName, is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (file == null) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Lists the V1 face directory. When it is empty, the method copies face.zip again, passes it
     * to ZIP.UnZipNewFolder with all four face directories, and lists V1 once more. Failures in
     * that step are printed, and the list, possibly still empty, is returned.
     */
    public ArrayList<String> getFaceV1Files() {
        ArrayList<String> files = new ArrayList<String>();
        File rootFile = new File(Utils.EXPRESS_FACE_V1_PATH
                + Utils.EXPRESS_CHILD_M_PATH);
        listFilePaths(rootFile, files);
        if (files.size() == 0) {
            try {
                assetsDataToSD(context, fileName, Utils.ZIP_PATH + fileName);
                ZIP.UnZipNewFolder(Utils.ZIP_PATH + fileName,
                        Utils.EXPRESS_FACE_V1_PATH, Utils.EXPRESS_FACE_V2_PATH,
                        Utils.EXPRESS_FACE_V3_PATH, Utils.EXPRESS_FACE_V4_PATH);
                rootFile = new File(Utils.EXPRESS_FACE_V1_PATH
                        + Utils.EXPRESS_CHILD_M_PATH);
                listFilePaths(rootFile, files);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return files;
    }

    /**
     * Same fallback as getFaceV1Files, but it lists and re-lists the V2 directory.
     */
    public ArrayList<String> getFaceV2Files() {
        ArrayList<String> files = new ArrayList<String>();
        File rootFile = new File(Utils.EXPRESS_FACE_V2_PATH
                + Utils.EXPRESS_CHILD_M_PATH);
        listFilePaths(rootFile, files);
        if (files.size() == 0) {
            try {
                assetsDataToSD(context, fileName, Utils.ZIP_PATH + fileName);
                ZIP.UnZipNewFolder(Utils.ZIP_PATH + fileName,
                        Utils.EXPRESS_FACE_V1_PATH, Utils.EXPRESS_FACE_V2_PATH,
                        Utils.EXPRESS_FACE_V3_PATH, Utils.EXPRESS_FACE_V4_PATH);
                rootFile = new File(Utils.EXPRESS_FACE_V2_PATH
                        + Utils.EXPRESS_CHILD_M_PATH);
                listFilePaths(rootFile, files);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return files;
    }

    /**
     * Same fallback as getFaceV1Files, but for the V3 directory.
     */
    public ArrayList<String> getFaceV3Files() {
        ArrayList<String> files = new ArrayList<String>();
        File rootFile = new File(Utils.EXPRESS_FACE_V3_PATH
                + Utils.EXPRESS_CHILD_M_PATH);
        listFilePaths(rootFile, files);
        if (files.size() == 0) {
            try {
                assetsDataToSD(context, fileName, Utils.ZIP_PATH + fileName);
                ZIP.UnZipNewFolder(Utils.ZIP_PATH + fileName,
                        Utils.EXPRESS_FACE_V1_PATH, Utils.EXPRESS_FACE_V2_PATH,
                        Utils.EXPRESS_FACE_V3_PATH, Utils.EXPRESS_FACE_V4_PATH);
                rootFile = new File(Utils.EXPRESS_FACE_V3_PATH
                        + Utils.EXPRESS_CHILD_M_PATH);
                listFilePaths(rootFile, files);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return files;
    }

    /**
     * Same fallback as getFaceV1Files, but for the V4 directory.
     */
    public ArrayList<String> getFaceV4Files() {
        ArrayList<String> files = new ArrayList<String>();
        File rootFile = new File(Utils.EXPRESS_FACE_V4_PATH
                + Utils.EXPRESS_CHILD_M_PATH);
        listFilePaths(rootFile, files);
        if (files.size() == 0) {
            try {
                assetsDataToSD(context, fileName, Utils.ZIP_PATH + fileName);
                ZIP.UnZipNewFolder(Utils.ZIP_PATH + fileName,
                        Utils.EXPRESS_FACE_V1_PATH, Utils.EXPRESS_FACE_V2_PATH,
                        Utils.EXPRESS_FACE_V3_PATH, Utils.EXPRESS_FACE_V4_PATH);
                rootFile = new File(Utils.EXPRESS_FACE_V4_PATH
                        + Utils.EXPRESS_CHILD_M_PATH);
                listFilePaths(rootFile, files);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return files;
    }

    /**
     * Counterpart for the mobile layout. It lists EXPRESS_MOBILE_PATH with no child subpath and
     * calls ZIP.UnZipFolder with the mobile and tracker directories.
     */
    public ArrayList<String> getExpressMobileFiles() {
        ArrayList<String> files = new ArrayList<String>();
        File rootFile = new File(Utils.EXPRESS_MOBILE_PATH);
        listFilePaths(rootFile, files);
        if (files.size() == 0) {
            try {
                assetsDataToSD(context, fileName, Utils.ZIP_PATH + fileName);
                ZIP.UnZipFolder(Utils.ZIP_PATH + fileName,
                        Utils.EXPRESS_MOBILE_PATH, Utils.EXPRESS_TRACKER_PATH);
                rootFile = new File(Utils.EXPRESS_MOBILE_PATH);
                listFilePaths(rootFile, files);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return files;
    }

    /**
     * The mobile directory is created every time. ZIP_PATH, however, is created before the copy,
     * so on later calls its presence skips extraction however the earlier copy ended; the
     * empty-directory check in getExpressMobileFiles runs it again.
     */
    public void extractMobileExpress() {
        File file = new File(Utils.ZIP_PATH);
        File localFile = new File(Utils.EXPRESS_MOBILE_PATH);
        if (!localFile.exists()) {
            localFile.mkdirs();
        }
        if (!file.exists()) {
            file.mkdirs();
            try {
                assetsDataToSD(context, fileName, Utils.ZIP_PATH + fileName);
                ZIP.UnZipFolder(Utils.ZIP_PATH + fileName,
                        Utils.EXPRESS_MOBILE_PATH, Utils.EXPRESS_TRACKER_PATH);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Face-layout counterpart of extractMobileExpress, with the same ZIP_PATH gate but without
     * creating the target directories first.
     */
    public void extractFaceAssets() {
        File file = new File(Utils.ZIP_PATH);
        if (!file.exists()) {
            file.mkdirs();
            try {
                assetsDataToSD(context, fileName, Utils.ZIP_PATH + fileName);
                ZIP.UnZipNewFolder(Utils.ZIP_PATH + fileName,
                        Utils.EXPRESS_FACE_V1_PATH, Utils.EXPRESS_FACE_V2_PATH,
                        Utils.EXPRESS_FACE_V3_PATH, Utils.EXPRESS_FACE_V4_PATH);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes EXPRESS_PATH, recreates it, then passes ZIP_PATH + zipName + ".zip" to
     * ZIP.UnZipFolder with the mobile and tracker directories. zipName is therefore given without
     * the extension, and that file must already be in ZIP_PATH.
     */
    public void reloadExpress(String zipName) {
        try {
            File file = new File(Utils.EXPRESS_PATH);
            if (file.exists()) {
                FileUtils.recursionDeleteFile(file);
            }
            // Checked after the delete so the directory exists whether or not recursionDeleteFile
            // removed the root itself.
            if (!file.exists()) {
                file.mkdirs();
            }
            ZIP.UnZipFolder(Utils.ZIP_PATH + zipName + ".zip",
                    Utils.EXPRESS_MOBILE_PATH, Utils.EXPRESS_TRACKER_PATH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
