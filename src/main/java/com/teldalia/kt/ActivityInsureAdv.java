/*
 * Shows an insurance offer for a child's device and lets the user share it. On creation it shows a
 * loading dialog and sends an insurance query for the child's IMEI through SocketClient, with
 * dataHandler registered to receive the reply. parseInsurance turns the JSON reply into an
 * InsuranceCompany and, when the reply holds a non-empty policy object, a Policy.
 * onInsuranceLoaded labels the join button from canInsure and starts a worker thread for the ad
 * image, and showAd puts the image on screen and enables the button. addSharePlatforms registers
 * QQ, WeChat and Sina sign-on, showSharePopup fills each platform's content and opens the popup,
 * and onActivityResult passes sign-on results back to the matching handler.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.InsuranceCompany;
import com.teldalia.kt.beens.Policy;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.ui.SharePopupWindow;
import com.teldalia.kt.utils.LogUtils;
import com.teldalia.kt.utils.ShareConfig;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Each instance is added to activityStack in onCreate and removed in onDestroy.
 */
public class ActivityInsureAdv extends BaseActivity {

    private static final String TAG        = "ActivityInsureAdv";

    private static final int    REQUEST_CODE = 100;

    ImageView                        adImageView;
    /**
     * showAd and onRestart apply the ad bitmap only when this is non-null, so while it stays null
     * the image view is never filled.
     */
    LinearLayout.LayoutParams        adLayoutParams;
    LoadingDialog                    loadingDialog;
    SharePopupWindow                 sharePopup;
    /**
     * Read from the launching intent; its IMEI is the key queryInsurance sends with each request.
     */
    Child                            child;
    //广告图片bitmap
    public static Bitmap             adBitmap;
    //购买保险按钮(加入保险或者查看详情)
    private Button                   joinButton;
    //保险公司信息
    InsuranceCompany                 insuranceCompany;

    //保险信息
    Policy                           policy;
    
    // 是否可以投保(true可以投保,false显示保险详情
    boolean                          canInsure;
    
    // 投保异常提示信息
    String                           resultMessage = "";

    // 分享，分享到QQ，微信、等需要用到
    private final UMSocialService    shareService = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share");

    // 分享弹窗的回调
    @SuppressLint("HandlerLeak")
    Handler                          shareHandler = new ShareResultHandler(this);

