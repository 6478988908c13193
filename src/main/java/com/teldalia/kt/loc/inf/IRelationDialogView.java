/*
 * Callbacks for a relation dialog: show a dialog by an int tag, toast, pass chosen values on, go
 * back with an Intent, refresh the list, and manage the wait and name dialogs.
 */
package com.teldalia.kt.loc.inf;

import android.content.Intent;

public interface IRelationDialogView {
    void notifyShowMyDialog(int bit_mark_tag_0);

    void notifyToast(String tipAddFamilyFailed);

    /**
     * Phone comes before name in this parameter list, so callers must keep that order.
     */
    void notifyIntent(int mIsSave, String mPhone, String mName, String mAuthority);

    void notifyToBack(Intent mIntent);

    void notifyAdapterDataChanged();
    void dismissEditNameDialog();

    void notifyDismissDialog();

    void notifyShowDialog(String waitOperate);
}
