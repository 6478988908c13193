/*
 * Loads a full-screen splash ad into the activity's splash container on the UI thread, and shows
 * it as soon as it is ready. When there is no ad, the load times out, or the ad is dismissed,
 * control returns to SplashActivity through skipAdv. A no-ad result waits 200 ms before doing so.
 * The callbacks cast the activity, so it must be a SplashActivity. The adShown flag limits
 * onAdLoaded to one show per instance, and onAdShow starts loading the next ad at once.
 */
package com.teldalia.kt.topon;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.teldalia.kt.R;
import com.teldalia.kt.activity.SplashActivity;

import java.util.HashMap;
import java.util.Map;

public class MyATSplashAd implements ATSplashAdListener {

    ATSplashAd splashAd;
    String adConfigJson = "{\"unit_id\":1456292,\"nw_firm_id\":15,\"adapter_class\":\"com.anythink.network.toutiao.TTATSplashAdapter\",\"content\":\"{\\\"personalized_template\\\":\\\"0\\\",\\\"zoomoutad_sw\\\":\\\"1\\\",\\\"button_type\\\":\\\"0\\\",\\\"dl_type\\\":\\\"0\\\",\\\"slot_id\\\":\\\"YOUR_PANGLE_SLOT_ID\\\",\\\"app_id\\\":\\\"YOUR_PANGLE_APP_ID\\\"}\"}";
   /**
     * 开屏广告 ID
     */
    private static final String placementId = "YOUR_SPLASH_PLACEMENT_ID";
    private Activity activity;
    //开屏 广告 容器,在开屏页面 增加此控件
    FrameLayout splashContainer;
    private Context context;


    public MyATSplashAd(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }


    private void loadSplashAd() {
        // The container must be in the activity's current layout, or the lookup returns null.
        splashContainer = (FrameLayout) activity.findViewById(R.id.splash_ad_container);

        splashAd = new ATSplashAd(context, placementId, this);
        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put("key_width", -1);
        localExtra.put("key_height", -1);
        localExtra.put("ad_click_confirm_status", true);
        splashAd.setLocalExtra(localExtra);
        // A cached ad is shown at once; otherwise a load starts, and onAdLoaded shows the result.
        if (splashAd.isAdReady()) {
            splashAd.show(activity, splashContainer);
        } else {
            splashAd.loadAd();
        }
    }

    /**
     * Runs loadSplashAd on the activity's UI thread instead of the caller's thread.
     */
    public void loadSplashAdAsync() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadSplashAd();
            }
        });
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        // A load that finished after its timeout is not shown, because onAdLoadTimeout has already
        // skipped ahead.
        if(!isTimeout&&!adShown){
            splashAd.show(activity, splashContainer);
            adShown = true;
        }
    }

    @Override
    public void onNoAdError(AdError adError) {
        // The Handler is bound to the looper of the thread running this callback, and the 200 ms
        // delay comes before the skip.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((SplashActivity) activity).skipAdv();
            }
        },200);
    }

    /**
     * Never reset in this class, so after the first show, later onAdLoaded calls, such as the
     * preload from onAdShow, do not show again.
     */
    private boolean adShown = false;
    @Override
    public void onAdShow(ATAdInfo entity) {
        // Starts loading the next splash ad while the current one is on screen.
        splashAd.loadAd();
    }

    @Override
    public void onAdClick(ATAdInfo entity) {

    }

    @Override
    public void onAdDismiss(ATAdInfo entity, IATSplashEyeAd splashEyeAd) {
        ((SplashActivity) activity).skipAdv();
    }

    @Override
    public void onAdLoadTimeout() {
        ((SplashActivity) activity).skipAdv();
    }
}
