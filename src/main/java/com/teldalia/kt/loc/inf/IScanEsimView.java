/*
 * Callbacks for an eSIM scanning screen. It shares most members with IScanCodeAddView but is a
 * separate type. Its three int-array methods also report layout geometry back to the caller.
 */
package com.teldalia.kt.loc.inf;

import android.app.AlertDialog;
import android.content.Intent;

public interface IScanEsimView {
    void notifyToBack();

    /**
     * Takes a String result, unlike notifyToBack, which takes none.
     */
    void notityBack(String result);

    void notifyShowAddFailed(String tipAddChildFailed);

    void notifyToast(String msg);

    void notifyDismissDialog();

    void notifyShowDialog(String waitOperate);

    void notifyShowMyDialog();

    void notifyToInfo(String msgFamilyType);

    void notifySetResult(Intent intent);

    void notifyGo2HandAddChildActivity();

    void notifyIsFinish(AlertDialog.Builder builder);

    int[] scanContainerInfo();

    int[] scanCropViewInfo();

    int[] notifyLocationInWindow(int[] location);

    void notifySetResult(int mResultCode, Intent mIntent);

    void notifyStartActivityForResult(Intent mIntent, int mRequestCode);
}
