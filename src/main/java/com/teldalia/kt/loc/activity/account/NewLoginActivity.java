package com.teldalia.kt.loc.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.BaseActivity;
import com.teldalia.kt.loc.activity.BindWatchGuideActivity;
import com.teldalia.kt.loc.inf.account.LoginContract;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.account.NewLoginPresenter;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;

/**
 * 账号登录。NewLoginPresenter 保存账号密码并启动长连接，登录结果由长连接的广播带回：
 * 成功后去首页（没有手表时去绑定引导），失败时留在本页并提示。
 */
public class NewLoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.AccountView {

    private EditText mEditName;//账号

    private EditText mEditPassW;//密码

    private ImageView mLoginPwSee;//密码可见不可见

    private boolean canSee = false;

    private CustomProgressDialog dialog;
    private MyDialog mLimitDialog;

    private NewLoginPresenter presenter;

    private void findView() {
        mEditName = (EditText) findViewById(R.id.login_editname);
        mEditPassW = (EditText) findViewById(R.id.login_editpw);
        mLoginPwSee = (ImageView) findViewById(R.id.login_pw_see);

        findViewById(R.id.login_btn_login).setOnClickListener(this);
        findViewById(R.id.login_btn_register).setOnClickListener(this);
        findViewById(R.id.login_btn_forgetpw).setOnClickListener(this);
        mLoginPwSee.setOnClickListener(this);
        // The presenter has no third-party login, so that row is not shown.
        findViewById(R.id.other_login_ll).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_btn_login) {//登陆
            presenter.login(getAccount(), mEditPassW.getText().toString().trim());
        } else if (id == R.id.login_btn_register) {//注册
            toRegister();
        } else if (id == R.id.login_btn_forgetpw) {//忘记密码
            startActivity(new Intent(this, RetrievePassActivity.class));
        } else if (id == R.id.login_pw_see) {//密码
            if (canSee) {
                mLoginPwSee.setImageResource(R.drawable.ic_wifi_pwd_notsee);
                mEditPassW.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                mLoginPwSee.setImageResource(R.drawable.ic_wifi_pwd_cansee);
                mEditPassW.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            canSee = !canSee;
        }
    }

    @Override
    public void showLastAccount(String account, String currentAccount) {
        mEditName.setText(account);
        mEditName.setSelection(mEditName.getText().length());
        mEditPassW.setText(currentAccount);
    }

    @Override
    public void notifyToBindGuideActivity() {
        startActivity(new Intent(this, BindWatchGuideActivity.class));
        finish();
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    /**
     * Accounts of a third-party login must be bound to a phone account first.
     */
    @Override
    public void displayPhoneDialog() {
        mLimitDialog = (new MyDialog(this)).createDialogToBind(getString(R.string.dialog_title), getString(R.string.third_limit_hint));
        mLimitDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {

            @Override
            public void doOk() {
                if (mLimitDialog != null && mLimitDialog.isShowing()) {
                    mLimitDialog.dismiss();
                }
                Intent intent = new Intent(NewLoginActivity.this, RegisterActivity.class);
                intent.putExtra("toBind", true);
                startActivity(intent);
                finish();
            }

            @Override
            public void doCancel() {
                if (mLimitDialog != null && mLimitDialog.isShowing()) {
                    mLimitDialog.dismiss();
                    finish();
                }
            }
        });
        mLimitDialog.show();
    }

    @Override
    public void displayProgressDialog() {
        dialog = (new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal)).setMessage(getString(R.string.logining));
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (!isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void clearPassword() {
        mEditPassW.setText("");
    }

    @Override
    public String getAccount() {
        return mEditName.getText().toString().trim();
    }

    @Override
    public void toHome() {
        notifyGoMainActivity();
    }

    @Override
    public void toRegister() {
        Intent intent = new Intent(this, NewRegisterAcitivity.class);
        intent.putExtra("toBind", false);
        startActivity(intent);
    }

    @Override
    public void notifyGoMainActivity() {
        Intent gotoMainName = new Intent();
        gotoMainName.setClassName(this, "com.teldalia.kt.activity.MainActivity");
        gotoMainName.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(gotoMainName);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTranslucentStatusBar();
        findView();
        presenter = new NewLoginPresenter(this, this);
        presenter.registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.restoreLastAccount();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        dialog = null;
        presenter.cancelPendingMessages();
        presenter.unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SocketUtils.stopSocketService(getApplicationContext());
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
