/*
 * Declares the callbacks of a registration screen: dialogs, toasts, a code button update, register
 * actions, an image verification dialog and navigation. A pair of methods shows and hides the
 * image dialog.
 */
package com.teldalia.kt.loc.inf.account;

import android.graphics.Bitmap;

public interface IRegisterView {
    void notifyShowDialog(String content);

    void notifyDismissDialog();

    /**
     * Packs clickability, colour and button text into one call.
     */
    void updateBtnCodeUI(boolean click, int color, String codeText);

    void notifyShowToast(String content);

    void notifyVerificationCodeAction(String phone);

    /**
     * The new-style registration takes a token and code; notifyOldRegisterAction below takes only
     * md, phone and password.
     */
    void notifyRegisterAction(String md, String password, String phone, String code, String token);

    void notifyOldRegisterAction(String md, String phone, String password);

    void notifyBindView(boolean isOld);

    void notifyToast(String content);

    void notifyToLogin();

    void notifyToBack();

    void updateBtnAgreeXYBackGround(int drawableId);

    void notifyToWebActivity();

    void notifyImageVerificationCodeAction(String phone);

    void notifySubImageVerificationCodeAction(String imagePath, String inputText);

    /**
     * Shown with a Bitmap, and dismissed through disImageVerificationDialog.
     */
    void notifyShowImageVerificationDialog(Bitmap bitmap);

    void disImageVerificationDialog();

    void addAliosDataEvent(String account);
}
