package com.teldalia.kt.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.teldalia.kt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Run-time permissions: checks, and requests of the ones missing.
 */
public class PermissonUtils {
    public static final int REQUEST_CODE_PERMISSIONS = 1001;
    private static PermissonUtils instance;

    public static synchronized PermissonUtils getInstance() {
        if (instance == null) {
            instance = new PermissonUtils();
        }
        return instance;
    }

    private boolean lacks(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for those of the permissions not granted yet (when context is an Activity).
     * Returns true when some were missing, false when all are granted.
     */
    public boolean requestMultiplePermissions(Context context, String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (lacks(context, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        }
        return true;
    }

    public boolean lacksCameraPermission(Context context) {
        return lacks(context, Manifest.permission.CAMERA);
    }

    public boolean lacksFineLocationPermission(Context context) {
        return lacks(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public boolean lacksReadPhoneStatePermission(Context context) {
        return lacks(context, Manifest.permission.READ_PHONE_STATE);
    }

    public boolean lacksReadStoragePermission(Context context) {
        return lacks(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public boolean hasWriteStoragePermission(Context context) {
        return !lacks(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean hasNetworkStatePermission(Context context) {
        return !lacks(context, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    public void requestNetworkStatePermission(Context context) {
        requestMultiplePermissions(context, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** With the app's notifications switched off, offers to open their settings page. */
    public void showNotificationSettingsDialog(final Context context, final Activity activity) {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(context.getString(R.string.notification_settings_hint))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                        } else {
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        }
                        activity.startActivity(intent);
                    }
                }).show();
    }
}
