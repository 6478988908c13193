/*
 * Drives a phone-number registration screen with two paths. The normal path has the view run an
 * image captcha, then the SMS code request, then the register action. A bind mode, switched on by
 * a "toBind" extra, sends code and bind packets straight through SocketManager. The view passes
 * action results back to handleActionResult, which starts the 60-second code countdown and saves
 * the registered name. Bind replies arrive as broadcasts: the code reply fills bindCodeData, which
 * submitRegister checks the phone and code against, and the bind reply saves the login. The
 * receiver is registered in the constructor and released only by destroy(). A separate older path
 * registers with name, password and email.
 */
package com.teldalia.kt.loc.presenter.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.teldalia.kt.action.ImageVerificationCodeAction;
import com.teldalia.kt.action.OldRegisterAction;
import com.teldalia.kt.action.RegisterAction;
import com.teldalia.kt.action.SubImageVerificationCodeAction;
import com.teldalia.kt.action.VerificationCodeAction;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.BindCodeData;
import com.teldalia.kt.loc.inf.account.IRegisterView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.utils.DES;
import com.teldalia.kt.utils.Encrypt;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

/**
 * 注册的Presenter
 */

public class RegisterPresenter {
    private Context context;
    private IRegisterView view;
    /**
     * Starts true; toggleAgreement flips it, and both submit paths refuse while it is false.
     */
    private boolean agreed = true;//是否同意注册协议
    private CodeCountDownTimer codeTimer;

    /**
     * Replaced wholesale by the server JSON of each successful code reply. The code must therefore
     * be requested before submitRegister records the password, or a later reply discards it.
     */
    private BindCodeData bindCodeData;
    private boolean bindMode = false; //绑定模式

    public RegisterPresenter(Context context, IRegisterView view) {
        this.context = context;
        this.view = view;
        bindCodeData = new BindCodeData();
        // Registering here means every instance must be paired with destroy() to release the
        // receiver.
        registerReceiver();
        // Counts 60,000 ms in 1,000 ms ticks. onTick shows whole seconds left, so 42,999 ms
        // displays as 42.
        codeTimer = new CodeCountDownTimer(60 * 1000, 1000);
    }

    private void startCodeTimer() {
        codeTimer.start();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.thirdbindcodeget");
        filter.addAction("com.teldalia.kt.thirdbindget");
        context.registerReceiver(thirdBindReceiver, filter);
    }

    /**
     * The name is re-read from its default-charset bytes as UTF-8. The password goes through DES.a
     * with "DECODE", falling back to Encrypt.encryptPwd if an Error is thrown. The values are
     * stored under the same three keys PasswordPresenter uses.
     */
    private void saveLoginInfo(String username, String password) {
        try {
            username = new String(username.getBytes(), "UTF-8");
            try {
                DES des = new DES();
                password = des.a(password, "DECODE", DES.getCodeKey());
            } catch (Error e) {
                password = Encrypt.encryptPwd(password);
            }

            String[] values = new String[]{username, password, password};
            String[] keys = new String[]{"key_nameex", "password", "socket_pass"};
            Utils.setSharedPreferencesAll(context, values, keys, SocketManager.loginMethod);


            // Clearing "source" makes the connect receiver fall back to the default login type 1
            // on the next successful login.
            String values2[] = new String[]{""};
            String[] keys2 = new String[]{"source"};
            Utils.setSharedPreferencesAll(context, values2, keys2, SocketManager.loginMethod);
        } catch (Exception e) {
            e.getCause();
        }
    }

    private void checkNameAndRequestCode(String name){
        if (TextUtils.isEmpty(name)) {
            view.notifyToast(context.getString(R.string.register_hint_name));
            return;
        }
        view.notifyVerificationCodeAction(name);
    }


    /**
     * 请求手机验证码
     */
    public void requestVerificationCode(String name) {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        // Only spaces are stripped, so "138 0013 8000" becomes "13800138000"; a null name would
        // throw here.
        String strName = name.replace(" ", "");
        if (TextUtils.isEmpty(strName)) {
            view.notifyToast(context.getString(R.string.register_hint_name));
            return;
        }
        // In bind mode the code packet is sent directly and its reply comes back as a
        // "thirdbindcodeget" broadcast. Otherwise the view first fetches an image captcha.
        if (bindMode) {
            view.notifyShowDialog(context.getString(R.string.setting));
            SocketManager.addUpLgCodeSetPkg(strName);
        } else {
            view.notifyImageVerificationCodeAction(strName);
        }
    }

    /**
     * 绑定模式
     */
    public void initBindMode(Intent intent) {
        // bindMode changes only when the extra is present; the view is told the current mode
        // either way.
        if (intent != null && intent.hasExtra("toBind")) {
            bindMode = intent.getBooleanExtra("toBind", false);
        }
        view.notifyBindView(bindMode);
    }


