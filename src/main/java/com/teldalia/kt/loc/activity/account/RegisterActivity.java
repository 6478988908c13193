/*
 * Runs the registration screen, which can also serve as an account-binding screen, as the view for
 * RegisterPresenter. Clicks and field text go to the presenter, which calls back through the
 * IRegisterView notify… methods to send network actions, show dialogs and toasts, restyle buttons
 * or navigate. Network results come back in noticeSuccess, which hands them to the presenter
 * together with the trimmed user name. Utils.IS_FOREIGN_VERSION chooses between the email row with
 * submitOldRegister and the SMS-code row with submitRegister. onCreate must find the views before
 * it builds the presenter, and must give the presenter the Intent before click listeners go live.
 */
package com.teldalia.kt.loc.activity.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.action.ImageVerificationCodeAction;
import com.teldalia.kt.action.OldRegisterAction;
import com.teldalia.kt.action.RegisterAction;
import com.teldalia.kt.action.SubImageVerificationCodeAction;
import com.teldalia.kt.action.VerificationCodeAction;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.BaseActivity;
import com.teldalia.kt.loc.inf.account.IRegisterView;
import com.teldalia.kt.loc.presenter.account.RegisterPresenter;
import com.teldalia.kt.loc.widget.ImageVerificationDialog;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, IRegisterView {
    /**
     * Hint line whose text notifyBindView switches between the bind and register wording.
     */
    private TextView limit_himt_tv;
    private RegisterPresenter registerPresenter;

    private TextView mLoginBtnRegist;
    private Intent intent;

    private TextView register_tv;

    private EditText mEditName, mEditPassWord, mEditRePW, mEditEmail, mEditCode; // 用户名、密码、重复密码、邮箱、验证码
    private TextView mBtnRegister, mBtnXieYi, mBtnCode;// 注册按钮、协议内容文字、获取验证码按钮
    private ImageView mBtnAgreeXY;// 是否同意协议动画
    private TextView mBtnAgreeXY2;// 是否同意协议

    private RelativeLayout mRlEmail, mRlPhone;
    private CustomProgressDialog dialog;
    private ImageVerificationDialog mImageVerificationDialog;

    private ImageView mLeftImageView;
    private TextView mCenterView, mRightViewText;

    private void findView() {
        mLoginBtnRegist = (TextView) findViewById(R.id.login_btn_regist);
        mEditName = (EditText) findViewById(R.id.register_editname);// 用户名
        mEditName.requestFocus();

        // Reformats the name into space-separated groups as the user types; see
        // EditNameChangedListener.
        mEditName.addTextChangedListener(new EditNameChangedListener());

        mEditPassWord = (EditText) findViewById(R.id.register_editpw);// 密码
        mEditPassWord.setTypeface(Typeface.DEFAULT);
        mEditPassWord.setTransformationMethod(new PasswordTransformationMethod());
        mEditPassWord.addTextChangedListener(new EditPassWordChangedListener());

        mEditRePW = (EditText) findViewById(R.id.register_editrepw);// 重复密码
        mEditRePW.setTypeface(Typeface.DEFAULT);

        limit_himt_tv = (TextView) findViewById(R.id.limit_himt_tv);

        mEditRePW.setTransformationMethod(new PasswordTransformationMethod());
        mEditRePW.addTextChangedListener(new EditRePassWordChangedListener());

        mBtnRegister = (TextView) findViewById(R.id.register_btn_register);// 注册按钮
        mBtnAgreeXY = (ImageView) findViewById(R.id.register_img_xy);// 是否同意协议动画
        mBtnAgreeXY2 = (TextView) findViewById(R.id.register_btn_tyxy);
        mBtnXieYi = (TextView) findViewById(R.id.register_btn_xy);// 协议内容文字
        // Colors, some strings and some ids come from the com.teldalia.kt.R resource class, and
        // the rest come from this module's R, so check which one an id belongs to before you
        // change it.
        mBtnXieYi.setTextColor(getResources().getColor(com.teldalia.kt.R.color.abardeen_blue));
        // Wraps the agreement label in an HTML u tag so that it renders underlined, which marks it
        // as a link that opens the agreement page.
        mBtnXieYi.setText(Html.fromHtml("<u>" + getString(R.string.register_xy) + "</u>"));

        // 邮箱布局
        mRlEmail = (RelativeLayout) findViewById(R.id.register_email_rl);
        mEditEmail = (EditText) findViewById(R.id.register_editemail);// 邮箱

        // 验证码布局
        mRlPhone = (RelativeLayout) findViewById(R.id.register_code_rl);
        mEditCode = (EditText) findViewById(R.id.register_editcode);// 验证码
        mBtnCode = (TextView) findViewById(R.id.register_btn_code);// 获取验证码文字按钮

        // 邮箱和验证码显示
        if (Utils.IS_FOREIGN_VERSION) {
            mRlEmail.setVisibility(View.VISIBLE);
            mRlPhone.setVisibility(View.GONE);
        } else {
            mRlEmail.setVisibility(View.GONE);
            mRlPhone.setVisibility(View.VISIBLE);
        }

        register_tv = (TextView) findViewById(R.id.register_tv);
    }

    /**
     * 设置监听
     */
    private void setOnClickListener() {
        mBtnRegister.setOnClickListener(this);
        mBtnAgreeXY.setOnClickListener(this);
        mBtnAgreeXY2.setOnClickListener(this);
        mBtnXieYi.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
        mLoginBtnRegist.setOnClickListener(this);
    }

    private void toBack() {
        finish();
    }

    @Override
    public void disImageVerificationDialog() {
        // Dismisses the dialog but keeps the reference; because isShowing is then false, the next
        // notifyShowImageVerificationDialog builds a new dialog.
        if (mImageVerificationDialog != null && mImageVerificationDialog.isShowing()) {
            mImageVerificationDialog.dismiss();
        }
    }

    /**
     * Setting the field to null after dismissing makes a second call do nothing.
     */
    public void dismissProgressDlg() {
        if (null != dialog && dialog.isShowing())
            dialog.dismiss();
        dialog = null;
    }

    @Override
    public void noticeSuccess(KtAction action) {
        dismissDialog();
        // trim removes only leading and trailing whitespace, so the grouping spaces that the name
        // watcher inserts inside the text are still passed on.
        this.registerPresenter.handleActionResult(action, mEditName.getText().toString().trim());

        // The presenter handles the action first; the BaseActivity handling runs after it.
        super.noticeSuccess(action);
    }

    @Override
    public void notifyBindView(boolean isBind) {
        // true switches the hint, title and button to the binding wording; false restores the
        // registration wording.
        if (isBind) {
            limit_himt_tv.setText(getString(R.string.third_limit_hint2));
            register_tv.setText(getString(R.string.to_bind_hint));
            mBtnRegister.setText(getString(R.string.to_bind_hint));
        } else {
            limit_himt_tv.setText(getString(R.string.third_limit_hint1));
            register_tv.setText(getString(R.string.register_title));
            mBtnRegister.setText(getString(R.string.register_title));
        }
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyImageVerificationCodeAction(String phone) {
        // Each notify…Action method builds one action from its arguments plus this activity and
        // sends it at once with the shared network-waiting text.
        new ImageVerificationCodeAction(this, this, phone, 1).sendMessage(true,getString(com.teldalia.kt.R.string.tips_network_waiting));
    }

    @Override
    public void notifyOldRegisterAction(String phone, String password, String verifyCode) {
        new OldRegisterAction(this, this, phone, password, verifyCode, "1").sendMessage(true,getString(com.teldalia.kt.R.string.tips_network_waiting));
    }

    @Override
    public void notifyRegisterAction(String phone, String password, String pwd2, String verifyCode, String realName) {
        new RegisterAction(this, this, phone, password, pwd2, verifyCode, realName).sendMessage(true, getString(com.teldalia.kt.R.string.tips_network_waiting));
    }

    @Override
    public void notifyShowDialog(String tip) {
        showProgressDlg(tip);
    }

    @Override
    public void notifyShowImageVerificationDialog(Bitmap bitmap) {
        // If a dialog is already open, only its image is replaced, so a refresh never stacks a
        // second dialog.
        if (mImageVerificationDialog != null && mImageVerificationDialog.isShowing()) {
            mImageVerificationDialog.setCodeBitmap(bitmap);
            return;
        }

        mImageVerificationDialog = new ImageVerificationDialog(this).buildDialog(getString(com.teldalia.kt.R.string.register_edt_code), getString(com.teldalia.kt.R.string.register_edt_code), bitmap);
        // The dialog's callbacks return to the presenter with the raw name text, including any
        // grouping spaces.
        mImageVerificationDialog.setVerificationListener(new ImageVerificationDialog.VerificationListener() {
            @Override
            public void getImageVerificationCode() {
                // Asking for a new image re-runs the same request as the get-code button.
                registerPresenter.requestVerificationCode(mEditName.getText().toString());
            }

            @Override
            public void refreshVerificationUI(String inputCode) {
                // Sends the typed image code together with the name field for the presenter to
                // submit.
                registerPresenter.submitSubImageCode(inputCode, mEditName.getText().toString());
            }
        });
        mImageVerificationDialog.show();
    }

    @Override
    public void notifyShowToast(String tip) {
        showToast(tip);
    }

    @Override
    public void notifySubImageVerificationCodeAction(String phone, String imageCode) {
        new SubImageVerificationCodeAction(this, this, phone, imageCode, 1, "").sendMessage(true, getString(com.teldalia.kt.R.string.tips_network_waiting));
    }

    @Override
    public void notifyToBack() {
        finish();
    }

    @Override
    public void notifyToLogin() {
            this.intent = new Intent(this, NewLoginActivity.class);
            // If NewLoginActivity is already in the task, CLEAR_TOP closes the screens above it
            // instead of stacking a second copy; finish closes this screen in both cases.
            this.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(this.intent);
            finish();
    }

    @Override
    public void notifyToWebActivity() {
        Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
        intent.putExtra("title", getString(R.string.register_xy));
        // The foreign build opens an agreement bundled in the app assets; other builds open a
        // remote page.
        if(Utils.IS_FOREIGN_VERSION){
            intent.putExtra("url", "file:///android_asset/agreement_abroad.html");
        }else{
            intent.putExtra("url", "http://news.company.example/user_protocol.html");
        }
        startActivity(intent);
    }

    @Override
    public void notifyToast(String tip) {
        ToastCustom.getToast(RegisterActivity.this).showToast(tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyVerificationCodeAction(String phone) {
        new VerificationCodeAction(this, this, phone, 1).sendMessage(true, getString(com.teldalia.kt.R.string.tips_network_waiting));
    }

    @Override
    public void onClick(View v) {
        // Field text is passed untrimmed; any checks happen in the presenter.
        if (v.getId() == R.id.register_btn_register) {// 注册按钮
            if (Utils.IS_FOREIGN_VERSION) {
                // In the foreign layout the last argument is the email text, where the other path
                // passes the SMS code.
                this.registerPresenter.submitOldRegister(mEditName.getText().toString(), mEditPassWord.getText().toString(), mEditRePW.getText().toString(), mEditEmail.getText().toString());
            } else {
                // The email text is read and passed even though its row is hidden in this layout.
                this.registerPresenter.submitRegister(mEditName.getText().toString(), mEditPassWord.getText().toString(), mEditRePW.getText().toString(), mEditCode.getText().toString(), mEditEmail.getText().toString(), "");
            }

        } else if ((v.getId() == R.id.register_img_xy) || (v.getId() ==
                R.id.register_btn_tyxy)) {// 是否同意协议动画;是否同意协议
            this.registerPresenter.toggleAgreement();
        } else if (v.getId() == R.id.register_btn_xy) {// 协议内容文字
            this.registerPresenter.goToWebPage();

        } else if (v.getId() == R.id.login_btn_regist) {
            this.registerPresenter.goToLogin();
        }else if(v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton){
            toBack();
        }else if(v.getId() == R.id.register_btn_code){
            this.registerPresenter.requestVerificationCode(mEditName.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // On API 21 and above the content is laid out behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        findView();
        // The presenter receives the application context, not this activity, together with this
        // activity as its view.
        this.registerPresenter = new RegisterPresenter(getApplicationContext(),this);
        // Runs before setOnClickListener, so the presenter has read the launching Intent before
        // any click can reach it.
        this.registerPresenter.initBindMode(getIntent());
        setOnClickListener();
        initData();
    }

    private void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released here; the field is null after destroy.
        this.registerPresenter.destroy();
        this.registerPresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The activity finishes at once, and the key is reported as unhandled.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name "ZC" must match the one passed to onPageStart in onResume so that the page
        // session is paired.
        MobclickAgent.onPageEnd("ZC");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ZC");
        MobclickAgent.onResume(this);
    }

    @Override
    public void addAliosDataEvent(String power) {

    }

    public void showProgressDlg(String tip) {
        // Each call creates a new dialog and overwrites the field, so dismissProgressDlg only
        // reaches the one created last.
        dialog = new CustomProgressDialog(this).createDialog(com.teldalia.kt.R.drawable.refresh_normal).setMessage(tip);
        dialog.show();
    }

    @Override
    public void updateBtnAgreeXYBackGround(int id) {
        mBtnAgreeXY.setImageResource(id);
    }

    /**
     * The presenter uses this to drive the get-code button, for example its countdown text,
     * background and whether it can be clicked.
     */
    @Override
    public void updateBtnCodeUI(boolean clickable, int id, String text) {
        mBtnCode.setText(text);
        mBtnCode.setBackgroundResource(id);
        mBtnCode.setClickable(clickable);
    }

    /**
     * 用户输入时候的监听
     */
    class EditNameChangedListener implements TextWatcher {

        /**
         * Holds the text from the latest onTextChanged, which afterTextChanged uses to put the
         * cursor at the end.
         */
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        /**
         * Going past 30 characters only shows a toast; the text is not cut.
         */
        private final int charMaxNum = 30;

        @Override
        public void afterTextChanged(Editable s) {
                // 设置光标定位在最后
                mEditName.setSelection(temp.length());
                // 超出长度限制
                if (temp.length() > charMaxNum) {
                    ToastCustom.getToast(RegisterActivity.this).showToast(getString(com.teldalia.kt.R.string.register_hint_name), Toast.LENGTH_SHORT).show();
                }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A lone space is cleared; setText calls this listener again with empty text, which
            // returns at the length check.
            temp = s;
                if(" ".equals(s.toString())){
                    mEditName.setText("");
                    return;
                }

            if ( s.length() == 0){
                 return;
            }

            // 在第4、9位插入空格分组
            StringBuilder sb = new StringBuilder();
            // Digits are copied while the user's own spaces are dropped, except at input positions
            // 3 and 8. When sb reaches 4 or 9 characters and does not end in a space, a space goes
            // before its last character. Example: "13812345678" gives "138 1" at i=3 and "138 1234
            // 5" at i=7, and ends as "138 1234 5678". Input that is already grouped keeps its
            // spaces at 3 and 8, so it comes out unchanged.
            for (int i = 0; i < s.length(); i++) {
                if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                    sb.append(s.charAt(i));
                    if (sb.length() == 4 || sb.length() == 9) {
                        if (sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
            }

            // setText fires this listener again; because the second pass yields the same string,
            // this check stops it from recursing.
            if (!sb.toString().equals(s.toString())) {
                char temp = 0x00;

                if (sb.length() > start) {
                    temp = sb.charAt(start);
                }

                // Replaces the whole text. The afterTextChanged that follows then moves the cursor
                // to the end.
                mEditName.setText(sb.toString());
            }
        }
    }

    /**
     * 用户输入时候的监听
     */
    class EditPassWordChangedListener implements TextWatcher {

        private CharSequence temp;
        private int editStart;
        private int editEnd;
        /**
         * Most characters allowed in the password field.
         */
        private final int charMaxNum = 16;

        @Override
        public void afterTextChanged(Editable s) {

            // The cursor position after the edit marks the character that was just typed.
            this.editStart = mEditPassWord.getSelectionStart();
            this.editEnd = mEditPassWord.getSelectionEnd();

            // 超出设定的长度限制
            if (this.temp.length() > charMaxNum) {
                // Removes the character before the cursor and restores the cursor. Example: typing
                // a 17th character at the end leaves the cursor at 17, deletes 16..17 and then
                // selects min(17, 16) = 16.
                s.delete(this.editStart - 1, this.editEnd);
                editStart = this.editStart;
                mEditPassWord.setText(s);
                mEditPassWord.setSelection(Math.min(editStart, mEditPassWord.length()));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The text is captured before the edit so that afterTextChanged can test its length.
            this.temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * 用户输入时候的监听
     */
    class EditRePassWordChangedListener implements TextWatcher {

        private CharSequence temp;
        private int editStart;
        private int editEnd;

        private final int charMaxNum = 16;

        @Override
        public void afterTextChanged(Editable s) {

            // Same limit and trimming as the password watcher, applied to the repeat field.
            this.editStart = mEditRePW.getSelectionStart();
            this.editEnd = mEditRePW.getSelectionEnd();

            // 超出设定的长度限制
            if (this.temp.length() > charMaxNum) {
                // Deletes the character before the cursor; the cursor is then clamped to the new
                // length.
                s.delete(this.editStart - 1, this.editEnd);
                editStart = this.editStart;
                mEditRePW.setText(s);
                mEditRePW.setSelection(Math.min(editStart, mEditRePW.length()));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
