/*
 * Callbacks for a phone-number change screen: a change request, a changed-number notice with
 * source number and code, input clearing, two toast methods, a dialog and going back.
 */
package com.teldalia.kt.loc.inf;

public interface IAmendPhoneNumView {
    void notifyAmendPhoneNum(String method, String content, String password, String phoneNum);
    void notifyPhoneNumChanged(String phoneNum, String sourceNum, String sourceCode);
    void notifyClearInput();
    void notifyToast(String msg);
    void notifyShowToast(String msg);
    void notifyShowDialog(String msg);
    void notifyDismissDialog();
    void notifyToBack();
}
