/*
 * Shows the about screen: app version, update check, user agreement and privacy pages, contact
 * entry and, in some builds, feedback and sharing. Taps on the rows reach onClick, which either
 * opens WebActivity with a title and URL, opens ContactUsActivity, or asks the AboutUsPresenter to
 * check for updates, download or share. The presenter answers through the IAboutUsView callbacks:
 * notifyCheckUpdate closes the progress dialog, updateVersionInfo offers the download, and
 * notifyFileSaved passes a saved file to the system as an Android package.
 * Utils.IS_FOREIGN_VERSION and Utils.isODM decide which rows show and which URLs load.
 */
package com.teldalia.kt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.activity.ContactUsActivity;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.IAboutUsView;
import com.teldalia.kt.loc.presenter.AboutUsPresenter;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

/**
 * 关于我们
 *
 */
public class AboutUsActivity extends BaseActivity implements IAboutUsView, View.OnClickListener {


    private TextView titleText;

    /**检查更新*/
    private RelativeLayout checkUpdateLayout;

    /**有新版本标记*/
    private ImageView hasUpdateImage;

    /**用户协议*/
    private RelativeLayout userAgreementLayout;

    /**联系我们*/
    private RelativeLayout contactUsLayout;

    /**意见反馈*/
    private RelativeLayout feedbackLayout;

    /**去分享*/
    private RelativeLayout shareLayout;

    /**当前版本号*/
    private TextView versionText;

    private AboutUsPresenter presenter;

    private ImageView titleLeftButton;

    private TextView titleNameText;

    /**
     * Replaced on every contact tap; only the latest Intent is kept.
     */
    private Intent contactIntent;

