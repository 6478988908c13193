/*
 * Callbacks for a contact list of NewFamilyNumData. Some methods receive Dialog or MyDialog
 * instances, so the caller builds those dialogs and the view only shows or dismisses them.
 */
package com.teldalia.kt.loc.inf;

import android.app.Dialog;

import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.res.MyDialog;

import java.util.List;

public interface ISettingCTTSView {
    void notifyToast(String msg);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void notifyAdapterDataChanged(List<NewFamilyNumData> familyNumDatas);

    void handleItemClickDialog(Dialog mDialog) ;

    void notifyShowFriendEditDlg(MyDialog mDialog) ;

    void notifyDismissFriendDlg(MyDialog mDialog) ;

    /**
     * There are two entry points to the add screen, and each takes a list position.
     */
    void notifyGo2AddContactsActivity(int pos);

    void notifyGo2AddContactsActivityByRela(int pos);
}