    // 保险信息请求的回调
    @SuppressLint("HandlerLeak")
    Handler                          dataHandler = new InsuranceInfoHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insurance_fragment);
        // The intent must carry a Child under "child", because queryInsurance reads its IMEI
        // before onCreate returns.
        child = (Child) getIntent().getSerializableExtra("child");
        // The button is looked up first because showAd later enables it and onInsuranceLoaded sets
        // its label.
        joinButton = (Button) findViewById(R.id.bt_join_now);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setImageResource(R.drawable.refresh_normal);
        loadingDialog.setMessage(this.getString(R.string.policy_loading));
        loadingDialog.show();
        // The loading dialog is already showing here. showAd dismisses it once data
        // and the image are ready.
        queryInsurance();
        findViewById(R.id.line_secur_left).setOnClickListener(new BackClickListener2(ActivityInsureAdv.this));
        joinButton.setOnClickListener(new JoinClickListener(this));
       
        adImageView = (ImageView) findViewById(R.id.iv_advertisement);
        // Registers this screen in the shared activity stack; onDestroy removes it again.
        activityStack.add(this);
    }

    /**
     * 关闭加载框,显示广告图片并启用按钮
     */
    final void showAd() {
        // Checking isShowing lets showAd run more than once, for example after onRestart sends the
        // query again, without dismissing a dialog that is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Only the image depends on the layout params; the join button below is enabled whether or
        // not the image block runs.
        if (adLayoutParams != null) {
            adImageView.setLayoutParams(adLayoutParams);
            adImageView.setImageBitmap(adBitmap);
            adImageView.setVisibility(View.VISIBLE);
        }
        joinButton.setEnabled(true);
        joinButton.setBackgroundResource(R.drawable.btn_common_bg_selector_green);
        // 0xffffffff is opaque white in ARGB.
        joinButton.setTextColor(0xffffffff);
    }

    /**
     * 根据是否可以投保设置按钮文字,并开始加载广告图片
     */
    final void onInsuranceLoaded() {
        // canInsure comes from parseInsurance; true gives the join-now label, false the
        // check-detail label, and the same button serves both.
        if (canInsure) {
            joinButton.setText(this.getString(R.string.policy_join_now));
        } else {
            // 显示查看保单详情
            joinButton.setText(this.getString(R.string.policy_check_detail));
        }
        // downloadBitmap does a blocking HTTP download, so the ad image is fetched on a worker
        // thread rather than the main thread.
        new Thread(new AdImageLoader(ActivityInsureAdv.this)).start();
    }

    /**
     * 注册回调并请求保险信息
     */
    private void queryInsurance() {
        // The handler is set before the request goes out, so the reply is routed to dataHandler.
        SocketClient.setHandler(dataHandler);
        SocketClient.queryInsurance(child.getImei(), "", "");
    }

    /**
     * 配置分享平台的SSO授权
     */
    final void addSharePlatforms() {
        this.shareService.getConfig().o();

        new com.umeng.socialize.sso.UMQQSsoHandler(this, ShareConfig.QQ_APP_ID, ShareConfig.QQ_APP_KEY).addToSocialSDK();

        com.umeng.socialize.weixin.controller.UMWXHandler weixinSso = new com.umeng.socialize.weixin.controller.UMWXHandler(this, ShareConfig.WEIXIN_APP_ID,
                ShareConfig.WEIXIN_APP_SECRET);
        // setToCircle(true) enables this WeChat handler for the circle channel that the
        // CircleShareContent in showSharePopup fills.
        weixinSso.setToCircle(true);
        weixinSso.addToSocialSDK();

        // Sina sign-on is set on the config, where onActivityResult looks it up by request code.
        this.shareService.getConfig().setSsoHandler(new SinaSsoHandler());
    }

    /**
     * Gives each of the three platform contents the same text, title, logo image and link, then
     * replaces any open popup with a new one anchored to the bottom of the window.
     */
    final void showSharePopup() {
        //  设置分享内容
        String content = this.getString(R.string.share_content_ins);
        String title = this.getString(R.string.share_title_ins);
        UMImage image = new UMImage(this, R.drawable.logo_logo);
        String targetUrl = "http://eqxiu.com/s/j0lOMCqI";

        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(content);
        qzone.setTitle(title);
        qzone.setShareImage(image);
        qzone.setTargetUrl(targetUrl);
        this.shareService.setShareMedia(qzone);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(title);
        circleMedia.setShareImage(image);
        circleMedia.setTargetUrl(targetUrl);
        this.shareService.setShareMedia(circleMedia);

        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setShareContent(content);
        sinaContent.setTitle(title);
        sinaContent.setShareImage(image);
        sinaContent.setTargetUrl(targetUrl);
        this.shareService.setShareMedia(sinaContent);

        // An earlier popup is dismissed and dropped first, so repeated calls never leave two
        // popups open.
        if (null != sharePopup) {
            sharePopup.dismiss();
            sharePopup = null;
            LogUtils.e("zdk", "sakjfasdjfdslajdsa");
        }
        sharePopup = new SharePopupWindow(this, 2);
        // Share results go to shareHandler, whose pending messages are cleared in onDestroy.
        sharePopup.setHandler(shareHandler);
        sharePopup.setAnimationStyle(R.style.popupWindowAnimation);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.update();
    }

    /**
     * Download ad image
     * 
     * @param imgUrl
     * @return
     */
    final Bitmap downloadBitmap(String imgUrl) {
        // Blocking call that returns null when the URL is malformed, the connection fails or
        // BitmapFactory cannot decode the stream; exceptions are printed and never rethrown.
        URL url = null;
        HttpURLConnection con = null;
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            url = new URL(imgUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.connect();
            is = con.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream and disconnects on every path, including when an
            // exception left the stream null.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * 解析服务器返回的保险相关信息,如广告,保险条款,注意事项等
     */
    final void parseInsurance(String data) {
        // A new InsuranceCompany replaces any earlier one before parsing starts. The get calls
        // throw on a missing key, and the single catch then stops parsing, so fields read before
        // the failure stay set and the rest keep their defaults.
        insuranceCompany = new InsuranceCompany();
        try {
            JSONObject jObject = new JSONObject(data);
            // insuranceCooperation and canInsure are required; if canInsure is missing, it keeps
            // its previous value, which is false on the first load.
            JSONObject insuranceObje = jObject.getJSONObject("insuranceCooperation");
            // 是否可以投保
            canInsure = jObject.getBoolean("canInsure");
            if(jObject.has("msg")){
                resultMessage = jObject.getString("msg");
            }
            insuranceCompany.setInsuranceCompanyCode(insuranceObje.getInt("insuranceCompanyCode"));
            insuranceCompany.setInsuranceCompanyName(insuranceObje.getString("insuranceCompanyName"));
            insuranceCompany.setAdUrl(insuranceObje.getString("adUrl"));
            insuranceCompany.setTermsUrl(insuranceObje.getString("termsUrl"));
            insuranceCompany.setCautionsUrl(insuranceObje.getString("cautionsUrl"));
            // The policy is tested as text: an empty object reads back as "{}", so no Policy is
            // built and policy keeps its previous value, null on the first load.
            if (!"{}".equals(jObject.getString("insurancePolicy"))) {
                policy = new Policy();
                JSONObject policyObje = jObject.getJSONObject("insurancePolicy");
                if (policyObje != null) {
                    policy.setId(policyObje.getLong("id"));
                    // The company code is taken from the cooperation object, not from the policy
                    // object.
                    policy.setInsuranceCommpany(insuranceObje.getInt("insuranceCompanyCode"));
                    policy.setMemberId(policyObje.getInt("memberId"));
                    policy.setImei(policyObje.getString("imei"));
                    policy.setImsi(policyObje.getString("imsi"));
                    // no, effectiveFrom and effectiveTo are optional keys; the other policy keys
                    // read here are required.
                    if(policyObje.has("no")){
                        policy.setNo(policyObje.getString("no"));
                    }
                    policy.setStatus(policyObje.getInt("status"));
                    policy.setPhName(policyObje.getString("phName"));
                    policy.setPhIdCardNo(policyObje.getString("phIdCardNo"));
                    policy.setPhRelateship(policyObje.getInt("phRelateship"));
                    policy.setPhPhone(policyObje.getString("phPhone"));
                    // The email is read from phEmail, falling back to phMail; with neither key
                    // present it is left unset.
                    if(policyObje.has("phEmail")){
                        policy.setPhEmail(policyObje.getString("phEmail"));                        
                    }else if(policyObje.has("phMail")){
                        policy.setPhEmail(policyObje.getString("phMail"));
                    }
                    policy.setInsuredName(policyObje.getString("insuredName"));
                    policy.setInsuredIdCardNo(policyObje.getString("insuredIdCardNo"));
                    policy.setAddress(policyObje.getString("address"));
                    policy.setCreatedTime(policyObje.getString("createdTime"));
                    if(policyObje.has("effectiveFrom")){
                    policy.setEffectiveFrom(policyObje.getString("effectiveFrom"));                        
                    }
                    if(policyObje.has("effectiveTo")){
                        policy.setEffectiveTo(policyObje.getString("effectiveTo"));
                    }
                    policy.setSignature(policyObje.getString("signature"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null lookup means no sign-on handler is registered for this request code, and the
        // result is ignored.
        com.umeng.socialize.sso.UMSsoHandler ssoHandler = this.shareService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        // A share popup still open when the screen comes back, such as after returning from a
        // share target, is dismissed before the activity resumes.
        if (null != sharePopup && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        // Frees the pixel memory of the static ad bitmap when the screen is destroyed.
        if (adBitmap != null) {
            adBitmap.recycle();
        }

        activityStack.remove(this);
        // Pending messages are dropped so no queued reply reaches this destroyed activity.
        dataHandler.removeCallbacksAndMessages(null);
        shareHandler.removeCallbacksAndMessages(null);
        LogUtils.e("zdk", "onDestroy Activity");
    }

    @Override
    protected void onRestart() {
        // With params, bitmap and view all present, the image that onStop cleared is restored
        // without a new request. With no bitmap, a new loading dialog is shown and the query is
        // sent again. If only the params are missing, nothing is redone.
        if (adLayoutParams != null && adBitmap != null && adImageView != null) {
            adImageView.setLayoutParams(adLayoutParams);
            adImageView.setImageBitmap(adBitmap);
            adImageView.setVisibility(View.VISIBLE);
        } else if (adBitmap == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setImageResource(R.drawable.refresh_normal);
            loadingDialog.setMessage(this.getString(R.string.policy_loading));
            loadingDialog.show();
            queryInsurance();
        }
        super.onRestart();
    }

    @Override
    protected void onStop() {
        // Clears the view's references to the ad drawable while the screen is hidden; onRestart
        // puts the bitmap back.
        releaseImageView(adImageView);
        super.onStop();
    }

    private void releaseImageView(ImageView imageView) {
        // Detaching the callback keeps the drawable from holding a reference to the view.
        Drawable d = imageView.getDrawable();
        if (d != null)
            d.setCallback(null);
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);
    }

    /**
     * do the animation to close activity
     */
    final void closeWithAnimation() {
        this.finish();
        // The transition has to be set right after finish for the exit to use the push-right
        // animation.
        this.overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here so the screen always closes through closeWithAnimation instead
            // of the default transition.
            case KeyEvent.KEYCODE_BACK:
                closeWithAnimation();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
