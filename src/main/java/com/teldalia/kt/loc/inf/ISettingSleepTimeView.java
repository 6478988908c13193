package com.teldalia.kt.loc.inf;

import android.view.View;

public interface ISettingSleepTimeView {
    void notifyToast(String msg);

    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToBack();

    void notifyShowTimePickerDialog(View view, int hourOfDay, int minute);

    void updateBtnOnOffBackground(int res);

    void updateSetSleepTimeVisible(int visibility);

    void updateTimeEnd(String value);

    void updateTimeStart(String value);

    void updateTitle(String title);

    void updateUIIfSupportAutoPower();
}
