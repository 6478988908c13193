/*
 * Declares the same methods as IRelationDialogView but is a separate type, so a class must
 * implement both interfaces to serve both. The methods show a dialog by int tag, toast, pass
 * phone, name and authority on, go back with an Intent, refresh the list, and manage the wait and
 * name dialogs.
 */
package com.teldalia.kt.loc.inf;

import android.content.Intent;

public interface IRelationDialog2View {
    void notifyShowMyDialog(int bit_mark_tag_0);

    void notifyToast(String tipAddFamilyFailed);

    void notifyIntent(int mIsSave, String mPhone, String mName, String mAuthority);

    void notifyToBack(Intent mIntent);

    void notifyAdapterDataChanged();
    void dismissEditNameDialog();

    void notifyDismissDialog();

    void notifyShowDialog(String waitOperate);
}