    /**
     * 处理请求结果
     */
    public void handleActionResult(KtAction action, String name) {
        String strName = name.replace(" ", "");
        // Dispatches on the concrete action type. Both register results store the stripped name
        // with empty "password" and "socket_pass" entries, then return.
        if (action instanceof RegisterAction) {
            view.notifyShowToast(action.getKtMessage().getResDesc());
            Utils.setSharedPreferencesAll(context, new String[]{strName, "", ""},
                    new String[]{"key_nameex", "password", "socket_pass"}, SocketManager.loginMethod);
            view.notifyToBack();
        } else if (action instanceof VerificationCodeAction) {
            view.notifyShowToast(action.getKtMessage().getResDesc());
            // The countdown starts here whatever result code the server sent.
            codeTimer.start();
        } else if (action instanceof ImageVerificationCodeAction) {
            //返回图片验证码成功，展示图片验证码
            if (action.getKtMessage().getResCode() == 0) {
                Bitmap bitmap = ((ImageVerificationCodeAction) action).getCodeBitmap();

                view.notifyShowImageVerificationDialog(bitmap);
            } else {
                view.notifyShowToast(action.getKtMessage().getResDesc());
            }
        } else if (action instanceof SubImageVerificationCodeAction) {
            //提交图片结果，若成功则进入倒计时,否则提示错误信息
            view.disImageVerificationDialog();

            // The captcha dialog is closed in both cases, but the countdown starts only on result
            // code 0.
            if (action.getKtMessage().getResCode() == 0) {
                codeTimer.start();
            } else {
                view.notifyShowToast(action.getKtMessage().getResDesc());
            }
        } else if (action instanceof OldRegisterAction) {
            view.notifyShowToast(context.getString(R.string.sign_success));
            Utils.setSharedPreferencesAll(context, new String[]{strName, "", ""},
                    new String[]{"key_nameex", "password", "socket_pass"}, SocketManager.loginMethod);
            view.notifyToBack();
        }
    }


    public void destroy() {
        // Unregistering must come before context is nulled. A second destroy() would throw,
        // because the receiver is no longer registered. The timer is not cancelled here, which is
        // why its callbacks check view.
        context.unregisterReceiver(thirdBindReceiver);
        context = null;
        view = null;
    }

