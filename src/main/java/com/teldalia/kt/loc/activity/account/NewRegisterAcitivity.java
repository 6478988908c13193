/*
 * Runs the account registration screen in one of two modes picked by Utils.IS_FOREIGN_VERSION: a
 * phone, password and SMS-code form, or a name, password, repeat-password and email form. In phone
 * mode, asking for a code first fetches an image captcha (ImageVerificationCodeAction). Submitting
 * that captcha (SubImageVerificationCodeAction) starts a 60-second resend countdown. Registration
 * goes through NewRegisterPresenter, and doRegisterAction sends the RegisterAction. The name/email
 * form is checked locally and sent as OldRegisterAction. Every server reply comes back through
 * noticeSuccess into handleAction, which picks what to do by the action's class and may close the
 * screen. State shared across handlers: passState for password visibility, mPrivacyState for
 * agreement consent, the single captcha dialog and the countdown timer.
 */
package com.teldalia.kt.loc.activity.account;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.teldalia.kt.loc.inf.account.RegisterContract;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.account.NewRegisterPresenter;
import com.teldalia.kt.loc.widget.ImageVerificationDialog;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.res.widget.CountryDialog;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;

/**
 * Serves as the click listener for every tappable view, the receiver of the country picker's
 * choice and the View side of the registration contract.
 */
public class NewRegisterAcitivity extends BaseActivity implements View.OnClickListener, CountryDialog.OnAreaCodeListener, RegisterContract.View {

    private TextView mCountry;
    private EditText mPhone;
    private ImageView mPhoneClear;
    private EditText mPass;
    private ImageView mPassState;
    private EditText mCode;
    private TextView mGetCode;
    private ImageView mLocalMore;
    private ImageView mCheckPrivacy;

    private NewRegisterPresenter mPresenter;
    private ImageVerificationDialog mCodeDialog;

    /**
     * Header image that the focus listener and the text watchers swap between the show-password
     * and hide-password drawables.
     */
    private ImageView mPassRelation;

    private static final int PRIVACY_DISAGREED = 0;
    private static final int PRIVACY_AGREED = 1;
    /**
     * Starts at -1 and is set to PRIVACY_DISAGREED in initView. Only PRIVACY_AGREED counts as
     * consent when registering.
     */
    private int mPrivacyState = -1;

    private static final int PASSWORD_STATE_VISIBLE = 1;
    private static final int PASSWORD_STATE_INVISIBLE = -1;
    /**
     * Three values are in use: 0 means the eye icon was never toggled, 1 means visible and -1
     * means hidden.
     */
    private int passState = 0;
    /**
     * Tells CursorChangeListener which kind of field it is attached to.
     */
    private static final int FLAG_PASSWORD = 2;
    private static final int FLAG_ACCOUNT = 1;
    private static final long ONCE_TIME = 1000;
    /**
     * Countdown of 60000 ms with a tick every 1000 ms.
     */
    private static final long TOTAL_TIME = 60 * ONCE_TIME;

    /**
     * Views for the name/email form shown in foreign-version mode; the layout holding the phone
     * form is hidden in that mode.
     */
    private RelativeLayout not_aboard_rl;
    private LinearLayout aboard_rl;
    private EditText register_editname;
    private EditText register_editpw;
    private EditText register_editrepw;
    private EditText register_editemail;

    /**
     * TitleBar
     */
    private void initHead(){
        // The back arrow's id comes from the shared library's R class, not this module's. initHead
        // must run before initView so mPassRelation is set before any watcher or focus listener
        // uses it.
        ImageView mBack = (ImageView) findViewById(com.teldalia.kt.R.id.img_arrow);
        mBack.setOnClickListener(this);
        mPassRelation = (ImageView) findViewById(R.id.img_head_bg);
    }