    /**
     * 监听器
     */
    private void setListener(){
        // Sends the five rows of the older layout to onClick, which tells them apart by view id.
        checkUpdateLayout.setOnClickListener(this);
        userAgreementLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    /**
     * onClick finishes the activity when the view with this back button's id is tapped.
     */
    private void initTitleBar(){
        titleNameText = (TextView) findViewById(R.id.ivTitleName);
        titleNameText.setText(R.string.about_us);

        titleLeftButton = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        titleLeftButton.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the older layout's rows, fills in the version, then hides rows by build flag before
     * attaching listeners.
     */
    private void findView(){

        checkUpdateLayout = (RelativeLayout) findViewById(R.id.rl_check_updata);
        userAgreementLayout = (RelativeLayout) findViewById(R.id.rl_user_agressment);
        contactUsLayout = (RelativeLayout) findViewById(R.id.rl_contact_us);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback_information);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_to_share);

        versionText = (TextView) findViewById(R.id.versionNumberText);
        // The label is joined to "V " and the version by plain concatenation, unlike initNewView,
        // which uses the same resource as a format string.
        versionText.setText(getString(R.string.current_version_code)+"V "+Utils.mAppVersion);

        // Foreign builds drop share, feedback and the separator line.
        if(Utils.IS_FOREIGN_VERSION){
            shareLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.GONE);
            View starLine = findViewById(R.id.spilt_line);
            starLine.setVisibility(View.GONE);
        }
        // Checked separately from the foreign flag, so a build with both flags also loses the
        // update row.
        if(Utils.isODM){
            checkUpdateLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.GONE);
        }

        // Runs last so every field it uses has already been looked up.
        setListener();
    }

    private ImageView imgExit;
    private TextView txtExit;

    /**
     * The exit image closes the activity directly instead of going through onClick, and the
     * right-hand action text is hidden.
     */
    private void initCustomActionBar(){
        imgExit = (ImageView)findViewById(R.id.img_exit);
        imgExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutUsActivity.this.finish();
            }
        });
        titleText = (TextView)findViewById(R.id.txt_activity_title);
        titleText.setText(R.string.new_set_func_watch_about);
        txtExit = (TextView)findViewById(R.id.txt_action);
        txtExit.setVisibility(View.GONE);
    }
    private TextView txtAppVersion;
    private LinearLayout lnlCheckUpdate,lnlMail;
    private LinearLayout txtContact,txtyinsi;
    private void initNewView(){
        txtAppVersion = (TextView)findViewById(R.id.txt_app_version);
        // current_version_code is a format pattern here, with Utils.mAppVersion as its single
        // argument.
        txtAppVersion.setText(String.format(getString(R.string.current_version_code),Utils.mAppVersion));
        lnlCheckUpdate = (LinearLayout)findViewById(R.id.lnl_check_update);
        // onClick also checks this flag, so the update check cannot start on foreign builds.
        if(Utils.IS_FOREIGN_VERSION){
            lnlCheckUpdate.setVisibility(View.GONE);
        }
        txtContact = (LinearLayout) findViewById(R.id.txt_contract);
        lnlMail = (LinearLayout)findViewById(R.id.lnl_contancts_us);
        txtyinsi = (LinearLayout)findViewById(R.id.txt_yinsi);
        // All four rows share onClick, which dispatches on their ids.
        lnlCheckUpdate.setOnClickListener(this);
        lnlMail.setOnClickListener(this);
        txtyinsi.setOnClickListener(this);
        txtContact.setOnClickListener(this);

        hasUpdateImage = (ImageView)findViewById(R.id.img_has_update);
        // The new-version badge starts hidden.
        hasUpdateImage.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // The activity is passed both as the context and as the IAboutUsView that receives the
        // presenter's callbacks.
        presenter = new AboutUsPresenter(this,this);

        initCustomActionBar();
        initNewView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released before the field is cleared so the presenter can drop its work and its
        // reference to this view.
        presenter.release();
        presenter = null;
    }

    @Override
    public void showToast(String message) {
        ToastCustom.getToast(this).showToast(message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateUpdateState(boolean state) {
    }

    @Override
    public void notifyFileSaved(File savedFile) {
        // ACTION_VIEW with a file Uri and the package-archive MIME type lets the system installer
        // open the saved file.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(savedFile),"application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share SDK so share flows started by presenter.share()
        // get their outcome.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page "A" is ended here and started again in onResume, so each visible period is tracked
        // as one page view.
        MobclickAgent.onPageEnd("A");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("A");
        MobclickAgent.onResume(this);

    }

    @Override
    public void updateVersionInfo(String version,String content) {
        // The dialog shows the new version and its notes; OK starts presenter.downloadApk and
        // cancel does nothing.
        new ConfirmDialog(this).createDialogVersion(version,content,getString(R.string.check_new_update),getString(R.string.update_next),
                new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickOK() {
                presenter.downloadApk();
            }

            @Override
            public void clickcan() {

            }
        }).show();
    }

    @Override
    public void notifyCheckUpdate() {
        // Closes the progress dialog that onClick opened just before presenter.checkUpdate.
        dismissProgressDlg();
    }

    @Override
    public void onClick(View v) {
        // Old and new layout ids map in pairs to the same actions: rl_check_updata and
        // lnl_check_update, rl_user_agressment and txt_contract, rl_contact_us and
        // lnl_contancts_us.
        int id = v.getId();
        if (id == R.id.rl_check_updata) {
            // The progress dialog is shown before the request so notifyCheckUpdate has one to
            // dismiss.
            if (!Utils.IS_FOREIGN_VERSION) {
                // 检查更新
                showProgressDlg(getString(R.string.check_ble_update));
                presenter.checkUpdate();
            }
        } else if (id == R.id.rl_user_agressment) {
            Intent intent = new Intent(this, WebActivity.class);
            // 请阅读用户协议/隐私政策/信息授权书
            intent.putExtra("title", getString(R.string.register_xy));
            // Foreign builds load a bundled asset page; others load user_protocol.html under the
            // base from Utils.getAdUrlStr().
            if (Utils.IS_FOREIGN_VERSION) {
                intent.putExtra("url", "file:///android_asset/agreement_abroad.html");
            } else {
                intent.putExtra("url", Utils.getAdUrlStr() + "user_protocol.html");
            }
            startActivity(intent);

        } else if (id == R.id.rl_contact_us) {
            contactIntent = new Intent(this, ContactUsActivity.class);
            startActivity(contactIntent);

        } else if (id == R.id.rl_feedback_information) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", getString(R.string.feedback));
            // The feedback page address comes from the presenter rather than a fixed path.
            intent.putExtra("url", presenter.getComplainUrl());
            startActivity(intent);

        } else if (id == R.id.rl_to_share) {
            presenter.share();
        } else if(id == R.id.ivTitleBtnLeftButton){
            finish();
        }else if(id == R.id.lnl_check_update){
            if (!Utils.IS_FOREIGN_VERSION) {
                // 检查更新
                showProgressDlg(getString(R.string.check_ble_update));
                presenter.checkUpdate();
            }
        } else if(id == R.id.txt_contract){
            Intent intent = new Intent(this, WebActivity.class);
            // 请阅读用户协议/隐私政策/信息授权书
            intent.putExtra("title", getString(R.string.register_xy));
            if (Utils.IS_FOREIGN_VERSION) {
                intent.putExtra("url", "file:///android_asset/agreement_abroad.html");
            } else {
                 intent.putExtra("url",Utils.getAdUrlStr() + "user_protocol.html");
            }
            startActivity(intent);
        }else if(id == R.id.lnl_contancts_us){
            contactIntent = new Intent(this, ContactUsActivity.class);
            startActivity(contactIntent);
        }else if (id == R.id.txt_yinsi) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", getString(R.string.abardeen_yinsi));
            // Both privacy pages load from the server base; foreign builds get the English file
            // name.
            if (Utils.IS_FOREIGN_VERSION) {
                intent.putExtra("url", Utils.getAdUrlStr() + "user_privacy_en.html");
            } else {
                intent.putExtra("url", Utils.getAdUrlStr() + "user_privacy.html");

            }
            startActivity(intent);
        }
    }
}
