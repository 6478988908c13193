/*
 * Shows the About screen: the version label plus rows for the user agreement, the website,
 * contact, software help, password change, the update check, user-info return and app sharing.
 * onCreate picks the layout and which rows are visible from fixed build tags and from the selected
 * device's reported version, then sends every tappable row to onClick. onClick opens the offline
 * items at once, but the rest need a network connection and an unblocked state first. Sharing runs
 * through one socialService: setupSocialShare registers the platforms, showSharePopup sets
 * per-platform content and opens the popup, and onActivityResult passes sign-in results to the
 * matching SSO handler.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.ChildStatus;
import com.teldalia.kt.longsocket.ConnectionChecker;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.SharePopupWindow;
import com.teldalia.kt.utils.ActivityUtils;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.ShareConfig;
import com.teldalia.kt.utils.UpdateChecker;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

/**
 * 页面：关于我们
 *
 */
public class ActivityAboutUs extends BaseActivity implements View.OnClickListener {

    private TextView versionText; // 版本号所在文本
    private LinearLayout aboutUsLine; // 最上方的layout，包含返回箭头和“关于我们”几个字
    private TextView abardeenNetButton; // 进入网页的按钮
    /**
     * Share row; isSupportedBuild decides whether it is visible, and onClick handles it as
     * R.id.apk_share.
     */
    private LinearLayout apkShareLayout;

    /**
     * One share service instance is fetched from the factory under the "com.umeng.share"
     * descriptor. setupSocialShare, showSharePopup and onActivityResult all use it, so they act on
     * the same platform configuration.
     */
    private final UMSocialService socialService = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Device passed in by the launching intent; its IMEI is the key for the status lookup in
     * AppUtils.childStatusMap.
     */
    private Child child = null;
    private ChildStatus childStatus = null;

    private RelativeLayout updateRow;
    /**
     * A new window replaces this one on every share tap, and it forwards taps to shareHandler.
     */
    SharePopupWindow sharePopup;
    private RelativeLayout backInfoRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout variant is picked by comparing the build tag "kt01w" with fixed tags. The
        // same kind of tag test below decides the logo, the group header and the info-row
        // visibility.
        if("kt01w".equals("coolpad"))
        {
            setContentView(R.layout.about_us_layout_coolpad);
        }else {
            setContentView(R.layout.about_us_layout);
        }
        PowerManager powerManager = (PowerManager) this.getSystemService(
                Context.POWER_SERVICE);
        com.umeng.message.PushAgent.getInstance(this).onAppStart();

        versionText = (TextView) findViewById(R.id.versionNumberText);
        aboutUsLine = (LinearLayout) findViewById(R.id.line_about_us);
        aboutUsLine.setOnClickListener(this);

        versionText.setText(getResources().getString(R.string.current_version_code) + AppUtils.getVersionName(this));
        abardeenNetButton = (TextView) findViewById(R.id.btn_abardeen_net);

        updateRow = (RelativeLayout) findViewById(R.id.rl_check_updata);
        backInfoRow = (RelativeLayout) findViewById(R.id.rl_back_info);
        abardeenNetButton.setOnClickListener(this);
        updateRow.setOnClickListener(this);
        backInfoRow.setOnClickListener(this);
        findViewById(R.id.rl_change_pwd).setOnClickListener(this);
        findViewById(R.id.btn_abardeen_net).setOnClickListener(this);
        
        // The agreement, contact and software-operation rows get click handling only when the tag
        // is not "coolpad", the same test that chose the layout above.
        if(!"kt01w".equals("coolpad"))
        {
            findViewById(R.id.rl_user_agressment).setOnClickListener(this);
            findViewById(R.id.rl_contact_us).setOnClickListener(this);
            findViewById(R.id.software_operation).setOnClickListener(this); // 软件操作说明

        }
        apkShareLayout = (LinearLayout) findViewById(R.id.apk_share);
        apkShareLayout.setOnClickListener(this);


        // Platforms are registered once at creation, so the SSO handlers exist before any share or
        // sign-in result comes back to onActivityResult.
        setupSocialShare();


