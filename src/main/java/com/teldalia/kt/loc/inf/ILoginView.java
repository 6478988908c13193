package com.teldalia.kt.loc.inf;

public interface ILoginView {

    /**
     * notify dialog
     */
    void notifyShowDialog(String msg);

    /**
     * The limit dialogs take no message, so their text comes from the view itself.
     */
    void notifyShowLimitRegisterDialog();

    void notifyShowLimitBindDialog();

    /**
     * notify dismiss dialog
     */
    void notifyDismissDialog();

    /**
     * notify disdialog
     */
    void notifyDisDialog();

    /**
     * notify goto register activity
     */
    void notifyGo2RegisterActivity();

    /**
     * notify goto bind guide activity
     */
    void notifyToBindGuideActivity();

    /**
     * notify goto forget password Activity
     */
    void notifyGo2ForgetPassWordActivity();

    /**
     * notify back to last view
     */
    void notifyToBack();

    /**
     * Toast
     *
     * @param msg msg
     */
    void notifyToast(String msg);

    /**
     * This reads the typed user name back from the view. The other members push state to it.
     */
    String getEditName();

    void updateEditName(String name);

    void updateEditPassW(String passw);

    /**
     * notify go main activity
     */
    void notifyGoMainActivity();

    /**
     * Two progress dialog calls sit here alongside notifyShowDialog, and neither takes a message.
     */
    void notifyShowCustomProgressDialog();

    void notifyShowCPDialog();

    void updateEditPassWSelection();

    void updateEditNameSelection();

    /**
     * notify send phone old register cmd
     */
    void notifyOldRegisterAction(String name, String passw, String language);

}
