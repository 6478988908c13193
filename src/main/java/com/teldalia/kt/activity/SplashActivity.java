/*
 * Runs the launch screen. onCreate starts a splash ad load, checks the app signature, creates a
 * SplashPresenter and fires network requests for ads and the splash image, then asks the presenter
 * to check the user agreement. The presenter answers through the ISplashContract.View methods
 * here: it shows privacy or update dialogs, loads the splash image, reports errors and calls
 * updateVersionState. updateVersionState routes to login, the watch-binding guide or the main
 * screen, or else builds the swipeable guide. When an RsaCodeGetAction finishes, each of its
 * outcome callbacks runs the agreement check again.
 */
package com.teldalia.kt.activity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.action.AdvAction;
import com.teldalia.kt.action.RsaCodeGetAction;
import com.teldalia.kt.action.SplashImgGetAction;
import com.teldalia.kt.loc.activity.BaseActivity;
import com.teldalia.kt.loc.activity.BindWatchGuideActivity;
import com.teldalia.kt.loc.activity.account.NewLoginActivity;
import com.teldalia.kt.loc.inf.ISplashContract;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.SplashPresenter;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.topon.MyATSplashAd;
import com.teldalia.kt.utils.CheckVersion;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.SignCheck;
import com.teldalia.kt.utils.Utils;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;

@SuppressLint("NewApi")
public class SplashActivity extends BaseActivity implements View.OnClickListener, ISplashContract.View {

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Created in onCreate; most callbacks below use it without a null check, so they must not run
     * before onCreate has assigned it.
     */
    private SplashPresenter presenter;

    /**
     * Skip area over the splash. dismissPrivacyDialog hides it on first launch and shows it
     * otherwise, and a server failure hides it.
     */
    private RelativeLayout waitAdvLayout;
    private TextView waitAdvText;

    private ImageView splashImage;

    /**
     * Requests ads only when a network is present and the build is not the foreign one. Shown
     * results come back through the notice callbacks, which act specially only on
     * RsaCodeGetAction.
     */
    private void loadAdv() {
        if (SocketUtils.hasNetwork(this) && !Utils.IS_FOREIGN_VERSION) {
            new AdvAction(this, this).sendMessage(false, "");
        }
    }

    /**
     * Must run after setContentView, and before showGuide, which adds dots to
     * pointIndicatorLayout.
     */
    private void initView() {
        waitAdvText = (TextView) findViewById(R.id.wait_adv);
        waitAdvLayout = (RelativeLayout) findViewById(R.id.wait_adv_rl);
        waitAdvText.setOnClickListener(this);
        splashImage = (ImageView) findViewById(R.id.splash);
        splashImage.setOnClickListener(this);
        guidePager = (ViewPager) findViewById(R.id.help_viewpager);
        pointIndicatorLayout = (LinearLayout) findViewById(R.id.help_linear);
    }

    ///////////////////Rsa加密 初始化 ///////////////////////////////

    private void requestRsaCode() {
        // Unlike the ad and image requests, this one is sent in the foreign build too. Success,
        // error and HTTP error all lead back to presenter.checkAgreement().
        if (SocketUtils.hasNetwork(this)) {
            new RsaCodeGetAction(this, this).sendMessage(false, "");
        }
    }

    private void loadSplashImage() {
        if (SocketUtils.hasNetwork(this) && !Utils.IS_FOREIGN_VERSION) {
            new SplashImgGetAction(this, this).sendMessage(false, "");
        }
    }

    /**
     * Both arrays hold guideResources.length + 1 entries: one page per guide image plus a final
     * page. The pager adapter and page listener index into them, so showGuide must fill them
     * first.
     */
    private View[] guideViews;
    private ImageView[] pointIndicators;

    private ViewPager guidePager;
    private LinearLayout pointIndicatorLayout;