    private void initView(){
        mCountry = (TextView) findViewById(R.id.txt_locale_country);
        mPhone = (EditText) findViewById(R.id.edt_phone);
        mPhoneClear = (ImageView) findViewById(R.id.img_delete_phone);
        mPass = (EditText) findViewById(R.id.edt_pass);
        mPassState = (ImageView) findViewById(R.id.img_eye);
        mCode = (EditText) findViewById(R.id.edt_code);
        mGetCode = (TextView) findViewById(R.id.txt_get_code);
        mLocalMore = (ImageView) findViewById(R.id.locale_country_icon);
        mCheckPrivacy = (ImageView) findViewById(R.id.img_privacy_check);
        TextView cTxtWarn = (TextView) findViewById(R.id.txt_privacy_warn);
        TextView cTxtShow = (TextView) findViewById(R.id.txt_privacy_show);
        Button cTxtRegister = (Button) findViewById(R.id.btn_register);

        Button cTxtLogin = (Button) findViewById(R.id.btn_2_login);


        mCountry.setOnClickListener(this);
        mPhoneClear.setOnClickListener(this);
        mPassState.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mCheckPrivacy.setOnClickListener(this);
        mLocalMore.setOnClickListener(this);

        cTxtWarn.setOnClickListener(this);
        cTxtShow.setOnClickListener(this);
        cTxtRegister.setOnClickListener(this);
        cTxtLogin.setOnClickListener(this);



        // The watchers on the password fields keep the header image in step with passState, and
        // the phone watcher shows or hides the clear icon.
        mPass.addTextChangedListener(new PasswordWatcher());
        mPass.setOnFocusChangeListener(new CursorChangeListener(FLAG_PASSWORD));
        mPhone.addTextChangedListener(new PhoneWatcher());
        mPhone.setOnFocusChangeListener(new CursorChangeListener(FLAG_ACCOUNT));
        mCode.setOnEditorActionListener(new GoRegisterAction());

        not_aboard_rl = (RelativeLayout) findViewById(R.id.not_aboard_rl);
        aboard_rl = (LinearLayout) findViewById(R.id.aboard_rl);
        register_editname = (EditText) findViewById(R.id.register_editname);
        register_editpw =  (EditText)findViewById(R.id.register_editpw);
        register_editrepw = (EditText)findViewById(R.id.register_editrepw);
        register_editemail = (EditText)findViewById(R.id.register_editemail);

        // The foreign-form password fields reuse the same watchers. Only mPass, though, can change
        // passState through the eye icon.
        register_editpw.addTextChangedListener(new PasswordWatcher());
        register_editpw.setOnFocusChangeListener(new CursorChangeListener(FLAG_PASSWORD));
        register_editrepw.addTextChangedListener(new PasswordWatcher());
        register_editrepw.setOnFocusChangeListener(new CursorChangeListener(FLAG_PASSWORD));

        // Exactly one of the two forms stays visible. The register description text is hidden only
        // in foreign-version mode.
        if (Utils.IS_FOREIGN_VERSION) {
            not_aboard_rl.setVisibility(View.GONE);
            aboard_rl.setVisibility(View.VISIBLE);
            findViewById(R.id.txt_register_description).setVisibility(View.GONE);
        }else{
            not_aboard_rl.setVisibility(View.VISIBLE);
            aboard_rl.setVisibility(View.GONE);
        }

        // 默认是请选择
        mPrivacyState = PRIVACY_DISAGREED;
    }

    /**
     * Changes the header image only when a field gains focus; losing focus leaves the image as it
     * is.
     */
    private class CursorChangeListener implements View.OnFocusChangeListener {

        private int mFlag;

        public CursorChangeListener(int flag) {
            mFlag = flag;
        }


        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focusing the account field always shows the show-password image.
            if (FLAG_ACCOUNT == mFlag) {
                if (hasFocus) {
                    mPassRelation.setImageResource(R.drawable.login_cute_show_password);
                }
            }

