/*
 * Callbacks for an agreement screen: finish, report the result, and set the checkbox state.
 */
package com.teldalia.kt.loc.inf;

public interface IProtocolView extends IBaseView{
    void notify2Finish();

    @Override
    void notifyShowDialog(int messageId);

    @Override
    void notifyDismissDialog();

    void setResultToAppModeActivity(boolean isUserProcotol);

    @Override
    void notifyToast(String tipAgreeProcotol);

    void notifyProCheckBtnState(boolean isChecked);
}
