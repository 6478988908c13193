/*
 * Shows a QR code image with its creation time and lets the user refresh the code or share it.
 * onCreate builds the presenter, binds the action bar and views, and passes the intent extras to
 * the presenter, which sends the image, time and label text back through the update callbacks.
 * Taps, activity results and the back key all go to the presenter. The share button is hidden in
 * SDK, ODM and foreign builds. Page visits are reported to the Umeng analytics agent under the
 * name "QR".
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.IQRCodeView;
import com.teldalia.kt.loc.presenter.QRCodePresenter;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class QRCodeActivity extends BaseActivity implements IQRCodeView, View.OnClickListener {

    private ImageView mIv_QRCode;
    private TextView mTv_CreatedTime;
    private TextView mBtn_Update;
    private RelativeLayout mRL_EditCode;
    private ImageView mMenu;

    private ImageView mRightImageView;

    private TextView rightViewText;
    private QRCodePresenter qrCodePresenter;

    private void findView() {
        mIv_QRCode = (ImageView) findViewById(R.id.iv_show_qrcode);
        mTv_CreatedTime = (TextView) findViewById(R.id.qrcode_time);
        mBtn_Update = (TextView) findViewById(R.id.qrcode_update);
        // The share button is hidden when any one of the three build flags is set, and shown
        // otherwise.
        if (Utils.IS_SDK || Utils.isODM || Utils.IS_FOREIGN_VERSION){
            mBtn_Update.setVisibility(View.GONE);
        }else{
            mBtn_Update.setVisibility(View.VISIBLE);
        }
    }

    private void initCustomActionBar() {
        ((ImageView) findViewById(com.teldalia.kt.R.id.img_exit)).setOnClickListener(this);
        ((TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title)).setText(R.string.objectmsg_qrcode);
        TextView textView = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        // Kept in rightViewText so updateRightViewText can later change this same refresh label.
        rightViewText = textView;
        textView.setVisibility(View.VISIBLE);
        textView.setText(getString(R.string.refresh));
        textView.setOnClickListener(this);
        mMenu = (ImageView) findViewById(com.teldalia.kt.R.id.img_menu);
        // The menu icon stays hidden; updateRightImageView only enables it.
        mMenu.setVisibility(View.GONE);
    }

    private void initTitleBar() {
        ((TextView) findViewById(com.teldalia.kt.R.id.ivTitleName)).setText(R.string.objectmsg_qrcode);
        ImageView ivLeftButton = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        ivLeftButton.setVisibility(View.VISIBLE);
        ivLeftButton.setOnClickListener(this);

        mRightImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        if (Utils.IS_SDK || Utils.isODM || Utils.IS_FOREIGN_VERSION) {
            mRightImageView.setVisibility(View.GONE);
        } else {
            mRightImageView.setVisibility(View.VISIBLE);
        }
        mRightImageView.setOnClickListener(this);
        mRightImageView.setImageResource(R.drawable.share_code);
        mRightImageView.setEnabled(false);

    }

    /**
     * 设置点击监听事件
     */
    private void setOnClickListener() {
        mIv_QRCode.setOnClickListener(this);
        mBtn_Update.setOnClickListener(this);
    }

    /**
     * 返回
     */
    private void toBack() {
        finish();
    }

    @Override
    public void notifyToast(String msg) {
        ToastCustom.getToast(QRCodeActivity.this).showToast(msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 返回
     */
    @Override
    public void notifyToBack() {
        toBack();
    }

    /**
     * Dialog requests from the presenter are ignored, so this screen shows no progress dialog.
     */
    @Override
    public void notifyShowDialog(String msg) {

    }

    @Override
    public void notifyDismissDialog() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is forwarded as is; the presenter checks the request and result codes.
        qrCodePresenter.handleActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        // The refresh text, the right title button and the menu icon all ask for a new binding
        // code, while the "update" button shares the current one.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton || v.getId() == com.teldalia.kt.R.id.img_menu
                || v.getId() == com.teldalia.kt.R.id.txt_action) {
            qrCodePresenter.requestBindCode();
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton || v.getId() == com.teldalia.kt.R.id.img_exit) {
            toBack();
        } else if (v.getId() == R.id.qrcode_update) {
            qrCodePresenter.shareQRCode(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcodeview);
        qrCodePresenter = new QRCodePresenter(getApplicationContext(), this);
        initCustomActionBar();
        findView();
        // Runs after findView so the image and time views exist when the presenter fills them;
        // click listeners are attached afterwards.
        qrCodePresenter.loadFromBundle(getIntent().getExtras());
        setOnClickListener();
    }

    @Override
    public void updateRightImageView() {
        mMenu.setEnabled(true);
    }

    @Override
    public void updateIvQRCode(Bitmap bm) {
        mIv_QRCode.setImageBitmap(bm);
    }

    @Override
    public void updateRightViewText(String text) {
        rightViewText.setVisibility(View.VISIBLE);
        rightViewText.setText(text);
    }

    @Override
    public void updateRLEditCode() {
        // Hides the edit row only if it has been bound.
        if (mRL_EditCode != null) {
            mRL_EditCode.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateTvCreatedTime(String time) {
        mTv_CreatedTime.setText(time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released and nulled once the activity is destroyed.
        qrCodePresenter.release();
        qrCodePresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The superclass is skipped for the back key, so the default back handling does not
            // close the screen and cancelEdit decides what happens.
            qrCodePresenter.cancelEdit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart with onResume pairs with onPageEnd with onPause below, so each visit is
        // timed from resume to pause.
        MobclickAgent.onPageStart("QR");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QR");
        MobclickAgent.onPause(this);
    }
}
