/*
 * Callbacks for an alert settings screen built around a list of NewLocalertData. They cover
 * dialogs, toasts, mode flags, the wearer's photo and name, and text setters for addresses and
 * times. The setters take strings that are already formatted, so the view does no formatting.
 */
package com.teldalia.kt.loc.inf;

import android.graphics.Bitmap;

import com.teldalia.kt.loc.data.NewLocalertData;

import java.util.List;

public interface INewLocAlertView {
    void notifyToBack();

    void notifyToast(String msg);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void notifyShowMyDialog();

    void notifyChangeMode(boolean isOpen);

    void notifyIsOpen(boolean isOpen);

    void notifyLocalertSchool(List<NewLocalertData> mnewList);

    /**
     * Passes the whole list together with a position, so the view picks out the entry itself; the
     * position must be a valid index into that list.
     */
    void notify2EditInfo(int position, List<NewLocalertData> mnewList);

    /**
     * Passes the list along with the message, so the dialog can act on the entries it refers to.
     */
    void notifyShowNullDialog(String msg, List<NewLocalertData> list);

    void notifySupportNoon(boolean isSupportNoon);

    void updatePhotoObject(Bitmap photoBitmap);

    void updateUserName(String userName);

    void updateLogCodeTitle(String logText);

    void updateLogItem(String logItemText);

    void updateBtnOnAlertUI(int type);


    void updateTvHomeAddress(String homeAddress);

    void updateTvSchoolAddress(String schoolAddress);

    /**
     * The time and its split text arrive as two separate strings, both prepared by the caller.
     */
    void updateInSchoolAM(String time, String timeSplit);

    void updateInSchoolPM(String time, String timeSplit);

    void updateToSchoolWeek(String ToSchoolWeek);

    void updateTvInHomePM(String InHomePM);

    void updateTvLocAlertState(int type);

}
