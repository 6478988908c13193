/*
 * Screen callbacks; the presenter uses updateViewByType to pick the outgoing or incoming layout.
 */
package com.teldalia.kt.loc.presenter.jc;

import com.teldalia.kt.loc.mvpbase.IBaseView;

public interface T5VCOMView extends IBaseView {
    void updateViewByType(boolean isCallOut);

    void userAccept();

    void update2HangUp(boolean isSingle);
}
