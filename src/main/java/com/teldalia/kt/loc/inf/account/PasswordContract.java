/*
 * Nests a View and a Presenter for password login, with third-party login typed by the imported
 * SHARE_MEDIA platform enum.
 */
package com.teldalia.kt.loc.inf.account;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface PasswordContract {
    interface View {
        void showToast(String message);
        void displayPhoneDialog();
        void displayProgressDialog();
        void dismissProgressDialog();
        void toRegister();
    }

    interface Presenter {
        boolean hasNetwork();
        /**
         * Takes account, password and phone and returns a boolean, letting the caller branch on
         * the result.
         */
        boolean validatePasswordInput(String account, String password, String phone);
        void loginWithThirdParty(String account, SHARE_MEDIA platform);
        void clear();
        void registerReceiver();
        void unregisterReceiver();
    }
}
