/*
 * Extends IBaseView with a button-state update and a hint carrying a confirm flag and a message.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.mvpbase.IBaseView;

public interface TuiBiDaView extends IBaseView {

    // 更新按钮状态
    void updateButtonState(int status);

    void notifyShowHint(boolean confirm, String message);
}
