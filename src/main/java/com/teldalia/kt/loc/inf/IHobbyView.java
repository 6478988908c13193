/*
 * Hobby selection screen: the presenter pushes the selected hobbies and the full hobby list
 * separately, plus dialogs and toasts.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.response.HabitResponseData;

import java.util.List;

public interface IHobbyView {
    void updateSelectedHobbies(List<HabitResponseData> selectedList);
    void updateHobbyList(List<HabitResponseData> habitList);
    void notifyDismissDialog();
    void notifyShowDialog(String message);
    void notifyToast(String message);
}