    /**
     * Builds all guide pages and dots up front. The foreign build has one image plus the introduce
     * layout, so 2 pages. The domestic build has two images plus a guide_514_4 page, so 3 pages.
     */
    private void showGuide() {
        FrameLayout guideFrame = (FrameLayout) findViewById(R.id.incl_guide);
        guideFrame.setVisibility(View.VISIBLE);
        int[] guideResources;

        if (Utils.IS_FOREIGN_VERSION) {
            guideResources = new int[]{R.drawable.yindao4};
        } else {
            guideResources = new int[]{R.drawable.guide_514_2, R.drawable.guide_514_3};
        }
        guideViews = new View[guideResources.length + 1];
        pointIndicators = new ImageView[guideResources.length + 1];
        LayoutInflater inflater = getLayoutInflater();
        View introView = null;

        // Runs length + 1 times; the extra pass, where i equals guideResources.length, builds the
        // closing page.
        for (int i = 0; i < guideResources.length + 1; i++) {
            if (Utils.IS_FOREIGN_VERSION) {
                if (i == guideResources.length) {
                    introView = (RelativeLayout) inflater.inflate(R.layout.layout_introduce, null);
                    if (Utils.IS_FOREIGN_VERSION) {
                        introView.setBackgroundResource(R.drawable.yindao5);
                    } else {
                        introView.setBackgroundResource(R.drawable.yindao3);
                    }
                } else {
                    introView = (RelativeLayout) inflater.inflate(R.layout.guide_image, null);
                    introView.setBackgroundResource(guideResources[i]);
                }
            } else {
                // The root of guide_image2 is cast to ImageView, so that layout must keep an
                // ImageView as its root.
                introView = inflater.inflate(R.layout.guide_image2, null);
                if (i == guideResources.length) {
                    ImageView imageView = (ImageView) introView;
                    imageView.setImageResource(R.drawable.guide_514_4);
                    // A tap on the closing domestic page leaves the guide through gotoMain(false).
                    introView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoMain(false);
                        }
                    });
                    // Lifting a finger on the last domestic page leaves the guide. The up event is
                    // consumed so the click listener does not start the next screen a second time.
                    introView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                gotoMain(false);
                                return true;
                            }
                            return false;
                        }
                    });
                } else {
                    ImageView imageView = (ImageView) introView;
                    imageView.setImageResource(guideResources[i]);
                }
            }
            if (Utils.IS_FOREIGN_VERSION) {
                guideViews[i] = introView;
                if (i <= guideResources.length) {
                    ImageView pageIndicator = (ImageView) inflater.inflate(R.layout.guide_imager_point, null);
                    pointIndicatorLayout.addView(pageIndicator);
                    // Only the first dot starts highlighted; the others keep the default image
                    // from guide_imager_point until onPageSelected runs.
                    if (i == 0) {
                        pageIndicator.setImageResource(R.drawable.guide_gellay_change_1);
                    }
                    pointIndicators[i] = pageIndicator;
                    // The foreign build hides its dots with GONE, although onPageSelected still
                    // swaps their images.
                    if (Utils.IS_FOREIGN_VERSION) {
                        pointIndicators[i].setVisibility(View.GONE);
                    }
                }
            } else {
                guideViews[i] = introView;
                if (i <= guideResources.length) {
                    ImageView pageIndicator = (ImageView) inflater.inflate(R.layout.guide_imager_point, null);
                    pointIndicatorLayout.addView(pageIndicator);
                    if (i == 0) {
                        pageIndicator.setImageResource(R.drawable.guide_point_1);
                    }
                    pointIndicators[i] = pageIndicator;
                }
            }
        }
    }

    /**
     * Serves the prebuilt views from guideViews rather than inflating new ones. A single view can
     * have only one parent, so destroyItem must remove it before instantiateItem adds it again.
     */
    class GuidePagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(guideViews[position]);
        }

        @Override
        public int getCount() {
            return guideViews.length;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = guideViews[position];
            container.addView(guideViews[position]);
            // Only the foreign closing page has a login button. Its click goes to onClick and then
            // to the presenter by id.
            if (Utils.IS_FOREIGN_VERSION) {
                if (position == guideViews.length - 1) {
                    LinearLayout layout = (LinearLayout) view.findViewById(R.id.intro_btn_login_rl);
                    layout.setOnClickListener(SplashActivity.this);
                }
            }
            return guideViews[position];
        }

        /**
         * instantiateItem returns the page view itself as the key, so identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Returning null means the pager keeps no adapter state across recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Highlights the dot for the selected page and resets the rest. Example for 3 domestic
         * pages: at pos 1, dot 1 gets guide_point_2 and dots 0 and 2 get guide_point_defult.
         * Indexes above 3 fall back to guide_point_1.
         */
        @Override
        public void onPageSelected(int pos) {
            if (Utils.IS_FOREIGN_VERSION) {
                for (int i = 0; i < pointIndicators.length; i++) {
                    if (i == pos) {
                        pointIndicators[i].setImageResource(R.drawable.guide_gellay_change_1);
                    } else {
                        pointIndicators[i].setImageResource(R.drawable.guide_gellay_change_0);
                    }
                }
                // On the closing page the whole dot row is hidden. INVISIBLE keeps its space, so
                // the layout does not shift.
                if (pos == pointIndicators.length - 1) {
                    SplashActivity.this.findViewById(R.id.help_linear).setVisibility(View.INVISIBLE);
                } else {
                    SplashActivity.this.findViewById(R.id.help_linear).setVisibility(View.VISIBLE);
                }
            } else {
                for (int i = 0; i < pointIndicators.length; i++) {
                    if (i == pos) {
                        int resId = R.drawable.guide_point_1;
                        if (i == 0) {
                            resId = R.drawable.guide_point_1;
                        } else if (i == 1) {
                            resId = R.drawable.guide_point_2;
                        } else if (i == 2) {
                            resId = R.drawable.guide_point_3;
                        } else if (i == 3) {
                            resId = R.drawable.guide_point_4;
                        }
                        pointIndicators[i].setImageResource(resId);
                    } else {
                        pointIndicators[i].setImageResource(R.drawable.guide_point_defult);
                    }
                }
                if (pos == pointIndicators.length - 1) {
                    SplashActivity.this.findViewById(R.id.help_linear).setVisibility(View.INVISIBLE);
                } else {
                    SplashActivity.this.findViewById(R.id.help_linear).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Forwards nType and imei from the launching intent only when they are present. -1 marks a
     * missing nType; a null or empty imei is skipped.
     */
    private void copyLaunchExtras(Intent intent) {
        int type = getIntent().getIntExtra("nType", -1);
        String imei = getIntent().getStringExtra("imei");
        if (type != -1) {
            intent.putExtra("nType", type);
        }
        if (!TextUtils.isEmpty(imei)) {
            intent.putExtra("imei", imei);
        }
    }

    /**
     * Without tracker data, without at least one wearer, or without a connected socket, the user
     * goes to the bind-watch guide. Otherwise MainActivity opens with the launch extras and the
     * "adv" flag. Both paths finish this activity, so Back does not return to the splash.
     */
    private void gotoMain(boolean isShowAdv) {
        if (LoveSdk.getLoveSdk().trackerData == null || LoveSdk.getLoveSdk().trackerData.mWearers == null ||
                LoveSdk.getLoveSdk().trackerData.mWearers.size() <= 0 || !SocketManager.isConnected.get()) {
            Intent bindIntent = new Intent(SplashActivity.this, BindWatchGuideActivity.class);
            bindIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(bindIntent);
            SplashActivity.this.finish();
        } else {
            Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
            copyLaunchExtras(mainIntent);
            mainIntent.putExtra("adv", isShowAdv);
            if (CheckVersion.isVersion21()) {
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(SplashActivity.this);
                startActivity(mainIntent, options.toBundle());
            } else {
                startActivity(mainIntent);
            }
            SplashActivity.this.finish();
        }
    }

    /**
     * Opens the login screen and finishes the splash, using a scene transition where CheckVersion
     * allows it.
     */
    @Override
    public void navigateToNext() {
        Intent mainIntent = new Intent(SplashActivity.this, NewLoginActivity.class);
        if (CheckVersion.isVersion21()) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(SplashActivity.this);
            startActivity(mainIntent, options.toBundle());
        } else {
            startActivity(mainIntent);
        }
        SplashActivity.this.finish();
    }

    /**
     * If b is true, nVersionFlag 2 goes to login and any other value goes to gotoMain(false). If b
     * is false, the guide is built, and only then are the adapter and listener attached, since
     * getCount reads guideViews.length.
     */
    @Override
    public void updateVersionState(boolean b, int nVersionFlag) {
        if (b) {
            if (2 == nVersionFlag) {
                navigateToNext();
                return;
            }
            gotoMain(false);
        } else {
            showGuide();
            guidePager.setAdapter(new GuidePagerAdapter());
            guidePager.addOnPageChangeListener(new GuidePageChangeListener());
        }
    }

    @Override
    public void showPrivacyDialog(Dialog agreementDialog) {
        // Skips showing when the presenter is not set yet, the activity is finishing, or the
        // dialog is already up, so it is never shown twice.
        if (presenter != null && !SplashActivity.this.isFinishing() && !agreementDialog.isShowing()) {
            agreementDialog.show();
        }
    }

    @Override
    public void dismissPrivacyDialog() {
        // Disk caching is off, so each load reads the presenter's splash file afresh rather than
        // an older cached copy.
        Glide.with(SplashActivity.this).load(presenter.getSplashFile()).diskCacheStrategy(DiskCacheStrategy.NONE).into(splashImage);
        if (presenter.isFirstLaunch()) {
            waitAdvText.setVisibility(View.GONE);
            waitAdvLayout.setVisibility(View.GONE);
        } else {
            waitAdvText.setVisibility(View.VISIBLE);
            waitAdvLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUpdateDialog(Dialog mUpdateDialog) {
        if (presenter != null && !SplashActivity.this.isFinishing() && !mUpdateDialog.isShowing()) {
            mUpdateDialog.show();
        }
    }

    /**
     * Passes the agreement result on as the "adv" extra for MainActivity.
     */
    @Override
    public void setAgreeChecked(boolean isAgree) {
        gotoMain(isAgree);
    }

    @Override
    public void showErrorMessage(final String error, boolean isServerFail) {
        // On a server failure the skip area is hidden. Any other error text is posted to the UI
        // thread, because the caller may be on a background thread.
        if (isServerFail) {
            waitAdvLayout.setVisibility(View.GONE);
            waitAdvText.setVisibility(View.GONE);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    waitAdvText.setText(error);
                }
            });
        }
    }

    public void initMeChat() {
        // Initialises the customer chat configuration; both callbacks are empty, so its result is
        // not acted on.
        MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", new OnInitCallback() {

            @Override
            public void onSuccess(String clientId) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });

    }

    @Override
    public void noticeError(KtAction action, int errorCode) {
        super.noticeError(action, errorCode);
        // All three outcome callbacks continue the agreement flow after the RSA request, so
        // startup goes on whether it succeeds or fails.
        if (action instanceof RsaCodeGetAction) {
            presenter.checkAgreement();
        }
    }

    @Override
    public void noticeHttpError(KtAction action, int errorCode) {
        super.noticeHttpError(action, errorCode);
        // Same as noticeError: an HTTP failure of the RSA request still continues to the agreement
        // check.
        if (action instanceof RsaCodeGetAction) {
            presenter.checkAgreement();
        }
    }

    @Override
    public void noticeSuccess(KtAction action) {
        super.noticeSuccess(action);
        // Success takes the same path as failure, so the agreement check runs once the RSA request
        // completes either way.
        if (action instanceof RsaCodeGetAction) {
            presenter.checkAgreement();
        }
    }

    /**
     * Acts exactly like tapping the wait_adv text.
     */
    public void skipAdv() {
        presenter.onClick(R.id.wait_adv);
    }

    public void onBackPressed() {
        super.onBackPressed();
        // If the user leaves before the socket has connected, the socket service is stopped so it
        // does not keep running.
        if (!SocketManager.isConnected.get()) {
            SocketUtils.stopSocketService(this.getApplicationContext());
        }
    }

    @Override
    public void onClick(View v) {
        // Every click registered here (the wait text, the splash image and the foreign login
        // button) is handled by the presenter, keyed by view id.
        presenter.onClick(v.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before initView looks up views, and the presenter
        // must exist before checkAgreement and before any callback that uses it.
        setContentView(R.layout.activity_splash);
        new MyATSplashAd(this, this).loadSplashAdAsync();
        initView();

        // If the signing check fails, a toast is shown and finish() is called.
        boolean sign = new SignCheck(this, Utils.ISRIGHTSIGN).isSignatureValid();
        if (!sign) {
            Toast.makeText(this, "请前往官方渠道下载正版", Toast.LENGTH_SHORT).show();
            SplashActivity.this.finish();
        }

        presenter = new SplashPresenter(this, this);
        presenter.loadSplashData();
        PreferenceUtil.getPrivacy(LoveAroundApp.mAppContext);
        loadAdv();
        loadSplashImage();
        presenter.checkAgreement();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * Re-applies full-screen immersive flags whenever focus changes, because the system can clear
     * them, for example after a dialog. The sticky mode lets a swipe show the bars for a moment.
     * The flags are set only on KitKat and later, where IMMERSIVE_STICKY exists.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View
                    .SYSTEM_UI_FLAG_LAYOUT_STABLE
                    |
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                    |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View
                    .SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


}
