/*
 * Callbacks for a reminder settings screen. They build the menu from GetMoreData, apply WearerPara
 * values, and open the ringtone, sound, vibrate or repeat pickers. Dialogs, toasts and back
 * navigation complete the set.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.WearerPara;

import java.util.List;

public interface IRemindSettingView {

    void notifyDismissDialog();

    void notifyShowDialog(String toastMsg);

    void notifyCreateAdapter(List<GetMoreData> list);

    void updateWearerParas(List<WearerPara> list);

    void showRingtoneDialog();

    void showSoundDialog();

    void showVibrateDialog();

    void notifyToBack();

    void notifyToast(String toastMsg);

    void showRepeatDialog();
}
