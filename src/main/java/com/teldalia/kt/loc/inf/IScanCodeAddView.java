/*
 * Callbacks for a code-scanning add screen. Three methods return int arrays, so the caller reads
 * layout geometry back from the view.
 */
package com.teldalia.kt.loc.inf;

import android.app.AlertDialog;
import android.content.Intent;

public interface IScanCodeAddView {
    void notifyToBack();

    void updateSendInfoToApp(boolean isUpload, String desc);

    void notifyShowAddFailed(String tipAddChildFailed);

    void notifyToast(String msg);

    void notifyDismissDialog();

    void notifyShowDialog(String waitOperate);

    void notifyShowMyDialog();

    void notifyToInfo(String msgFamilyType);

    void notifySetResult(Intent intent);

    void update2EsimActivity(String data, String isMainSlaveImei);

    void go2EsimActivity(String ssiz);

    /**
     * Receives an AlertDialog.Builder that was configured by the caller, so the view only shows
     * the result.
     */
    void notifyIsFinish(AlertDialog.Builder builder);

    void notifyGo2HandAddChildActivity();

    int[] scanContainerInfo();

    int[] scanCropViewInfo();

    /**
     * Takes an int array and returns one, so an implementation can fill the passed array and hand
     * it back.
     */
    int[] notifyLocationInWindow(int[] location);

    void notifySetResult(int mResultCode, Intent mIntent);

    /**
     * Leaves launching to the view, with the Intent and request code chosen by the caller.
     */
    void notifyStartActivityForResult(Intent mIntent, int mRequestCode);

}
