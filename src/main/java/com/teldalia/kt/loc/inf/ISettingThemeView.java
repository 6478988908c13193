/*
 * Callbacks for a theme chooser: a list of ThemeData, the selected position and name, dialogs, and
 * back navigation.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.ThemeData;

import java.util.List;

public interface ISettingThemeView {
    void notifyToast(String msg);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void updateThemeSelection(int position);

    void updateThemeName(String callShowName);

    void notifyToBack();

    void notifyAdapterDataChanged(List<ThemeData> list);
}
