/*
 * Screen for recovering a password. The user types an email or number, and after an emptiness
 * check and a network check a FindPWVerificationCodeAction request is sent. Its result comes back
 * through noticeSuccess, which either opens RetrieveConfirmActivity with the typed text or shows
 * the server's description and closes the page. Three icons hand third-party login to
 * PasswordPresenter, which is created with this activity as its PasswordContract.View. The
 * presenter's receiver is registered in onCreate and unregistered in onDestroy, so that pairing
 * must be kept if either call moves.
 */
package com.teldalia.kt.loc.activity.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.R;
import com.teldalia.kt.action.FindPWVerificationCodeAction;
import com.teldalia.kt.loc.activity.BaseActivity;
import com.teldalia.kt.loc.inf.account.PasswordContract;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.account.PasswordPresenter;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 密码找回
 */

public class RetrievePassActivity extends BaseActivity implements View.OnClickListener, PasswordContract.View {
    /**
     * Package names handed to loginWithThirdParty in onClick, each together with its matching
     * SHARE_MEDIA platform.
     */
    private static final String WEIBO_PACKAGE_NAME = "com.sina.weibo";
    private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
    private static final String WE_CHAT_PACKAGE_NAME = "com.tencent.mm";

    /**
     * Holds the account text, which noticeSuccess reads again; a type 1 result therefore forwards
     * whatever the field holds at that moment, not necessarily what was sent.
     */
    private EditText mInput;
    private PasswordPresenter mPresenter;
    private TextView txt_find_description;
    /**
     * A new dialog is created on each displayProgressDialog call, and only the latest one is
     * dismissed by dismissProgressDialog and onDestroy.
     */
    private CustomProgressDialog mProgressDialog;

    /**
     * Sends the lookup for the given name and shows a waiting message; noticeSuccess casts its
     * result back to FindPWVerificationCodeAction, so the action type here and that cast must stay
     * the same.
     */
    private void doFindAction(String name) {
        new FindPWVerificationCodeAction(this, this, name).sendMessage(true, getString(R.string.tips_network_waiting));
    }

    private void initHead() {
        ImageView img_exit = (ImageView) findViewById(R.id.img_arrow);
        img_exit.setOnClickListener(this);
    }

    private void initView() {
        mInput = (EditText) findViewById(com.teldalia.kt.loc.R.id.edt_email_or_number);
        Button button = (Button) findViewById(com.teldalia.kt.loc.R.id.btn_next_step);
        button.setOnClickListener(this);
        ImageView qqLoginView = (ImageView) findViewById(com.teldalia.kt.loc.R.id.login_other_qq);
        ImageView wechatLoginView = (ImageView) findViewById(com.teldalia.kt.loc.R.id.login_other_wechat);
        ImageView sinaLoginView = (ImageView) findViewById(com.teldalia.kt.loc.R.id.login_other_sina);
        txt_find_description = (TextView) findViewById(com.teldalia.kt.loc.R.id.txt_find_description);
        qqLoginView.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);
        sinaLoginView.setOnClickListener(this);
        // When the foreign-version flag is set, the description line is hidden and the hint
        // becomes the overseas account text; otherwise the layout defaults stay.
        if (Utils.IS_FOREIGN_VERSION) {
            txt_find_description.setVisibility(View.GONE);
            mInput.setHint(getString(com.teldalia.kt.loc.R.string.haiwai_account));
        }
    }

    @Override
    public void dismissProgressDialog() {
        // The null check covers a call made before any dialog was created.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void displayPhoneDialog() {
        // This contract callback only closes the page; no dialog is shown.
        finish();
    }

    @Override
    public void displayProgressDialog() {
        mProgressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal);
        mProgressDialog.show();
    }

    @Override
    public void noticeSuccess(KtAction msg) {
        dismissDialog();
        // The type decides the outcome: 1 opens the confirm screen, 2 shows a warning with the
        // server's description, and any other value only dismisses the dialog.
        int action = ((FindPWVerificationCodeAction) msg).getType();
        String desc = msg.getKtMessage().getResDesc();
        if (action == 1) {
            String name = mInput.getText().toString();
            Intent intent = new Intent(this, RetrieveConfirmActivity.class);
            // The typed text is passed on under the key retrieve_input.
            intent.putExtra("retrieve_input", name);
            startActivity(intent);
        } else if (action == 2) {
            MyDialog myDialog = new MyDialog(this);
            myDialog.createDialog(getString(R.string.title_warning), desc, getString(R.string.btn_ok));
            myDialog.show();
            // The page finishes only after the warning is dismissed, so the description stays
            // readable until the user closes it.
            myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share SDK so that the third-party login started
        // from this page receives them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == com.teldalia.kt.loc.R.id.btn_next_step) {
            String name = mInput.getText().toString();
            // isEmpty treats null and an empty string alike; text made only of spaces passes this
            // check and is sent.
            if (TextUtils.isEmpty(name)) {
                showToast(getString(com.teldalia.kt.loc.R.string.retrieve_input_warn));
                return;
            }
            // The request is sent only when hasNetwork() returns true. Otherwise the network
            // error toast is shown.
            boolean isOnline = mPresenter.hasNetwork();
            if (!isOnline) {
                showToast(getString(R.string.err_network));
                return;
            }
            doFindAction(name);
        } else if (vId == R.id.img_arrow) {
            finish();
        } else if (vId == com.teldalia.kt.loc.R.id.login_other_qq) {
            // Each icon passes its own package name and platform to the same presenter call.
            mPresenter.loginWithThirdParty(QQ_PACKAGE_NAME, SHARE_MEDIA.QQ);
        } else if (vId == com.teldalia.kt.loc.R.id.login_other_wechat) {
            mPresenter.loginWithThirdParty(WE_CHAT_PACKAGE_NAME, SHARE_MEDIA.WEIXIN);
        } else if (vId == com.teldalia.kt.loc.R.id.login_other_sina) {
            mPresenter.loginWithThirdParty(WEIBO_PACKAGE_NAME, SHARE_MEDIA.SINA);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_retrieve_password);
        initHead();
        initView();
        // Created after the views are wired; onClick and onDestroy both use it without a null
        // check.
        mPresenter = new PasswordPresenter(this, this);
        mPresenter.registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the progress dialog from outliving the activity's window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Undoes the registration made in onCreate before the presenter is cleared.
        mPresenter.unregisterReceiver();
        mPresenter.clear();
    }

    /**
     * Back key stops the socket service and closes the page.
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SocketUtils.stopSocketService(getApplicationContext());
            finish();
            // Returning false after finish reports the key as not handled; other keys fall through
            // to the default handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so that the start and
        // end are paired.
        MobclickAgent.onPageEnd("AP");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AP");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void showToast(String text) {
        ToastCustom toast = ToastCustom.getToast(this);
        toast.showToast(text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toRegister() {
        // Opens registration with toBind set to false and finishes this page, so going back does
        // not return here.
        Intent intent = new Intent(this, NewRegisterAcitivity.class);
        intent.putExtra("toBind", false);
        this.startActivity(intent);
        this.finish();
    }
}
