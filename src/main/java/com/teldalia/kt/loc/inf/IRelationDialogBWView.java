/*
 * Callbacks for a relation dialog that extend this package's IBaseView.
 */
package com.teldalia.kt.loc.inf;

import android.content.Intent;
import android.util.SparseIntArray;

public interface IRelationDialogBWView extends IBaseView {
    void notifyIntent(int isSave, int bleFlag, String name, String phone, String intimacy);

    void notifyToBack(Intent intent);

    /**
     * Receives two SparseIntArray maps, a String array and one string, all built by the caller, so
     * the view only reads them.
     */
    void updateRelation(SparseIntArray intimacyIBelow, SparseIntArray intimacyC5, String[] intimacyEn, String intimacyHidden);

}
