/*
 * Child information screen driven by a presenter: it fills text fields for name, sex, numbers,
 * IMEI, birthday, height and weight, sets photos from int values or bitmaps, shows battery, signal
 * and device info, and opens relation, contact and date-picker screens.
 */
package com.teldalia.kt.loc.inf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.teldalia.kt.loc.data.RelationData;

public interface IChildMessageView {
    void notifyToast(String msg);

    void notifyDismissDialog();

    void notifyFinish();

    void notifyShowDialog(String msg);

    void notifyShowWaitDialog(String msg);

    /**
     * Overloaded with the IMEI-only notifyIntent below; this form passes two ints instead.
     */
    void notifyIntent(int MSG_INIT, int time);

    void notifyGo2RelationDialogActivity(int photoIndex, String name, int relation);

    void notifyGo2RelationDialog2Activity(int photoIndex, String name, int relation);

    void notifyIntent(String imei);

    void notifyGo2AddContactsActivity(int photoIndex, String name, String mobile, String imei, boolean updateRelationImg, boolean isEdit, int flag);

    void notifyShowRelationDialog(RelationData relationDatas);

    /**
     * Paired overload: the photo comes either as an int value here or as a ready bitmap in the
     * next method.
     */
    void updatePhotoObject(int babyPhotos);

    void updatePhotoObject(Bitmap roundBitmapByShader);

    void notifyZrjb();

    void showDatePickerDialog(String[] currentDate, boolean isBirthday);

    void updateTextChildName(String info);

    void updateTextChildSex(String info);

    void updateTextChildMobileNum(String info);

    /**
     * Unlike the other update methods this one returns a String, so the view hands a value back to
     * its caller.
     */
    String updateTextChildIMEI(String info);

    void updateTextChildWatchNum(String info);

    void updateTextChildBirthday(String info);

    void updateTextGuardianName(String info);

    void updateSourcePhotoGuardian(int guardianPhotos);

    void updateClidePhotoGuardian(String url);

    void updatePhotoEditObject(Bitmap bmp);

    void updateTextChildEditSex(boolean flag);

    void addAliosDataEvent();

    void updateDeviceInfo(String softVer, int hardVer);

    void updateTextBattery(Drawable battery, int electrity, String timeText);

    void updateTextSignal(Drawable signal, String weather);

    /**
     * Overload that only toggles visibility, unlike the one taking a signal drawable and weather
     * text.
     */
    void updateTextSignal(boolean visibility);

    void updateTextChildHeight(String info);

    void updateTextChildWeight(String info);

    void updateTextShortNum(String info);
    void notifyStartActivityForResult(Intent intent, int requestCode);
}
