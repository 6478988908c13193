/*
 * Compares the installed app's version code with a server-supplied Version and either shows a
 * back-blocking upgrade dialog or reports the outcome to a Listener. Results go through
 * onCheckResult as integer codes: 1 means up to date on an automatic check, 2 means the app's own
 * package lookup failed, 3 means the update dialog was dismissed without ending the app, and 0
 * means showVersionToast found no network. The manualCheck flag decides whether an up-to-date
 * result shows a dialog and whether cancelling a forced update ends the app.
 */
package com.teldalia.kt.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Version;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.ConfirmDialog;

import java.io.File;
import java.io.IOException;

public class ForceDownload {

    private static String TAG = "ForceDownload";
    private static final String JSON_VERSION_CODE = "latestver";
    private static final String JSON_VERSION_DESC = "desc";
    private static final String JSON_VERSION_URI = "updateurl";
    private static final String JSON_VERSION_FORCE = "ismust";
    private static final String JSON_VERSION_NAME = "softwareVer";

    private Context context;
    private Listener listener;
    /**
     * Set only by the three-argument constructor; when true, an up-to-date check shows the current
     * version and cancelling never calls finish().
     */
    private boolean manualCheck;

    /**
     * Shared between the dialog buttons: the upgrade click clears it and the cancel click sets it.
     */
    private boolean cancelled;

    AlertDialog alertDialog = null;

    /**
     * Leaves manualCheck false, so checks made through this instance behave as automatic ones.
     */
    public ForceDownload(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void installApk(File apk) {
        try {
            Runtime.getRuntime().exec("chmod 644 " + apk.getAbsolutePath());
        } catch (IOException ignored) {
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(installIntent);
    }

    private void showUpdateDialog(final Version version) {
        // Back presses are swallowed here and setCancelable(false) is applied below, so the cancel
        // button is the only way to close this dialog.
        final Dialog dialog = new BackBlockingDialog(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_check_version, null);
        TextView textView = (TextView) layout.findViewById(R.id.textView3);
        textView.setText(version.prompt);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.pbDownload);
        final String uri = version.uri;
        final Button upgradeButton = (Button) layout.findViewById(R.id.btnUpgrade);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to stop repeated clicks; only the cancel handler enables it again.
                setButtonEnabled(upgradeButton, false);
                Log.i("test", "下载：" + uri);
                cancelled = false;
                // The name comes from version.name, e.g. name "2.1" gives lovearound2.1.apk under
                // Utils.PATH_ROOT.
                final File file = new File(Utils.PATH_ROOT, "lovearound" + version.name + ".apk");
                progressBar.setVisibility(View.VISIBLE);

            }
        });
        Button cancelButton = (Button) layout.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelled = true;
                setButtonEnabled(upgradeButton, true);
                if (dialog != null) {
                    dialog.cancel();
                }
                // A forced update ("2") on an automatic check ends through listener.finish(); any
                // other case, including every manual check, reports result 3 instead.
                if (!manualCheck && "2".equals(version.force)) {
                    listener.finish();
                } else {
                    listener.onCheckResult(true, 3);
                }
            }
        });

        dialog.setContentView(layout);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        Utils.setParams(params, context, 0.95);
        dialog.setCancelable(false);
        dialog.show();
        Log.i("text", "dialog.show");
    }

    /**
     * Both flags are toggled together so the button neither looks active nor reacts to taps.
     */
    private void setButtonEnabled(Button btn, boolean enabled) {
        btn.setEnabled(enabled);
        btn.setClickable(enabled);
    }

    private void checkVersion(Version version) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Log.i("text", packageInfo.versionCode + "");
            // Strictly greater: server code 12 with installed 11 shows the dialog, while an equal
            // code 12 counts as up to date.
            if (version.code > packageInfo.versionCode) {
                showUpdateDialog(version);
            } else {
                if (manualCheck) {
                    showCurrentVersionDialog(packageInfo, manualCheck);
                } else {
                    listener.onCheckResult(true, 1);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Result 2 is reported when the app cannot look up its own package.
            listener.onCheckResult(true, 2);
        }
    }

    private void showCurrentVersionDialog(PackageInfo packageInfo, boolean manual) {
        //获取 版本名称
        String versionName = packageInfo.versionName;
        // Builds an OK-only dialog whose text is head_version formatted with the version name and
        // whose button uses the btn_upgrade label with no click listener.
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.createOkDialog(String.format(context.getString(R.string.head_version), versionName),
                context.getString(R.string.btn_upgrade), null).show();
    }

    /**
     * onCheckResult carries a finished flag plus a result code, and finish() is invoked only when
     * a forced update is cancelled on an automatic check.
     */
    public interface Listener {
        void onCheckResult(boolean finished, Object result);

        void finish();
    }

    /**
     * 屏蔽back
     *
     */
    class BackBlockingDialog extends Dialog {
        public BackBlockingDialog(Context context) {
            super(context, R.style.CustomProgressDialog);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Returning true marks the back key as handled, so the dialog stays open.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    /**
     * Without network it reports (false, 0) and shows nothing. Otherwise content acts as a format
     * string given the version code, e.g. "code %d" with code 15 becomes "code 15". If the package
     * lookup fails, the code stays 0 and the name is empty.
     */
    public void showVersionToast(String content) {
        if (!SocketUtils.hasNetwork(context)) {
            listener.onCheckResult(false, 0);
            Log.i("tag", "没有网络");
            return;
        }
        int version = 0;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = "";
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        content = String.format(content, version);
        Toast.makeText(context, String.format(context.getString(R.string.head_version), versionName) + "\n" + content, Toast.LENGTH_LONG).show();
    }

    /**
     * Same as the two-argument constructor, but also sets the manual flag.
     */
    public ForceDownload(Context context, Listener listener, boolean manual) {
        this.context = context;
        this.listener = listener;
        this.manualCheck = manual;
    }
}
