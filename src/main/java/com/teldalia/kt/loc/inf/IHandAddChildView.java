/*
 * Screen for adding or editing a child by hand: verification-code countdown ticks, edit mode,
 * relation dialogs and screens, photos for child and relation from int values, bitmaps or a URL,
 * watch and mobile number fields, birth and sex text, a date picker, and uploading wearer info.
 */
package com.teldalia.kt.loc.inf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;

import java.util.List;

public interface IHandAddChildView {
    void notifyToBack();

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void notifyToast(String msg);

    /**
     * Reports a countdown tick with the milliseconds left; notifyCodeTimerFinish marks the end of
     * that countdown.
     */
    void notifyCodeTimerTick(long millisUntilFinished);

    void notifyCodeTimerFinish();

    void notifyIsEdit(boolean isEdit);

    void notifyMyDialog();

    void notifyRelationDialog(boolean isAdd, String imei);

    void notifyEditCode();

    void notifyUploadWearInfoToServer(Wearer w);

    void notifyShowWaitDialog(String msg);

    void notifyGo2RelationDialog2Activity(int photoIndex, String name, int relation);

    void notifyGo2RelationDialogActivity(int photoIndex, String name, int relation);

    void notifyGo2AddContactsActivity(int photoIndex, String name, String imgUrl, String imei, boolean updateRelationImg, boolean isEdit, int flag, boolean isMoitor);

    void notifyShowRelationDialog(RelationData relationDatas);

    void updateBtnRelation(String relation);

    /**
     * Paired overload: the child photo arrives as an int value here or as a bitmap next;
     * updatePhotoRelation follows the same pattern.
     */
    void updatePhotoObject(int babyPhotos);

    void updatePhotoObject(Bitmap roundBitmapByShader);

    void updatePhotoRelation(int guardianPhotos);

    void updatePhotoRelation(Bitmap roundBitmapByShader);

    void updateEditWatchNum(String watchNum);

    void updateEditMobileNum(String editMobileNum);

    void updatePhotoRelationByUrl(String url);

    void notifyToInfo(String userMobile);

    void updateTextViewOutEdit(RelationData relationDatas, String birth);

    /**
     * Returns a String, so the view hands a value back; it gets the whole wearer list and an index
     * into it rather than one wearer.
     */
    String updateTextViewInEdit(List<Wearer> wearers, int wearerIndex, String birth);

    void updateTitle(String title);

    void notifyStartActivityForResult(Intent intent, int requestCode);

    void addAliosDataEvent(String imei, int gender, String birthdate, String height,String weight);

    void showDatePickerDialog(String[] timePopup, boolean hasModify);

    void updateTextSex(String sex);

    void updateRelationNameEt(String name);

    void updateRelationArray(String photoIndex, int type);

    void updateRelationInfo(String photoIndex, int nameIndex);
}