        if ("kt01w".equals("lebanon")) {
            findViewById(R.id.im_logo).setVisibility(View.GONE);
            findViewById(R.id.im_logo_lbn).setVisibility(View.VISIBLE);
        }else if("kt01w".equals("nologo")){
            findViewById(R.id.line_about_us_group).setVisibility(View.GONE);
            findViewById(R.id.im_logo).setVisibility(View.INVISIBLE);
        }else if("kt01w".equals("zhongxing")){
            findViewById(R.id.line_about_us_group).setVisibility(View.GONE);
            findViewById(R.id.im_logo).setVisibility(View.INVISIBLE);
        } else if ("kt01w".equals("india")) {
            findViewById(R.id.india_info).setVisibility(View.VISIBLE);
        }
        // The launching intent must carry a "child" extra; with no extras or no child, this line
        // or the IMEI lookup below throws.
        child = (Child) getIntent().getExtras().get("child");
        childStatus = AppUtils.childStatusMap.get(child.getImei());
        // Row visibility depends on the device's reported version. A version longer than five
        // characters that starts with "kt01w" in any case (e.g. "KT01W_V2") shows the user-info
        // return row and hides software help. Any other version, a version of exactly five
        // characters, or a missing status hides both rows.
        if(childStatus != null && childStatus.getDeviceVersion().length() > 5) {
            if (childStatus.getDeviceVersion().substring(0, 5).equalsIgnoreCase("kt01w")) {
                findViewById(R.id.line_above_software_operation).setVisibility(View.GONE);
                findViewById(R.id.software_operation).setVisibility(View.GONE);
                findViewById(R.id.rl_back_info).setVisibility(View.VISIBLE);
                findViewById(R.id.line_above_back_info).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.software_operation).setVisibility(View.GONE);
                findViewById(R.id.line_above_software_operation).setVisibility(View.GONE);
                findViewById(R.id.rl_back_info).setVisibility(View.GONE);
                findViewById(R.id.line_above_back_info).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.software_operation).setVisibility(View.GONE);
            findViewById(R.id.line_above_software_operation).setVisibility(View.GONE);
            findViewById(R.id.rl_back_info).setVisibility(View.GONE);
            findViewById(R.id.line_above_back_info).setVisibility(View.GONE);
        }
        // The "cta" tag hides the return row again, even when the version check above showed it.
        if("kt01w".equals("cta")){
            backInfoRow.setVisibility(View.GONE);
        }
        // isSupportedBuild returns true for this build tag, so the share row is made visible.
        if(isSupportedBuild()){
            apkShareLayout.setVisibility(View.VISIBLE);
        }else {
            apkShareLayout.setVisibility(View.GONE);
        }
        // Registers this screen in ActivityPager's shared activity stack.
        ActivityPager.activityStack.add(this);

    }

    @Override
    public void onClick(View v) {
        // Branches are tested in order. The first five rows (agreement, website, back bar,
        // contact, software help) act with no network check. Every later id first needs
        // ConnectionChecker to report a connection, otherwise a network-unavailable notice is
        // shown. After that, nothing happens while AppUtils.isActionBlocked is true.
        int id = v.getId();
        if (id == R.id.rl_user_agressment) {
            startActivity(new Intent(this, ActivityUserAgreement.class));
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else if (id == R.id.btn_abardeen_net) {
            Uri uri;
            // Language code 1 opens the first site and any other code opens the second, in
            // whatever app handles ACTION_VIEW.
            if (AppUtils.getLanguage(this) == 1) {
                uri = Uri.parse("http://www.vendor.example/");
            } else {
                uri = Uri.parse("http://www.vendor-global.example/en/");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else if (id == R.id.line_about_us) {
            closeActivity();
        } else if (id == R.id.rl_contact_us) {
            startActivity(new Intent(this, ActivityContactUs.class));
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }else if(id == R.id.software_operation){
            startActivity(new Intent(this, ActivitySoftwareOperation.class));
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else if (!ConnectionChecker.isConnected(this)) {
            AppUtils.showNetworkUnavailable(this);
        } else if (AppUtils.isActionBlocked(this)) {

        } else if (id == R.id.rl_check_updata) {
            // Passes silent = true to the checker; the result comes back through updateCallback.
            checkUpdate(true);
        } else if (id == R.id.apk_share) {
            //分享
            if (ActivityUtils.isFastClick(500)) {
                return;
            }

            showSharePopup();
            // Platforms are registered again after the popup opens, on the same socialService that
            // holds the content just set.
            setupSocialShare();

        } else if (id == R.id.rl_back_info) {
            // 用户信息回传
            startActivity(new Intent(this, ActivityUserInfoBack.class));
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else if(id == R.id.rl_change_pwd) {
            //修改密码
            if (SocketClient.loginType == 0) {
                startActivity(new Intent(this, ActivityChangePassword.class));
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }else {
                Toast.makeText(this, getString(R.string.password_no_change), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * finish() comes before overridePendingTransition so that the custom slide applies to this
     * screen's exit.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (returns true) after closeActivity, so the default back handling
        // doesn't run and the exit uses the same slide as the back bar.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    //判断是否更新版本
    private void checkUpdate(boolean silent) {
        // A new UpdateChecker is created for each check and bound to this activity, the shared
        // updateCallback and the silent flag.
        UpdateChecker updateChecker = new UpdateChecker(this, updateCallback, silent);
        updateChecker.check("http://update.vendor.example/product/update_check?currver=%d&software=update_kt01w");
    }

    /**
     * Created once when the activity is constructed, before onCreate, and reused by every
     * checkUpdate call.
     */
    UpdateChecker.UpdateCallback updateCallback = new UpdateCallbackImpl(this);

    /**
     * Rebuilds the share platforms on socialService. After the config reset, QQ and WeChat
     * handlers are added with the ShareConfig keys, with WeChat moments sharing turned on, and a
     * Sina SSO handler is set so that onActivityResult can find it.
     */
    private void setupSocialShare() {
        // 移除所有平台
        socialService.getConfig().o();
        new com.umeng.socialize.sso.UMQQSsoHandler(this, ShareConfig.QQ_APP_ID, ShareConfig.QQ_APP_ID_KEY).addToSocialSDK();
        com.umeng.socialize.weixin.controller.UMWXHandler uw = new com.umeng.socialize.weixin.controller.UMWXHandler(this, ShareConfig.WX_ID, ShareConfig.WX_KEY);
        uw.setToCircle(true);
        uw.addToSocialSDK();
        socialService.getConfig().setSsoHandler(new SinaSsoHandler()); //设置新浪SSO handler
    }


    /**
     * Given to each SharePopupWindow so that taps in the popup reach ShareHandler, which holds
     * this activity.
     */
    @SuppressLint("HandlerLeak")
    Handler shareHandler = new ShareHandler(this);

    /**
     * Builds the same text, title, logo image and link for the moments, QZone and Sina content
     * types and sets each one on socialService. It then opens a new popup (mode 1) anchored to the
     * bottom of the window's decor view.
     */
    private void showSharePopup() {
        String strText = getString(R.string.share_content_ins);
        String strTitle = getString(R.string.share_title);

        UMImage image = new UMImage(ActivityAboutUs.this, R.drawable.logo_logo);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(strText);
        circleMedia.setTitle(strTitle);
        circleMedia.setShareImage(image);
        circleMedia.setTargetUrl("http://eqxiu.com/s/qpgYdbOc?eqrcode=1&from=singlemessage&isappinstalled=0#rd");
        socialService.setShareMedia(circleMedia);

        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(strText);
        qzone.setTitle(strTitle);
        qzone.setShareImage(image);
        qzone.setTargetUrl("http://eqxiu.com/s/qpgYdbOc?eqrcode=1&from=singlemessage&isappinstalled=0#rd");
        socialService.setShareMedia(qzone);

        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setShareContent(strText);
        sinaContent.setTitle(strTitle);
        sinaContent.setShareImage(image);
        sinaContent.setTargetUrl("http://eqxiu.com/s/qpgYdbOc?eqrcode=1&from=singlemessage&isappinstalled=0#rd");
        socialService.setShareMedia(sinaContent);

        sharePopup = new SharePopupWindow(ActivityAboutUs.this, 1);
        sharePopup.setHandler(shareHandler);
        sharePopup.setAnimationStyle(R.style.popupWindowAnimation);
        sharePopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.update();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requests started by a registered SSO handler map to a handler; for any other
        // request code the lookup yields null and the result is ignored here.
        com.umeng.socialize.sso.UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);  //新浪分享的回调
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * True when the build tag equals one of six listed tags; with "kt01w" the third test matches,
     * so the result is true.
     */
    private boolean isSupportedBuild() {
        if ("kt01w".equals("kt01s") ||
                "kt01w".equals("kt01") ||
                "kt01w".equals("kt01w") ||
                "kt01w".equals("kt01w_new") ||
                "kt01w".equals("kt04") ||
                "kt01w".equals("test")) {
            return true;
        } else {
            return false;
        }
    }
}