    private BroadcastReceiver thirdBindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teldalia.kt.thirdbindget".equals(action)) {
                // The progress dialog from notifyShowDialog is dismissed before the status is
                // examined, so it closes on success and on failure.
                view.notifyDismissDialog();

                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    String msg = intent.getStringExtra("msg");
                    Gson gson = new Gson();
                    // The bind saves the phone from the last code reply and the password recorded
                    // by submitRegister.
                    saveLoginInfo(bindCodeData.latestLoginName, bindCodeData.password);
                    view.notifyShowToast(msg);
                    view.notifyToBack();
                } else {
                    String msg = intent.getStringExtra("msg");
                    view.notifyShowToast(msg);
                }
            } else if ("com.teldalia.kt.thirdbindcodeget".equals(action)) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    String msg = intent.getStringExtra("msg");

                    Gson gson = new Gson();
                    // The reply's "msg" is parsed as JSON. Its latestLoginName and validationCode
                    // later gate submitRegister in bind mode.
                    bindCodeData = gson.fromJson(msg, BindCodeData.class);
                    view.notifyShowToast("发送成功");
                } else {
                    String msg = intent.getStringExtra("msg");
                    view.notifyShowToast(msg);
                }
            }
        }
    };


    /**
     * 补全图形验证码信息
     */
    public void submitSubImageCode(String verCode, String verName) {
        String name = verName.replace(" ", "");
        // Only an empty code is rejected; its format is left to the server.
        if (TextUtils.isEmpty(verCode)) {
            view.notifyToast(context.getString(R.string.register_edt_code));
        } else {
            view.notifySubImageVerificationCodeAction(name, verCode);
        }
    }


    /**
     * 注册
     */
    public void submitRegister(String name, String password, String rePassword, String code, String imagePhone, String imageCode) {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        // 手机号码去空格
        String strName = name.replace(" ", "");
        // Length is checked before the mobile pattern so that a wrong length shows the name hint
        // instead of the phone-format message.
        if (strName.length() != 11) {
            view.notifyToast(context.getString(R.string.register_hint_name));
            return;
        }
        if (!RegExp.MobileNoRegExp(strName)) {
            view.notifyToast(context.getString(R.string.edit_hint_phone));
            return;
        }

        // Recorded before the password checks, so the latest attempt that passed the phone checks
        // sets what a later bind success saves.
        bindCodeData.password = password;

        if (TextUtils.isEmpty(password)) {
            view.notifyToast(context.getString(R.string.register_hint_pass));
            return;
        }
        if (!RegExp.PassWordRegExp(password)) {
            view.notifyToast(context.getString(R.string.edit_hint_password));
            return;
        }
        if (TextUtils.isEmpty(rePassword)) {
            view.notifyToast(context.getString(R.string.register_hint_repass));
            return;
        }
        if (!RegExp.PassWordRegExp(rePassword)) {
            view.notifyToast(context.getString(R.string.edit_hint_repassword));
            return;
        }
        if (!password.equals(rePassword)) {
            view.notifyToast(context.getString(R.string.register_hint_passw));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            view.notifyToast(context.getString(R.string.register_edt_code));
            return;
        }
        if (!agreed) {
            view.notifyToast(context.getString(R.string.register_hint_xy));
            return;
        }
        // Fires once every input check has passed, so it still runs when the bind comparison below
        // rejects.
        view.addAliosDataEvent(strName);
        if (bindMode) {
            // Both comparisons are local against the last code reply. If that reply carried
            // "13800138000" and "123456", any other number or code shows bind_error and sends
            // nothing.
            if (!strName.equals(bindCodeData.latestLoginName)) {
                view.notifyToast(context.getString(R.string.bind_error));
                return;
            }

            if (!code.equals(bindCodeData.validationCode)) {
                view.notifyToast(context.getString(R.string.bind_error));
                return;
            }

            view.notifyShowDialog(context.getString(R.string.setting));
            SocketManager.addUpLgInfoSetPkg(strName, code, password);
        } else {
            // The normal path passes the image-captcha phone and code along for the view's
            // register action.
            view.notifyRegisterAction(strName, password, code, imagePhone, imageCode);
        }
    }


    public void toggleAgreement() {
        if (!agreed) {
            agreed = true;
            view.updateBtnAgreeXYBackGround(R.drawable.ic_chat_item_sel);
        } else {
            agreed = false;
            view.updateBtnAgreeXYBackGround(R.drawable.ic_chat_item_del_un_sel);
        }
    }


    /**
     * 跳转到登陆界面
     */
    public void goToLogin() {
        view.notifyToLogin();
    }


    public void goToWebPage(){
        view.notifyToWebActivity();
    }


    /*=================原版注册==============================================*/
    public void submitOldRegister(String name, String password, String repassword, String email) {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        String strName = name.replace(" ", "");
        // Unlike the phone path there is no length or mobile-number rule, but "@" and "&" are
        // refused. An email matching RegExp.EmailRegExp is required as well.
        if (strName.length() <= 0) {
            view.notifyToast(context.getString(R.string.register_hint_name));
            return;
        }
        if (strName.contains("@") || strName.contains("&")) {
            view.notifyToast(context.getString(R.string.name_not_content));
            return;
        }
        if (password.length() <= 0) {
            view.notifyToast(context.getString(R.string.register_hint_pass));
            return;
        }
        if (!RegExp.PassWordRegExp(password)) {
            view.notifyToast(context.getString(R.string.edit_hint_password));
            return;
        }
        if (repassword.length() <= 0) {
            view.notifyToast(context.getString(R.string.register_hint_repass));
            return;
        }
        if (!RegExp.PassWordRegExp(repassword)) {
            view.notifyToast(context.getString(R.string.edit_hint_repassword));
            return;
        }
        if (!password.equals(repassword)) {
            view.notifyToast(context.getString(R.string.register_hint_passw));
            return;
        }
        if (TextUtils.isEmpty(email)) {
            view.notifyToast(context.getString(R.string.register_hint_email));
            return;
        }
        if (!RegExp.EmailRegExp(email)) {
            view.notifyToast(context.getString(R.string.edit_hint_email));
            return;
        }
        if (!agreed) {
            view.notifyToast(context.getString(R.string.register_hint_xy));
            return;
        }
        view.notifyOldRegisterAction(strName, password, email);
    }


    /* 验证码的倒计时timer */
    class CodeCountDownTimer extends CountDownTimer {

        /**
         * destroy() nulls view and context together, so the view check in each callback also
         * guards the context lookup.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (view != null) {
                // Re-enables the code button with the blue background and its original label.
                view.updateBtnCodeUI(true, R.drawable.btn_blue_bg_n, context.getString(R.string.addobject_code));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (view != null) {
                // Keeps the button disabled and grey while showing the truncated seconds left plus
                // the unit string.
                view.updateBtnCodeUI(false, R.drawable.btn_gray_bg_n, millisUntilFinished / 1000 + context.getString(R.string.second_unit));
            }
        }
    }
}
