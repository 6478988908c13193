/*
 * Nests four interfaces, AccountView, Presenter, PhoneView and View, so a login screen and its
 * presenter are typed against each other. The Presenter sends login calls and manages a receiver,
 * and the AccountView shows results, progress and navigation.
 */
package com.teldalia.kt.loc.inf.account;

public interface LoginContract {

    /**
     * The one view here with a return value, getAccount, so the presenter can read input back.
     */
    interface AccountView {
        void showLastAccount(String account, String currentAccount);

        void notifyToBindGuideActivity();// 去绑定穿戴或蓝牙设备

        void showToast(String message);       // 显示吐司
        void displayPhoneDialog();            // 显示手机号码弹窗
        void displayProgressDialog();         // 显示加载进度
        void dismissProgressDialog();         // 隐藏加载进度
        void clearPassword();                 // 清空密码
        String getAccount();                 // 获取账号
        void toHome();                        // 进入首页的意图
        void toRegister();                    // 注册意图

        void notifyGoMainActivity();
    }

    interface Presenter {
        void login(String account, String password);              // 登录账号
        /**
         * Works like login; the first argument names the login type.
         */
        void loginWithType(String type, String account, String password);
        /**
         * Pairs with registerReceiver; each call to register needs a later unregister.
         */
        void unregisterReceiver();
        void sendVerificationCode(String account);

        void registerReceiver();              // 注册接收器
        void restoreLastAccount();
    }

    /**
     * PhoneView and View both declare only showToast with the same signature.
     */
    interface PhoneView {

        void showToast(String message);
    }

    interface View {

        void showToast(String message);
    }

}
