package com.teldalia.kt.loc.inf;

import android.app.Dialog;

/**
 * Nests a View interface and a Presenter interface side by side, so each side can be typed against
 * the other's calls. The Presenter exposes queries, actions and a click hook, and the View
 * receives state, dialogs and navigation.
 */
public interface ISplashContract {

    interface View {
        void setAgreeChecked(boolean checked);

        void navigateToNext();

        void updateVersionState(boolean doUpdate, int netState);

        void showUpdateDialog(Dialog updateDialog);

        /**
         * The boolean travels with the message; this interface leaves its handling to the
         * implementer.
         */
        void showErrorMessage(String message, boolean deleteFiles);

        void showPrivacyDialog(Dialog dialog); // 显示协议弹窗

        void dismissPrivacyDialog(); // 关闭协议弹窗
    }

    interface Presenter {
        void checkAgreement();
        void loadSplashData();

        boolean isFirstLaunch();
        void requestAppUpdate();

        void onClick(int viewId);

        void onDestroy();
    }
}