            // For password focus the choice uses mPass's text and passState. Empty text or the
            // visible state gives the show image; states 0 and -1 both give the hide image.
            if (FLAG_PASSWORD == mFlag) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(mPass.getText().toString())) {
                        mPassRelation.setImageResource(R.drawable.login_cute_show_password);
                    } else {
                        if (PASSWORD_STATE_VISIBLE == passState) {
                            mPassRelation.setImageResource(R.drawable.login_cute_show_password);
                        } else {
                            mPassRelation.setImageResource(R.drawable.login_cute_hide_password);
                        }
                    }
                }
            }
        }
    }

    // 获得验证码
    private void getCode() {
        // Needs a non-empty phone number and a network connection; otherwise it shows a toast and
        // sends nothing. The captcha image arrives later through noticeSuccess and handleAction.
        String phone = mPhone.getText().toString();
        if ( TextUtils.isEmpty(phone) ){
            displayToast(com.teldalia.kt.R.string.register_hint_phone);
            return;
        }
        if ( !SocketUtils.hasNetwork(this) ){
            displayToast(com.teldalia.kt.R.string.err_network);
            return;
        }
        ImageVerificationCodeAction cAction = new ImageVerificationCodeAction(this, this, phone, 1);
        cAction.sendMessage(true, getString(com.teldalia.kt.R.string.tips_network_waiting));
    }

    /**
     * Uses the changed field's own text. Empty text always gives the show image. Non-empty text
     * gives the show image only when passState is 1; for example, state 0 or -1 with text "a"
     * gives the hide image.
     */
    private class PasswordWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (0 == passState) {
                if (TextUtils.isEmpty(s)) {
                    mPassRelation.setImageResource(R.drawable.login_cute_show_password);
                } else {
                    mPassRelation.setImageResource(R.drawable.login_cute_hide_password);
                }
            } else {
                if (TextUtils.isEmpty(s)) {
                    mPassRelation.setImageResource(R.drawable.login_cute_show_password);
                } else {
                    if (1 == passState) {
                        mPassRelation.setImageResource(R.drawable.login_cute_show_password);
                    } else {
                        mPassRelation.setImageResource(R.drawable.login_cute_hide_password);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * The clear icon appears only while the phone field has text. INVISIBLE keeps its layout
     * space, so the row does not shift.
     */
    private class PhoneWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                mPhoneClear.setVisibility(View.INVISIBLE);
            } else {
                mPhoneClear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Fires on either the action id defined in resources or IME_ACTION_GO and sends the form for
     * the current mode, the same way the register button does.
     */
    private class GoRegisterAction implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == getResources().getInteger(R.integer.button_register)
                    || actionId == EditorInfo.IME_ACTION_GO) {
                if (Utils.IS_FOREIGN_VERSION){
                    toRegisterFV(register_editname.getText().toString()
                            ,register_editpw.getText().toString()
                            ,register_editrepw.getText().toString()
                            ,register_editemail.getText().toString());
                }else{
                    toRegister();
                }

            }
            // Returning false leaves the event unconsumed, so the editor's default handling still
            // runs.
            return false;
        }
    }

    /**
     * Started only after the captcha is accepted in handleAction, and cancelled in onDestroy.
     */
    private CountDownTimer mTimer = new CountDownTimer(TOTAL_TIME, ONCE_TIME) {

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division floors the remaining time. For example, 59999 ms gives "59s" and
            // 1000 ms gives "1s".
            String second = String.valueOf(millisUntilFinished / ONCE_TIME) + "s";

            String hint = String.format(getString(R.string.register_get_again), second);

            mGetCode.setText(hint);
            // The code button stays disabled for the whole countdown, so no second request can be
            // sent until onFinish re-enables it.
            mGetCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            mGetCode.setText(R.string.register_btn_code);
            mGetCode.setEnabled(true);
        }
    };


    /**
     * Hands the raw field values to the presenter without checking them here. The request itself
     * is built in doRegisterAction, which reads the fields again.
     */
    private void toRegister() {
        String phone = mPhone.getText().toString();
        String pass = mPass.getText().toString();
        String code = mCode.getText().toString();
        // A state of -1 or PRIVACY_DISAGREED both give false.
        boolean checked = (mPrivacyState == PRIVACY_AGREED ? true : false);

        mPresenter.submitRegistration(phone, pass, code, checked);
    }

    /**
     * The chosen text is later split on '+' in verificationCode and doRegisterAction to get the
     * area code. The dialog is found by the "area" tag it was shown under in onClick.
     */
    @Override
    public void onSelected(String area) {
        mCountry.setText(area);
        CountryDialog cDialog = (CountryDialog) (getSupportFragmentManager().findFragmentByTag("area"));
        if ( cDialog.isVisible() ){
            cDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        initHead();
        initView();

        mPresenter = new NewRegisterPresenter(this, this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating mGetCode after the activity is gone.
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.teldalia.kt.R.id.img_arrow:
                finish();
                break;
            case R.id.txt_locale_country:
            case R.id.locale_country_icon:
                // A new picker is created on every tap. The listener is set right after show(),
                // before the user can make a choice.
                final CountryDialog cDialog = new CountryDialog();
                cDialog.show(getSupportFragmentManager(), "area");
                cDialog.setListener(this);
                break;
            case R.id.img_delete_phone:
                // Clearing the text triggers PhoneWatcher, which hides the clear icon again.
                mPhone.getText().clear();
                break;
            case R.id.img_eye:
                String passwrod = mPass.getText().toString();
                // Taps are ignored while the password is empty, so passState stays 0 until there
                // is text.
                if ( TextUtils.isEmpty(passwrod) ){
                    return;
                }
                // Toggle trace: state 0 (first tap) goes to visible, 1 goes to hidden and -1 goes
                // to visible.
                if ( passState != 0 && passState != PASSWORD_STATE_INVISIBLE ){
                    passState = PASSWORD_STATE_INVISIBLE;
                    mPassState.setImageResource(R.drawable.password_invisual);
                    mPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                }else{
                    passState = PASSWORD_STATE_VISIBLE;
                    mPassState.setImageResource(R.drawable.password_visual);
                    mPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Changing the input type resets the cursor, so it is moved back to the end of the
                // text.
                int length = passwrod.length();
                mPass.setSelection(length);
                break;
            case R.id.txt_get_code:
                getCode();
                break;
            case R.id.img_privacy_check:
                // Any state other than PRIVACY_AGREED, including the initial one, becomes agreed
                // on tap.
                if (mPrivacyState == PRIVACY_AGREED) {
                    mCheckPrivacy.setImageResource(com.teldalia.kt.R.drawable.register_check_no);
                    mPrivacyState = PRIVACY_DISAGREED;
                } else {
                    mCheckPrivacy.setImageResource(com.teldalia.kt.R.drawable.register_check_yes);
                    mPrivacyState = PRIVACY_AGREED;
                }
                break;
            case R.id.txt_privacy_warn:
            case R.id.txt_privacy_show:
                // Both agreement links open the same web page. The page is a bundled asset in
                // foreign-version mode and a remote page otherwise.
                Intent i = new Intent(this, WebActivity.class);
                i.putExtra("title", getString(R.string.register_xy));
                if (Utils.IS_FOREIGN_VERSION) {
                    i.putExtra("url", "file:///android_asset/agreement_abroad.html");
                } else {
                    i.putExtra("url", "http://news.vendor.example/user_protocol.html");
                }
                startActivity(i);
                break;
            // Same mode dispatch as GoRegisterAction.
            case R.id.btn_register:
                if(Utils.IS_FOREIGN_VERSION){
                    toRegisterFV(register_editname.getText().toString()
                            ,register_editpw.getText().toString()
                            ,register_editrepw.getText().toString()
                            ,register_editemail.getText().toString());
                }else{
                    toRegister();
                }
                break;
            // Closes the screen the same way the back arrow does.
            case R.id.btn_2_login:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showToast(String msg) {
        // Takes an already-resolved string and uses ToastCustom, while displayToast takes a
        // resource id and uses the platform Toast.
        ToastCustom.getToast(this).showToast(msg, Toast.LENGTH_SHORT).show();
    }

    public void displayToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /******************************KT Request*******************************************/
    private void showCodeDialog(Bitmap codeBitmap) {
        // Builds and wires a new dialog only when none is open. While one is showing, a refreshed
        // captcha just replaces its bitmap, so mCodeDialog never refers to two open dialogs.
        if ( mCodeDialog == null || !mCodeDialog.isShowing() ){
            mCodeDialog = new ImageVerificationDialog(this).buildDialog(getString(com.teldalia.kt.R.string.register_edt_code),
                    getString(com.teldalia.kt.R.string.register_edt_code), codeBitmap);
            mCodeDialog.setVerificationListener(new ImageVerificationDialog.VerificationListener() {
                @Override
                public void refreshVerificationUI(String code) {
                    // An empty captcha entry only shows a hint and keeps the dialog open.
                    if (TextUtils.isEmpty(code)) {
                        displayToast(com.teldalia.kt.R.string.register_edt_code);
                        return;
                    }
                    verificationCode(code, mCountry.getText().toString().trim());
                }

                @Override
                public void getImageVerificationCode() {
                    // Refresh repeats the captcha request; the new image comes back through
                    // handleAction into this method's bitmap-replacing branch.
                    getCode();
                }
            });
            mCodeDialog.show();
        }else{
            mCodeDialog.setCodeBitmap(codeBitmap);
        }
    }

    public  void verificationCode( String imageCode , String country ){
        // "[+]" is a regex class matching a literal plus. For example, "Name +86" splits into
        // ["Name ", "86"], so area is "86". The text must contain a '+' followed by something, or
        // codes[1] does not exist.
        String[] codes = country.split("[+]");
        String area = codes[1];
        String phone = mPhone.getText().toString();
        SubImageVerificationCodeAction cAction = new SubImageVerificationCodeAction(this,this
                , phone, imageCode, 1, area);
        cAction.sendMessage(true, getString(com.teldalia.kt.R.string.tips_network_waiting));
    }

    private void handleAction(KtAction action) {
        // Every branch that shows a toast uses the server's result description as the message.
        String msg = action.getKtMessage().getResDesc();
        String phone = mPhone.getText().toString();
        if (action instanceof RegisterAction){
            showToast(msg);
            // Stores the phone number and empty strings under the listed preference keys with the
            // socket login method, then closes the screen.
            Utils.setSharedPreferencesAll(this ,new String[]{phone,"","",},new String[]{"key_nameex","password","socket_pass"},SocketManager.loginMethod);
            finish();
        }else if (action instanceof VerificationCodeAction){
            showToast(msg);
        }else if (action instanceof ImageVerificationCodeAction){
            if ( action.getKtMessage().getResCode() == 0 ){
                Bitmap codeBitmap = ((ImageVerificationCodeAction) action).getCodeBitmap();
                showCodeDialog(codeBitmap);
            }else{
                showToast(msg);
            }
        }else if (action instanceof SubImageVerificationCodeAction){
            // The captcha dialog is closed whether or not the code was accepted.
            if (mCodeDialog!=null && mCodeDialog.isShowing()){
                mCodeDialog.dismiss();
            }
            if (action.getKtMessage().getResCode() == 0){
                // 获取验证码成功
                mTimer.start();
            }else{
                showToast(msg);
            }
        }else if (action instanceof OldRegisterAction){
            // Stores mPhone's text, not the foreign-form name, before closing.
            displayToast(com.teldalia.kt.R.string.sign_success);
            Utils.setSharedPreferencesAll(this ,new String[]{phone,"","",},new String[]{"key_nameex","password","socket_pass"},SocketManager.loginMethod);
            finish();
        }
    }

    @Override
    public void doRegisterAction() {

        // Rebuilds the request from the views rather than from the values passed to the presenter.
        // The area comes from the country text under the same '+' rule as verificationCode.
        String phone = mPhone.getText().toString();
        String passwrod = mPass.getText().toString();
        String code = mCode.getText().toString();
        String[] codes = mCountry.getText().toString().split("[+]");
        String area = codes[1];
        RegisterAction cAction = new RegisterAction(this, this, phone, passwrod, code, "",area);
        cAction.sendMessage(true, getString(com.teldalia.kt.R.string.tips_network_waiting));
    }

    @Override
    public void noticeSuccess(KtAction action) {
        // The waiting dialog is dismissed before handling, because handleAction may finish the
        // activity or open the captcha dialog. The base class handling runs last.
        dismissDialog();
        handleAction(action);
        super.noticeSuccess(action);
    }

    public void notifyOldRegisterAction( String loginName , String loginPassword,String email){
        // The last argument is always "1" on this path.
        OldRegisterAction action = new OldRegisterAction(this,this,loginName,loginPassword,email,"1");
        action.sendMessage(true,getString(com.teldalia.kt.R.string.tips_network_waiting));
    }

    /**
     * Runs the checks in order and stops at the first failure with its own toast: network, name,
     * each password, matching passwords, email, then consent.
     */
    public void toRegisterFV(String phone, String passwrod, String passwordre,String email) {
        if (!SocketUtils.hasNetwork(this)) {
            showToast(getString(com.teldalia.kt.R.string.err_network));
            return;
        }

        // All spaces are removed first, so a name of only spaces counts as empty, and "a b" is
        // sent as "ab".
        phone = phone.replace(" ","");
        if (phone.length() <= 0) {
            showToast(getString(com.teldalia.kt.R.string.register_hint_name));
            return;
        }

        // A name containing '@' or '&' is rejected.
        if(phone.contains("@") || phone.contains("&")){
            showToast(getString(com.teldalia.kt.R.string.name_not_content));
            return;
        }
        if (passwrod.length() <= 0) {
            showToast(getString(com.teldalia.kt.R.string.register_hint_pass));
            return;
        }

        if (!RegExp.PassWordRegExp(passwrod)){
            showToast(getString(com.teldalia.kt.R.string.edit_hint_password));
            return;
        }

        if (passwordre.length() <= 0) {
            showToast(getString(com.teldalia.kt.R.string.register_hint_repass));
            return;
        }

        // Each password must pass RegExp.PassWordRegExp on its own, so the mismatch message
        // appears only when both are valid but different.
        if (!RegExp.PassWordRegExp(passwordre)){
            showToast(getString(com.teldalia.kt.R.string.edit_hint_repassword));
            return;
        }

        if (!passwrod.equals(passwordre)) {
            showToast(getString(com.teldalia.kt.R.string.register_hint_passw));
            return;
        }

        if (TextUtils.isEmpty(email)){
            showToast(getString(com.teldalia.kt.R.string.register_hint_email));
            return;
        }

        if (!RegExp.EmailRegExp(email)){
            showToast(getString(com.teldalia.kt.R.string.edit_hint_email));
            return;
        }

        // Consent is checked last, so the agreement toast appears only after every field is valid.
        if (mPrivacyState == PRIVACY_AGREED) {
            notifyOldRegisterAction(phone, passwrod, email);
        } else {
            showToast(getString(com.teldalia.kt.R.string.register_hint_xy));
        }
    }

}
