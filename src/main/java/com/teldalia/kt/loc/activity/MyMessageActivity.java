/*
 * Shows the signed-in user's profile (user name, name, email, phone) and lets the user edit name
 * and email. On create the fields are bound and made read-only, then initUI fills them from a
 * comma-joined cache in shared preferences and always sends GetUserInfoAction to the server.
 * noticeSuccess handles both replies: a fetched profile refreshes the fields and rewrites the
 * cache, and a successful edit shows the server message and closes the screen. The right title
 * button is passed to the presenter, and notifyEditUI(true) enters editing while
 * notifyEditUI(false) validates and submits. Phone changes go through AmendPhoneNumActivity
 * instead.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.action.EditUserInfoAction;
import com.teldalia.kt.action.GetUserInfoAction;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IMyMessageView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.presenter.MyMessagePresenter;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener, IMyMessageView {

    /*需要保存的参数*/
    private EditText mUserName, mName, mEmail;
    /**
     * Phone is a plain TextView; it is only changed through AmendPhoneNumActivity or the "mobile"
     * extra returned to onActivityResult.
     */
    private TextView mPhone;

    /**
     * Holds the last Intent built to open the phone-number screen.
     */
    private Intent intent;
    private TextView mRightTitle;//完成
    private RelativeLayout mBtnPhone;

    /**
     * Created in onCreate, then released and set to null in onDestroy, so it must not be used
     * after onDestroy.
     */
    private MyMessagePresenter myMessagePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // The presenter is built before findView so the click listeners registered there can reach
        // it.
        myMessagePresenter = new MyMessagePresenter(getApplicationContext(), this);
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page name "P" is started here and ended under the same name in onPause; the two calls
        // must stay paired.
        MobclickAgent.onPageStart("P");
        MobclickAgent.onResume(this);

    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("P");
        MobclickAgent.onPause(this);
    }

    protected void onRestart() {
        super.onRestart();
        // A silent refresh runs only while the socket is connected; otherwise the fields keep what
        // they showed before.
        if (SocketManager.isConnected.get()) {
            sendGetInfoMessage(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myMessagePresenter.release();
        myMessagePresenter = null;
    }

    /**
     * The screen starts in read-only mode with the title label set to edit, and initUI runs last,
     * after every field reference is assigned.
     */
    private void findView() {
        ((TextView) findViewById(com.teldalia.kt.R.id.ivTitleName)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(com.teldalia.kt.R.id.ivTitleName)).setText(getString(R.string.message_my_title));
        ((ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton)).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton)).setOnClickListener(this);
        ((TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText)).setVisibility(View.VISIBLE);
        mRightTitle = ((TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText));
        mRightTitle.setText(getString(com.teldalia.kt.R.string.btn_edit));
        mRightTitle.setOnClickListener(this);

        mUserName = (EditText) findViewById(R.id.ed_mymessage_username);//用户名
        mName = (EditText) findViewById(R.id.ed_mymessage_name);//姓名
        mEmail = (EditText) findViewById(R.id.ed_mymessage_email);//邮箱
        mPhone = (TextView) findViewById(R.id.ed_mymessage_phone);//电话

        mPhone.setOnClickListener(this);
        mBtnPhone = (RelativeLayout) findViewById(R.id.rl_mymessage_phone);
        mBtnPhone.setOnClickListener(this);
        mBtnPhone.setEnabled(true);
        // The phone row is hidden entirely when Utils.IS_FOREIGN_VERSION is set.
        if (Utils.IS_FOREIGN_VERSION) {
            mBtnPhone.setVisibility(View.GONE);
        }

        setEnabled(false);
        initUI();
    }

    /**
     * Only name and email are toggled; the user name field is never enabled here.
     */
    private void setEnabled(boolean flag) {
        mName.setEnabled(flag);
        mEmail.setEnabled(flag);
    }

    @Override
    public void onClick(View v) {
        //右侧编辑完成
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText) {
            myMessagePresenter.onEditButtonClick();
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();

        } else if (v.getId() == R.id.rl_mymessage_phone || v.getId() == R.id.ed_mymessage_phone) {
            // Request code 1001 is sent, but onActivityResult does not check it.
            intent = new Intent(this, AmendPhoneNumActivity.class);
            intent.putExtra("phone", mPhone.getText().toString());
            intent.putExtra("source", myMessagePresenter.getSource());
            startActivityForResult(intent, 1001);
        }
    }


    /**
     * 保存当前修改的信息
     */
    private void toSubmitData() {
        // Checks run in order: empty name, name pattern, empty email, email pattern; the first
        // failure shows its toast and returns, leaving the fields editable.
        String name = mName.getText().toString().trim();

        if (name.length() <= 0) {
            Toast.makeText(MyMessageActivity.this, getString(R.string.message_my_namehint), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!RegExp.StringEditRegExp(name)) {
            Toast.makeText(MyMessageActivity.this, getString(com.teldalia.kt.R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
            return;

        }

        if (mEmail.getText().toString().trim().length() <= 0) {
            Toast.makeText(MyMessageActivity.this, getString(R.string.message_my_emailhint), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegExp.EmailRegExp(mEmail.getText().toString().trim())) {
            Toast.makeText(MyMessageActivity.this, getString(com.teldalia.kt.R.string.edit_hint_email), Toast.LENGTH_SHORT).show();
            return;

        }

        // The phone argument is always empty, because this screen never edits the phone.
        sendEditInfoMessage(mName.getText().toString().trim(), mEmail.getText().toString().trim(), "");

    }

    /**
     * 返回
     */
    private void toBack() {
        finish();

    }

    /**
     * Back finishes the screen and returns false rather than passing the key to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

	/*-----------------------------------------------------------------通信-----------------------------------------------------------------*/

    // 获取信息属性
    private void sendGetInfoMessage(boolean isShowProgress) {
        // Requests the profile for LoveSdk's uuid; only the true branch shows a waiting message,
        // and every call in this file passes false.
        GetUserInfoAction action = new GetUserInfoAction(this, this, LoveSdk.getLoveSdk().getUuid());
        if (isShowProgress) {
            action.sendMessage(true, getString(com.teldalia.kt.R.string.tips_network_waiting));
        } else {
            action.sendMessage(false, "");
        }

    }

    // 修改信息属性
    private void sendEditInfoMessage(String name, String email, String phone) {
        // An edit always shows the waiting message while the request is in progress.
        EditUserInfoAction action = new EditUserInfoAction(this, this, LoveSdk.getLoveSdk().getUuid(), name, email, phone);
        action.sendMessage(true, getString(com.teldalia.kt.R.string.tips_network_waiting));
    }


    @Override
    public void noticeSuccess(KtAction action) {
        super.noticeSuccess(action);
        // The dialog is dismissed before branching, so the progress shown by either request is
        // closed on success.
        dismissDialog();
        if (action instanceof GetUserInfoAction) {// 获取信息返回数据界面
            changeTextView(action);
            // After a fetch the screen goes back to read-only with the edit label, even if the
            // user was editing.
            setEnabled(false);
            mRightTitle.setText(getString(com.teldalia.kt.R.string.btn_edit));

            myMessagePresenter.onUserInfoLoaded(((GetUserInfoAction) action).getSource2());
        } else if (action instanceof EditUserInfoAction) {// 编辑信息返回
            // A successful edit shows the server's description and closes the screen without
            // reloading the fields.
            showToast(action.getKtMessage().getResDesc());
            finish();
        }
    }


    /**
     * 改变界面
     */
    private void changeTextView(KtAction action) {
        // The action is cast to GetUserInfoAction throughout, so this must only be called for that
        // action.
        String key_user = null;
        // The user name is the hasSource()-independent getNameEx() value. Only when hasSource() is true does it get a
        // login-source prefix. For example, getNameEx() "123" with source "3" becomes "qq123".
        if (!LoveSdk.getLoveSdk().hasSource()) {
            mEmail.setText(((GetUserInfoAction) action).getEmail2() != null ? ((GetUserInfoAction) action).getEmail2() : "");
            key_user = LoveSdk.getLoveSdk().getNameEx() != null ? LoveSdk.getLoveSdk().getNameEx() : "";
        } else {
            String email = ((GetUserInfoAction) action).getEmail2() != null ? ((GetUserInfoAction) action).getEmail2() : "";
            // When hasSource() is true, an email containing "vendor.example" is shown as blank;
            // any other email is shown as is.
            int i = email.indexOf("vendor.example");
            if (i != -1) {
                mEmail.setText("");
            } else {
                mEmail.setText(email);
            }

            // The login source comes from shared preferences, with SocketManager.loginMethod as
            // the default.
            String source = Utils.getStringSharedPreferences(this, "source", SocketManager.loginMethod);
            key_user = LoveSdk.getLoveSdk().getNameEx() != null ? LoveSdk.getLoveSdk().getNameEx() : "";
            if (source.equals("4")) {//新浪微博
                key_user = "sina" + key_user;
            } else if (source.equals("3")) {//qq
                key_user = "qq" + key_user;
            } else if (source.equals("2")) {//wx
                key_user = "wx" + key_user;
            }

            mUserName.setText(key_user);
        }
        mUserName.setText(key_user);////用户名
        mName.setText(((GetUserInfoAction) action).getMemName2() != null ? ((GetUserInfoAction) action).getMemName2() : "");
        mPhone.setText(((GetUserInfoAction) action).getPhone2() != null ? ((GetUserInfoAction) action).getPhone2() : "");

        String userInfo = "";
        StringBuffer strbuf = new StringBuffer();
        strbuf.append(mName.getText().toString().trim()).append(",")
                .append(mPhone.getText().toString()).append(",")
                .append(mEmail.getText().toString());

        userInfo = strbuf.toString();
        Utils.setSharedPreferencesAll(this, userInfo, "key_user_info" + key_user, 0);
    }


    /**
     * Hints are cleared for read-only display, and initHint puts them back when editing starts.
     */
    private void initUI() {

        mName.setHint("");
        mEmail.setHint("");
        //用户名
        String key_user = null;
        if (!LoveSdk.getLoveSdk().hasSource()) {
            key_user = LoveSdk.getLoveSdk().getNameEx() != null ? LoveSdk.getLoveSdk().getNameEx() : "";
        } else {
            String source = Utils.getStringSharedPreferences(this, "source", SocketManager.loginMethod);
            key_user = LoveSdk.getLoveSdk().getNameEx() != null ? LoveSdk.getLoveSdk().getNameEx() : "";
            if (source.equals("4")) {//新浪微博
                key_user = "sina" + key_user;
            } else if (source.equals("3")) {//qq
                key_user = "qq" + key_user;
            } else if (source.equals("2")) {//wx
                key_user = "wx" + key_user;
            }

            mUserName.setText(key_user);
        }
        mUserName.setText(key_user);

        // The key must be built exactly as in changeTextView, source prefix included, or the cache
        // is never found.
        String  cachedUserInfo = Utils.getStringSharedPreferences(this, "key_user_info" + key_user, 0);
        if ( !TextUtils.isEmpty(cachedUserInfo) ) {
            String[] arr = cachedUserInfo.split(",");
            // Only a value that splits into exactly three parts is used. A comma inside a value
            // gives more parts, and an empty email gives "Li,138,", which split turns into two
            // parts. In both cases the cache is skipped.
            if (arr != null && arr.length == 3) {
                String name = arr[0];
                String phone = arr[1];
                String email = arr[2];
                mName.setText(name);
                mPhone.setText(phone);

                //邮箱
                if (!LoveSdk.getLoveSdk().hasSource()) {
                    mEmail.setText(email);
                } else {
                    if (TextUtils.isEmpty(email)) {
                        mEmail.setText("");
                    } else {
                        int i = email.indexOf("vendor.example");
                        if (i != -1) {
                            mEmail.setText("");
                        } else {
                            mEmail.setText(email);
                        }
                    }
                }
            }
            // A fresh fetch is sent whether or not the cache was used, so cached values only fill
            // the screen until the server replies.
            sendGetInfoMessage(false);
        }else{
            sendGetInfoMessage(false);
        }
    }

    /**
     * Moves the cursor to the end of the trimmed text, so it sits before any trailing spaces.
     */
    private void initHint() {
        mName.setHint(getString(R.string.message_my_namehint));
        mName.setSelection(mName.getText().toString().trim().length());

        mEmail.setHint(getString(R.string.message_my_emailhint));
        mEmail.setSelection(mEmail.getText().toString().trim().length());
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK from the phone screen closes this screen too; any other result that carries
        // data copies its "mobile" extra into the phone field.
        if (resultCode == RESULT_OK) {
            finish();
        } else {
            if (data != null) {
                mPhone.setText(data.getStringExtra("mobile"));
            }
        }
    }


    /**
     * Dialog, toast and back callbacks from the presenter have no effect on this screen.
     */
    @Override
    public void notifyShowDialog(String msg) {

    }

    @Override
    public void notifyDismissDialog() {

    }

    @Override
    public void notifyToast(String msg) {

    }

    @Override
    public void notifyToBack() {

    }

    /**
     * True enables name and email, locks the phone row and switches the label to save. False
     * unlocks the phone row and submits the changes. If validation fails, the fields stay editable
     * and the label stays save.
     */
    @Override
    public void notifyEditUI(boolean flag) {
        if (flag) {
            setEnabled(true);
            mBtnPhone.setEnabled(false);
            mRightTitle.setText(getString(com.teldalia.kt.R.string.btn_save));

            initHint();
        } else {
            mBtnPhone.setEnabled(true);
            toSubmitData();
        }
    }

}
