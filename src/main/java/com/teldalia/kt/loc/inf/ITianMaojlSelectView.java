/*
 * Adds one boolean-taking callback to the callbacks inherited from IBaseView.
 */
package com.teldalia.kt.loc.inf;

public interface ITianMaojlSelectView extends IBaseView {

    void updateBtnView(boolean isCanLocation);

}
