/*
 * Captures this process's logcat output into timestamped .log files under an RTCE/logs folder on
 * external storage. A single shared RTCELog holds the process id and at most one LogDumper thread:
 * Start builds a dumper when none exists and starts it, and Stop asks it to end and drops it. When
 * built, the dumper prunes older .log files and opens a new file named after its creation time.
 * Its thread then reads logcat line by line and appends the matching lines, and on exit it
 * destroys the process and closes the reader and the file.
 */
package com.daltatra.rtcesdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class RTCELog {
    /**
     * Created lazily by GetInstance; once set, the Context passed on later calls is ignored.
     */
    private static RTCELog INSTANCE = null;
    /**
     * Computed once when the class loads; Init, Start and the dumper all use this same folder.
     */
    private static String  PATH_LOGCAT = Environment.getExternalStorageDirectory().getPath() +
            "/RTCE/logs/";
    private LogDumper mLogDumper = null;
    /**
     * Taken from android.os.Process.myPid() and handed to the dumper as text, which filters log
     * lines by it.
     */
    private int mPId;
    /**
     * Limit used by checkAndDeleteFiles: with 100, the 99 newest .log files are kept before the
     * new file is opened, so the folder holds 100 after it.
     */
    private int MAX_NUM_LOG_FILES = 100;

    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both read and write are requested together, though only write is checked before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private RTCELog(Context c) {
        Init(c);
        /**
         * 获取当前进程的ID号
         */
        mPId = android.os.Process.myPid();
    }

    /**
     * Returns the one shared instance, creating it and its log folder on the first call.
     */
    public static RTCELog GetInstance(Context c) {
        if (INSTANCE == null) {
            INSTANCE = new RTCELog(c);
        }
        return INSTANCE;
    }
     /**
      * Creates the folder and any missing parents when it is absent; the Context argument is not
      * used.
      */
     public void Init(Context c) {
         File file = new File(PATH_LOGCAT);
         if(!file.exists()) {
             file.mkdirs();
         }
     }

    public void Start() {
        // Recreates the folder if it is missing at start time, so the dumper can open its file in
        // it.
        File file = new File(PATH_LOGCAT);
        if(!file.exists()) {
            file.mkdirs();
        }
        // A new dumper, and with it a new log file, is made only when none exists; after Stop, the
        // next Start makes a fresh one.
        if (mLogDumper == null) {
            Log.d("TAG","Start: RTCELog Dir is " + PATH_LOGCAT);
            mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
        }
        mLogDumper.start();
    }

    public void Stop() {
        if (mLogDumper != null) {
            // Only sets the stop flag; the thread ends after its next read returns and then closes
            // the file itself.
            mLogDumper.stopLogs();
            mLogDumper = null;
        }
    }

    public void verifyStoragePermissions(Activity activity) {
        int permission = ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // When write permission is missing, both permissions are requested with request code 1,
        // and the answer arrives in the Activity's permission callback.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * mPID 进程ID
     */
    private class LogDumper extends Thread {
        private Process logcatProc;
        private BufferedReader mReader = null;
        private boolean mRunning = true;
        String cmds = null;
        private String mPID;
        private FileOutputStream out = null;
        private SimpleDateFormat RTCELogSdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        private SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");
        private Date MyDate = new Date();
        /**
         * Formatted once at construction: it names the log file and prefixes every line written,
         * so all lines carry the dumper's start time, not their own.
         */
        String needWriteFielDate = RTCELogSdf.format(MyDate);

        /**
         * Old files are pruned before the new one is opened, so the new file is not counted; if
         * opening fails, out stays null and run writes nothing.
         */
        public LogDumper(String pid, String dir) {
            mPID = pid;
            try {
                checkAndDeleteFiles(dir);
                out = new FileOutputStream(new File(dir, needWriteFielDate + ".log"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // logcat output filtered by the process id
            cmds =  "logcat *:e *:d | grep \"(" + mPID + ")\"";
        }
        public void checkAndDeleteFiles(String folderPath) {
            File folder = new File(folderPath);

            if (!folder.exists()) {
                System.out.println(folderPath + " not exists");
                return ;
            }

            File[] files = folder.listFiles();

            if (files == null) {
                return ;
            }

            // 按照修改时间对文件进行排序，从最新到最旧
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    long diff = f1.lastModified() - f2.lastModified();
                    if (diff > 0) {
                        return -1;
                    }
                    else if (diff == 0) {
                        return 0;
                    }
                    else {
                        return 1;
                    }
                }

                public boolean equals(Object obj) {
                    return true;
                }
            });

            // 删除旧文件，直到符合您的设置
            int count = 0;
            for (int i = 0; i < files.length; i++) {
                if (!files[i].getName().endsWith(".log")) {
                    continue;
                }
                if (count >= MAX_NUM_LOG_FILES - 1) {
                    File file = files[i];
                    System.out.println("Delete old rtce log file: " + file.getName());
                    file.delete();
                }
                count ++;
            }
        }

        public void run() {
            try {
                logcatProc = Runtime.getRuntime().exec(cmds);
                // Reads the logcat process's standard output through a 1024-char buffer.
                mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
                String line = null;
                // readLine blocks until logcat prints, so a stop request takes effect only when
                // the next line or the end of the stream arrives.
                while (mRunning && (line = mReader.readLine()) != null) {
                    if (!mRunning) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    // A line is kept only if the pid text appears anywhere in it; empty lines are
                    // already skipped above.
                    if (out != null && line.contains(mPID)) {
                        out.write((needWriteFielDate+ "  " + line + "\n").getBytes());
                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (logcatProc != null) {
                    logcatProc.destroy();
                    logcatProc = null;
                }
                if (mReader != null) {
                    try {
                        mReader.close();
                        mReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {

                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    out = null;
                }

            }
        }

        public void stopLogs() {
            mRunning = false;
        }
    }
}
