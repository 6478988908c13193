/*
 * Declares toast, dialog and navigation callbacks, plus two actions for verification code and
 * password reset.
 */
package com.teldalia.kt.loc.inf.account;

public interface IForgetPassWordView {
    /**
     * Same signature as notifyToast; both take one String.
     */
    void notifyShowToast(String content);

    void notifyDismissDialog();

    void notifyShowDialog(String content);

    void notifyFindPWVerificationCodeAction(String phoneNumber);

    /**
     * Gets phone, code, new password and token in one call, so the caller gathers all four first.
     */
    void notifyForgetPassWordAction(String phoneNumber, String veryCode, String password, String token);

    void updateUIByType(int type, String account);

    void notifyToast(String content);

    void notifyGo2LoginActivity();

    void notifyToBack();
}
