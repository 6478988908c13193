/*
 * Declares list, dialog, toast and back-navigation callbacks that all work on TauntResponseData
 * lists.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.response.TauntResponseData;

import java.util.List;

public interface ITauntView {
    void updateTauntList(List<TauntResponseData> response);

    void setTauntPosition(int tcrdPosition);

    /**
     * Takes the same list type as updateTauntList, so one response list can either build a new
     * adapter or refresh an existing one.
     */
    void notifyCreateAdapter(List<TauntResponseData> response);

    void notifyToast(String content);

    void notifyDismissDialog();

    void notifyShowDialog(String content);

    void notifyToBack();
}
