/*
 * Admin change screen: the family-number list is refreshed together with an int array, plus going
 * back, toasts and dialogs.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.NewFamilyNumData;

import java.util.List;

public interface IChangeAdminView {
    void notifyAdapterDataChanged(List<NewFamilyNumData> clist, int[] nums);
    void notifyBack();
    void notifyToast(String msg);
    void notifyShowDialog(String msg);
    void notifyDismissDialog();
}
