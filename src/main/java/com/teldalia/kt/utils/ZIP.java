package com.teldalia.kt.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks zip files whose top-level folders go to separate places: the top-level folders, in
 * name order, are unpacked into the given output folders in turn (the rest of each entry's path
 * is kept). Entries at the top level go to the first output folder.
 */
public class ZIP {

    /** A zip with two top-level folders (e.g. mobile and tracker expressions). */
    public static void UnZipFolder(String zipFile, String outPath1, String outPath2) throws IOException {
        unzip(zipFile, outPath1, outPath2);
    }

    /** A zip with four top-level folders (the four face sets). */
    public static void UnZipNewFolder(String zipFile, String outPath1, String outPath2, String outPath3, String outPath4) throws IOException {
        unzip(zipFile, outPath1, outPath2, outPath3, outPath4);
    }

    private static void unzip(String zipPath, String... outPaths) throws IOException {
        ZipFile zip = new ZipFile(zipPath);
        try {
            List<String> folders = new ArrayList<String>();
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                int slash = name.indexOf('/');
                if (slash > 0 && !folders.contains(name.substring(0, slash))) {
                    folders.add(name.substring(0, slash));
                }
            }
            Collections.sort(folders);
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                String name = entry.getName();
                if (name.contains("..")) {
                    continue;
                }
                int slash = name.indexOf('/');
                String outPath = outPaths[0];
                String rest = name;
                if (slash > 0) {
                    int index = folders.indexOf(name.substring(0, slash));
                    if (index >= outPaths.length) {
                        continue;
                    }
                    outPath = outPaths[index];
                    rest = name.substring(slash + 1);
                }
                File out = new File(outPath, rest);
                if (entry.isDirectory() || rest.length() == 0) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                    os.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
