/*
 * Adds a banner ad to the activity's banner container and loads it. showBanner creates the ad
 * view, sizes it to the screen width less 20dp, centres it, attaches the listener and starts the
 * load. When the load fails or the banner is closed, the listener calls hideBanner, which hides
 * the container and detaches the view. loadAd and hideBanner use fields that only showBanner sets,
 * so showBanner must run first.
 */
package com.teldalia.kt.topon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.teldalia.kt.R;

public class MyATBannerAd {
    /** 申请的此placementID的广告
     */
    private static final String placementID = "YOUR_BANNER_PLACEMENT_ID";

    /**
     * Null until showBanner runs; each showBanner call replaces it with a new view.
     */
    private ATBannerView bannerView;
    private Activity activity;
    FrameLayout bannerContainer;
    private static final String TAG = "MyATBannerAd";
    private Context context;

    public MyATBannerAd(Activity activity, Context mContext) {
        this.activity = activity;
        this.context = mContext;
    }

    private int dpToPx(float dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 20dp at density 2.75 gives 55.0 + 0.5 = 55.5, which
        // truncates to 55.
        return (int) (dp * density + 0.5f);
    }

    public void loadAd() {
        bannerView.loadAd();
    }

    public void showBanner() {
        // Each call builds a fresh view and adds it to the container, so a second call without
        // hideBanner leaves two banner views in it.
        bannerView = new ATBannerView(context);
        bannerView.setPlacementId(placementID);
        bannerContainer = (FrameLayout) activity.findViewById(R.id.banner_ad_container);
        bannerContainer.setVisibility(View.VISIBLE);
        bannerContainer.setBackgroundColor(Color.TRANSPARENT); // 预先设置为透明
        // 计算屏幕宽度并设置布局参数
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080px-wide screen at density 3 gives 1080 - 60 = 1020px, which leaves a
        // 10dp gap on each side once the view is centred.
        int desiredWidth = screenWidth - dpToPx(20); // 宽度减去20dp
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerLayoutParams.gravity = Gravity.CENTER;
        bannerView.setLayoutParams(bannerLayoutParams);
        bannerView.setPadding(1, 1, 1, 1);
        bannerContainer.addView(bannerView);
        
        bannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                // The container stays transparent until an ad loads, so an empty slot shows no
                // white box.
                bannerContainer.setBackgroundColor(Color.WHITE); // 广告加载完成后设置为白色背景
            }

            @Override
            public void onBannerFailed(AdError adError) {
                hideBanner();
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {

            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                hideBanner();
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                //Callback when Banner is automatically refreshed.
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                //Callback when Banner has a failure in automatically being refreshed.
            }
        });
        // The load starts only after the listener is set, so no load callback can arrive before
        // it.
        bannerView.loadAd();
    }

    public void hideBanner() {
        // The container is hidden even if the view was never created; the view is removed only
        // while it still has a parent, so repeated calls do no harm.
        bannerContainer.setVisibility(View.GONE);
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
    }

}
