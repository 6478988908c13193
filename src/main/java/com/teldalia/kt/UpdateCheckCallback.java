package com.teldalia.kt;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.utils.UpdateChecker;

/**
 * The main screen's update check: a newer version is offered for download.
 */
class UpdateCheckCallback implements UpdateChecker.UpdateCallback {
    private final ActivityPager activity;

    UpdateCheckCallback(ActivityPager activity) {
        this.activity = activity;
    }

    @Override
    public void onNewVersion(String versionName, final String url, String description) {
        if (activity.isFinishing()) {
            return;
        }
        new ConfirmDialog(activity).createDialogVersion(description, versionName,
                activity.getString(R.string.find_new_version_title), activity.getString(R.string.check_update_cancel),
                new ConfirmDialog.OnBttonClick() {
                    @Override
                    public void clickOK() {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }

                    @Override
                    public void clickcan() {
                    }
                }).show();
    }

    @Override
    public void onNoNewVersion(boolean report) {
        if (report) {
            Toast.makeText(activity, activity.getString(R.string.is_new_version), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCheckFailed(boolean report) {
        if (report) {
            Toast.makeText(activity, activity.getString(R.string.check_update_overtime), Toast.LENGTH_SHORT).show();
        }
    }
}
