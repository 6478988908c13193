/*
 * Declares what a location view can be told: title and hint text or error, locate-icon and 3D/2D
 * state, local time and address, back state, progress, and success or exit hints.
 */
package com.teldalia.kt.loc.inf.map;

public interface ICFLocationView {

    void updateIsLocateIcon(boolean state);

    void updateTitleHint(String value);

    void update3Dto2D(boolean state);

    void updateLocalTitle(String value);

    void updateLocalTitleError();

    void updateLocalTitleHint(String value);

    void updateLocalTime(String value);

    void updateLocalAddress(String value);

    void updateBackState(boolean isFirst);

    void showCfSuccessHint(boolean value);

    void showProgress(boolean isAlive,int progress);

    void hideProgressBar();

    void showNotifyExit(boolean isShow);

    void updateTitleHintView(boolean state);

}
