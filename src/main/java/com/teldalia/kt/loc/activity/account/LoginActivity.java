/*
 * Login screen that serves as the view for LoginPresenter: users sign in with an account name and
 * password, or through QQ, WeChat or Sina Weibo authorization via the Umeng share SDK. Button
 * clicks go to the presenter, which calls back through the ILoginView methods to show or dismiss
 * the shared progress dialog, show toasts, fill the input fields, or open the register,
 * forgot-password, bind-guide or main screen. A third-party login takes the platform user id and
 * derives a password from it. It stores the name, source code and password in shared preferences,
 * gives the id and source to the presenter, and then opens the socket connection. The presenter is
 * created in onCreate, used from onResume and the click handlers, and released in onDestroy.
 */
package com.teldalia.kt.loc.activity.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.action.OldRegisterAction;
import com.teldalia.kt.loc.activity.BaseActivity;
import com.teldalia.kt.loc.activity.BindWatchGuideActivity;
import com.teldalia.kt.loc.inf.ILoginView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.account.LoginPresenter;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.DES;
import com.teldalia.kt.utils.Encrypt;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.OauthPassword;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 软件登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ILoginView {
    private final String TAG = "LoginActivity";

    TextView mBtnLogin;//登陆

    TextView mBtnRegister;//注册

    TextView mBtnForgetPW;//忘记密码

    TextView mBtnLoginQQ;//QQ登录

    TextView mBtnLoginWX;//微信登录

    TextView mBtnLoginSINA;//新浪微博登录

    EditText mEditName;//名字

    EditText mEditPassW;//密码

    ImageView mLoginPwSee;//密码可见不可见

    ImageView mLeftImageView;

    TextView mCenterView;

    /**
     * Reused by each navigation method; it only holds the last Intent built and is not read back
     * anywhere in this class.
     */
    private Intent intent;

    /**
     * Tracks whether the password is shown in plain text; false at start, matching the masked
     * default, and flipped on each tap of the eye icon.
     */
    private boolean canSee = false;

    /**
     * Single progress dialog shared by the show and dismiss callbacks; each show replaces the
     * reference, so a dismiss only reaches the most recently created dialog.
     */
    private CustomProgressDialog dialog;
    private MyDialog mLimitDialog;

    /**
     * Null until onCreate and set back to null in onDestroy; callbacks that reach it after
     * destruction would find no presenter.
     */
    private LoginPresenter loginPresenter;

    /**
     * QQ登陆
     */
    private void LoginQQ() {

        // The callbacks arrive only if onActivityResult forwards results to UMShareAPI, which this
        // activity does.
        UMShareAPI.get(LoginActivity.this).doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
                //授权开始的回调
                Log.i(TAG, "授权开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

                Log.i(TAG, "授权完成");
                // QQ and Sina supply the platform id under "uid", while the WeChat flow reads
                // "openid" instead.
                String uid = data.get("uid");
                // Source code "3" marks a QQ login; oauthLogin runs before the dialog is shown, so
                // the socket connect has already been requested when the spinner appears.
                oauthLogin(uid, "3");
                Log.e("login", "QQ id===" + uid);
                notifyShowCPDialog();
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Log.i(TAG, "授权错误" + t.toString());
                notifyToast(getString(R.string.auth_failed));
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.i(TAG, "授权取消");
            }
        });
    }

    /**
     * 微信登录
     */
    private void LoginWeiXin() {
        UMShareAPI.get(LoginActivity.this).doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
                //授权开始的回调
                Log.i(TAG, "授权开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.i(TAG, "授权完成");
                // Without an openid nothing happens: no login, no dialog and no toast, so the user
                // stays on this screen.
                if (data.containsKey("openid")) {
                    String uid = data.get("openid");
                    Log.i("login", "wx==" + uid);
                    // Source code "2" marks a WeChat login.
                    oauthLogin(uid, "2");
                    notifyShowCPDialog();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Log.i(TAG, "授权错误" + t.toString());
                notifyToast(getString(R.string.auth_failed));
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.i(TAG, "授权取消");
            }
        });

    }

    /**
     * Dismisses the shared dialog only while the activity is still alive and the dialog is
     * actually on screen, so a null or already closed dialog is ignored.
     */
    private void dissmisDlg() {

        if (!this.isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Must run after setContentView and before setOnClickListener, because every listener is
     * attached to the views looked up here.
     */
    private void findView() {

        mEditName = (EditText) findViewById(com.teldalia.kt.loc.R.id.login_editname);
        mEditPassW = (EditText) findViewById(com.teldalia.kt.loc.R.id.login_editpw);
        mBtnLogin = (TextView) findViewById(com.teldalia.kt.loc.R.id.login_btn_login);
        mBtnRegister = (TextView) findViewById(com.teldalia.kt.loc.R.id.login_btn_register);
        mBtnForgetPW = (TextView) findViewById(com.teldalia.kt.loc.R.id.login_btn_forgetpw);
        mBtnLoginQQ = (TextView) findViewById(com.teldalia.kt.loc.R.id.login_btn_qq);
        mBtnLoginWX = (TextView) findViewById(com.teldalia.kt.loc.R.id.login_btn_wx);
        mBtnLoginSINA = (TextView) findViewById(com.teldalia.kt.loc.R.id.login_btn_sina);

        //名称
        mEditName.addTextChangedListener(new EditNameChangedListener());
        //密码
        mEditPassW.addTextChangedListener(new EditPassWordChangedListener());

        mLoginPwSee = (ImageView) findViewById(com.teldalia.kt.loc.R.id.login_pw_see);

        // Builds with IS_FOREIGN_VERSION set hide the third-party login block and the intro text,
        // and force the normal login button visible, leaving only account and password login.
        if (Utils.IS_FOREIGN_VERSION) {
            findViewById(com.teldalia.kt.loc.R.id.other_login_ll).setVisibility(View.GONE);
            mBtnLogin.setVisibility(View.VISIBLE);
            ((TextView) findViewById(com.teldalia.kt.loc.R.id.txt_introduce)).setVisibility(View.GONE);
        }
    }

    /**
     * 第三方登录
     *
     * @param uid    第三方id
     * @param source 第三方类型
     */
    private void oauthLogin(String uid, String source) {
        // Turns a third-party id into stored login credentials, then starts the socket login with
        // them.
        String pwdOfdes;
        try {
            // The password is the MD5-style value of the uid from OauthPassword, run through DES
            // with mode "DECODE" and the shared code key, so the same uid always yields the same
            // password.
            pwdOfdes = new DES().process(OauthPassword.getMD5Psw(uid), "DECODE",
                    DES.getCodeKey());
        } catch (Error e) {
            // If the DES step throws an Error, the Encrypt.encryptPwd result of the same MD5 value
            // is used instead, so pwdOfdes is still set.
            pwdOfdes = Encrypt.encryptPwd(OauthPassword.getMD5Psw(uid));
        }

        Log.e("login", "QQ uid===" + uid);

        // The presenter needs the raw uid as the account name and the source code to handle the
        // server response for this login.
        if (loginPresenter != null) {
            loginPresenter.setAccountName(uid);
            loginPresenter.setSourceType(source);
        }

        // Four values are written as pairs by position: the OAuth-derived name, the source code,
        // and the same password stored under both "password" and "socket_pass". The write happens
        // before connectSocket is called.
        Utils.setSharedPreferencesAll(LoginActivity.this, new String[]{OauthPassword.getOauthName(source, uid), source, pwdOfdes, pwdOfdes},
                new String[]{"key_nameex", "source", "password", "socket_pass"}, SocketManager.loginMethod);
        // The connect call passes an empty first argument and the same loginMethod used for the
        // preferences above.
        LoveSdk.getLoveSdk().connectSocket("", SocketManager.loginMethod);
    }

    private void setOnClickListener() {

        // All seven clickable views share this activity's onClick, which tells them apart by view
        // id.
        mBtnLogin.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mBtnForgetPW.setOnClickListener(this);
        mBtnLoginQQ.setOnClickListener(this);
        mBtnLoginWX.setOnClickListener(this);
        mBtnLoginSINA.setOnClickListener(this);
        mLoginPwSee.setOnClickListener(this);
    }

    private void toBack() {
        finish();
    }

    /**
     * 新浪登录
     */
    public void LoginSina() {

        // Same flow as the QQ login but uses the Sina platform and source code "4"; the id is read
        // from "uid".
        UMShareAPI.get(LoginActivity.this).doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
                //授权开始的回调
                Log.i(TAG, "授权开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.i(TAG, "授权完成");
                String uid = data.get("uid");

                oauthLogin(uid, "4");
                Log.e("login", "SINA id===" + uid);
                notifyShowCPDialog();
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Log.i(TAG, "授权错误" + t.toString());
                notifyToast(getString(R.string.auth_failed));
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.i(TAG, "授权取消");
            }
        });
    }

    // 用户名输入监听器（限制最大长度，清空时同时清空密码）
    class EditNameChangedListener implements TextWatcher {
        private CharSequence temp;// 监听前的文本
        private int editStart;// 光标开始位置
        private int editEnd;// 光标结束位置
        /**
         * Name limit of 30 characters; the check below uses the text length recorded in
         * beforeTextChanged.
         */
        private final int charMaxNum = 30;// 定义允许EditText最大输入多少字符

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The cursor position is read after the edit, so editStart points just past the
            // character that was typed.
            editStart = mEditName.getSelectionStart();
            editEnd = mEditName.getSelectionEnd();
            // Example: typing a 31st character with the cursor at the end gives editStart 31, so
            // positions 30 to 31 are deleted, the new character is removed and the length is back
            // to 30.
            if (temp.length() > charMaxNum) {
                // At cursor position 0 nothing is deleted, but the text is still reset and the
                // toast still shown.
                if (editStart - 1 >= 0) {
                    editable.delete(editStart - 1, editEnd);
                }

                // Clamps the cursor to the shortened text; in the example above min(31, 30) puts
                // it at 30, because setSelection beyond the length would be out of range.
                int tempSelection = Math.min(editStart, editable.length());
                mEditName.setText(editable);
                mEditName.setSelection(tempSelection);

                ToastCustom.getToast(LoginActivity.this).showToast(getString(R.string.login_name_hint), Toast.LENGTH_SHORT).show();
            }

            // Clearing the name also clears the password, so a saved password never stays paired
            // with an empty account.
            if (TextUtils.isEmpty(editable.toString())) {
                mEditPassW.setText("");
            }
        }
    }

    /**
     * Same trimming logic as the name watcher but with a 16-character limit and its own hint; it
     * does not touch the name field.
     */
    class EditPassWordChangedListener implements TextWatcher {
        private CharSequence temp;// 监听前的文本
        private int editStart;// 光标开始位置
        private int editEnd;// 光标结束位置
        private final int charMaxNum = 16;// 定义允许EditText最大输入多少字符

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            editStart = mEditPassW.getSelectionStart();
            editEnd = mEditPassW.getSelectionEnd();
            if (temp.length() > charMaxNum) {
                if (editStart - 1 >= 0) {
                    editable.delete(editStart - 1, editEnd);
                }

                int tempSelection = Math.min(editStart, editable.length());
                mEditPassW.setText(editable);
                mEditPassW.setSelection(tempSelection);

                ToastCustom.getToast(LoginActivity.this).showToast(getString(R.string.login_pass_hint), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng SDK, which needs it to finish the OAuth flow and fire
        // the listeners in the login methods above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getEditName() {
        // Trimmed, so leading or trailing spaces are never part of the account name given to the
        // presenter.
        return mEditName.getText().toString().trim();
    }

    public void loginQQ() {
        // Checks for the QQ client package before starting authorization, and shows a toast if it
        // is missing.
        if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
            LoginQQ();
        } else {
            notifyToast(getString(R.string.login_no_qq));
        }
    }

    public void loginWX() {

        // Same installed-app guard as loginQQ, using the WeChat client package.
        if (AppUtils.isAppInstalled("com.tencent.mm")) {
            LoginWeiXin();
        } else {
            notifyToast(getString(R.string.login_no_wx));
        }
    }


    @Override
    public void noticeSuccess(KtAction action) {
        super.noticeSuccess(action);
        // Any successful network action is passed on to the presenter, which decides whether it is
        // the old-register action it sent.
        loginPresenter.handleOldRegisterAction(action);
    }

    @Override
    public void notifyDisDialog() {
        // Same guarded dismissal as dissmisDlg; both callbacks close the same shared dialog.
        if (!isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void notifyDismissDialog() {
        dissmisDlg();
    }

    @Override
    public void notifyGo2ForgetPassWordActivity() {
        intent = new Intent(LoginActivity.this, ForgetPassWordActivity.class);
        startActivity(intent);
    }

    @Override
    public void notifyGo2RegisterActivity() {
        intent = new Intent(LoginActivity.this, RegisterActivity.class);
        // toBind false opens registration as a fresh sign-up, unlike the limit-bind path, which
        // passes true.
        intent.putExtra("toBind", false);
        startActivity(intent);
    }

    @Override
    public void notifyGoMainActivity() {
        Intent gotoMainName = new Intent();
        // The main screen is opened by class name rather than class literal. With
        // FLAG_ACTIVITY_NEW_TASK it starts in a new task, and finishing here removes the login
        // screen from the back stack.
        gotoMainName.setClassName(this, "com.teldalia.kt.activity.MainActivity");
        gotoMainName.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(gotoMainName);
        finish();
    }

    @Override
    public void notifyOldRegisterAction(String account, String pd, String resendSms) {
        // Builds and sends the old-register request with this activity as both context and result
        // listener, so its reply comes back through noticeSuccess.
        OldRegisterAction action = new OldRegisterAction(LoginActivity.this, this, account, pd, resendSms);
        action.sendMessage(false, "");
    }

    @Override
    public void notifyShowCPDialog() {
        // Creates a plain spinner with no message; show is skipped once finishing, to avoid
        // showing a window for a closing activity.
        dialog = null;
        dialog = new CustomProgressDialog(LoginActivity.this).createDialog(R.drawable.refresh_normal);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void notifyShowCustomProgressDialog() {
        // Same as notifyShowCPDialog but with the "logining" message text set on the dialog.
        dialog = (new CustomProgressDialog(LoginActivity.this).createDialog(R.drawable.refresh_normal)).setMessage(getString(com.teldalia.kt.loc.R.string.logining));
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void notifyShowLimitBindDialog() {
        // Asks whether to go to binding after a third-party limit is hit; confirm opens
        // registration in bind mode and closes this screen.
        mLimitDialog = (new MyDialog(LoginActivity.this)).createDialogToBind(getString(R.string.dialog_title), getString(R.string.third_limit_hint));
        mLimitDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {

            @Override
            public void doOk() {
                if (mLimitDialog != null && mLimitDialog.isShowing()) {
                    mLimitDialog.dismiss();
                }

                intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("toBind", true);
                startActivity(intent);
                finish();
            }

            @Override
            public void doCancel() {
                // Cancel finishes the activity only when the dialog was still showing; otherwise
                // the screen stays open.
                if (mLimitDialog != null && mLimitDialog.isShowing()) {
                    mLimitDialog.dismiss();
                    finish();
                }
            }
        });
        mLimitDialog.show();
    }

    @Override
    public void notifyShowLimitRegisterDialog() {

        // Sends the user to normal registration but keeps this screen in the back stack, unlike
        // the bind path.
        intent = new Intent(LoginActivity.this, RegisterActivity.class);
        intent.putExtra("toBind", false);
        startActivity(intent);
    }

    @Override
    public void notifyToBack() {

    }

    @Override
    public void notifyToBindGuideActivity() {
        // Opens the watch-binding guide and finishes, so back from the guide does not return to
        // login.
        startActivity(new Intent(LoginActivity.this, BindWatchGuideActivity.class));
        finish();

    }

    @Override
    public void notifyShowDialog(String msg) {
    }

    @Override
    public void notifyToast(String msg) {
        ToastCustom.getToast(LoginActivity.this).showToast(msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; the normal login passes trimmed name and password to the presenter,
        // which does the validation and request.
        if (v.getId() == com.teldalia.kt.loc.R.id.login_btn_login) {//登陆

            // Records the "DL" analytics event before each account-password login attempt.
            MobclickAgent.onEvent(LoginActivity.this, "DL");
            loginPresenter.login(mEditName.getText().toString().trim(), mEditPassW.getText().toString().trim());
        } else if (v.getId() == com.teldalia.kt.loc.R.id.login_btn_register) {//注册

            loginPresenter.goToRegister();
        } else if (v.getId() == com.teldalia.kt.loc.R.id.login_btn_forgetpw) {//忘记密码
            loginPresenter.goToForgetPassword();
        } else if (v.getId() == com.teldalia.kt.loc.R.id.login_btn_qq) {//QQ登陆
            loginQQ();

        } else if (v.getId() == com.teldalia.kt.loc.R.id.login_btn_wx) {//微信登陆
            loginWX();

        } else if (v.getId() == com.teldalia.kt.loc.R.id.login_btn_sina) {//新浪登陆
            LoginSina();

        } else if (v.getId() == R.id.ivTitleBtnRightText) {
            // The title-bar text button, looked up from the com.teldalia.kt resources rather than
            // the loc package, also leads to registration.
            loginPresenter.goToRegister();
        } else if (v.getId() == com.teldalia.kt.loc.R.id.login_pw_see) {//密码
            // Toggles the password between masked and visible, swapping the eye icon to match;
            // canSee is flipped after each change so the next tap reverses it.
            if (canSee) {
                mLoginPwSee.setImageResource(com.teldalia.kt.loc.R.drawable.ic_wifi_pwd_notsee);
                mEditPassW.setTransformationMethod(PasswordTransformationMethod.getInstance());
                canSee = !canSee;
            } else {
                mLoginPwSee.setImageResource(com.teldalia.kt.loc.R.drawable.ic_wifi_pwd_cansee);
                mEditPassW.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                canSee = !canSee;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_login);
        // From Lollipop on, the layout extends under a transparent status bar; older versions keep
        // the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 布局延伸到状态栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // The system-bar background flag is required for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        findView();
        setOnClickListener();
        // Created last, after the views exist, because onResume calls restoreSavedAccount, which
        // fills these fields.
        loginPresenter = new LoginPresenter(LoginActivity.this, this);
    }


    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left attached to a
        // destroyed activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = null;
        super.onDestroy();


        // Releases the presenter after the activity's own teardown and clears the reference.
        loginPresenter.release();
        loginPresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back stops the socket service and finishes; returning false skips the default
                // back handling, and other keys still go to super.
                SocketUtils.stopSocketService(getApplicationContext());
                finish();

                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("DL");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning from registration or password reset refills any saved
        // account into the fields.
        loginPresenter.restoreSavedAccount();

        MobclickAgent.onPageStart("DL");
        MobclickAgent.onResume(this);
    }

    @Override
    public void updateEditName(String name) {
        mEditName.setText(name);
    }

    @Override
    public void updateEditNameSelection() {
        // Puts the cursor at the trimmed length; for "abc " that is 3, just before the trailing
        // space.
        mEditName.setSelection(mEditName.getText().toString().trim().length());
    }

    @Override
    public void updateEditPassW(String key) {
        mEditPassW.setText(key);
    }

    @Override
    public void updateEditPassWSelection() {
        // Same placement for the password field, based on its trimmed text length.
        mEditPassW.setSelection(mEditPassW.getText().toString().trim().length());
    }
}
