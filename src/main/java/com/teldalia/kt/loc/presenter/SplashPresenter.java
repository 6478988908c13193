/*
 * Drives the splash screen: it reads cached splash-ad settings, fetches socket connection data,
 * and routes to the guide or login screen by sending SHOW_GUIDE to routeHandler. If a splash URL
 * is cached, a one-second countdown on countdownHandler updates the view and then routes.
 * Otherwise routing is posted 8 seconds later, either directly or when the connect and
 * wearer-query broadcasts arrive. Taps can skip the wait or open the ad's mini program.
 * loadSplashData must run before checkAgreement because it registers the receiver and reads
 * splashUrl, and onDestroy unregisters it and cancels both handlers.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.ISplashContract;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.Utils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class SplashPresenter implements ISplashContract.Presenter {

    /**
     * The only message what value routeHandler acts on.
     */
    private final static int SHOW_GUIDE = 1;

    /**
     * Carried in arg1 to request the login screen; a message without it carries arg1 0.
     */
    public final static int SHOW_LOGIN = 2;
    private ISplashContract.View view;
    private Context context;
    private String splashVersion;
    private String splashUrl;
    private File splashFile;
    private String splashAbrType;
    private String miniAppId;
    private String miniPath;
    private String miniGhId;
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * creates the presenter; routeHandler works the same way.
     */
    private Handler countdownHandler = new Handler();
    /**
     * Set while the ad countdown owns routing, so a successful wearer-query broadcast does not
     * also schedule SHOW_GUIDE; cleared when the ad is skipped.
     */
    private Boolean skipAd = false;
    /**
     * Seconds left on the ad countdown. countdownTask decrements it once per tick, so the view
     * shows 29 down to 0 and then 0 once more when routing starts.
     */
    private int countdownSeconds = 30;

    public SplashPresenter(ISplashContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    private void registerConnectReceiver() {
        IntentFilter connectIntent = new IntentFilter();
        connectIntent.addAction("com.teldalia.kt.connect");
        connectIntent.addAction("com.teldalia.kt.wearerQuery");
        // From API 33 a runtime-registered receiver must declare whether it is exported; this one
        // is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(connectReceiver, connectIntent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(connectReceiver, connectIntent);
        }
    }

    @Override
    public void loadSplashData() {
        // An empty splashUrl here makes isFirstLaunch return true, which selects the no-ad path in
        // checkAgreement and onClick.
        splashVersion = Utils.getStringSharedPreferences(LoveAroundApp.getInstance(), "key_splash_ver", 0);
        splashUrl = Utils.getStringSharedPreferences(LoveAroundApp.getInstance(), "key_splash_url", 0);
        splashFile = new File(Utils.IMAGE_SAVE + "splash.jpg");
        registerConnectReceiver();
        view.dismissPrivacyDialog();
        splashAbrType = Utils.getStringSharedPreferences(LoveAroundApp.getInstance(), "key_splash_abr_type", 0);
        miniAppId = Utils.getStringSharedPreferences(LoveAroundApp.getInstance(), "key_splash_mini_appid", 0);
        miniPath = Utils.getStringSharedPreferences(LoveAroundApp.getInstance(), "key_splash_mini_path", 0);
        miniGhId = Utils.getStringSharedPreferences(LoveAroundApp.getInstance(), "key_splash_mini_ghid", 0);
    }

    @Override
    public void checkAgreement() {
        // Without a network only a toast is shown; the rest of the flow still runs and routing
        // falls back to the timed messages.
        if (!SocketUtils.hasNetwork(context)) {
            Toast.makeText(context, context.getString(R.string.err_network), Toast.LENGTH_SHORT).show();
        }
        // Socket connection data is fetched half a second later on routeHandler's looper, using
        // the application context.
        routeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SocketManager.getConnectData(context.getApplicationContext());
            }
        }, 500);
        final boolean isExit = PreferenceUtil.getExitState(context.getApplicationContext());
        // With a cached splash URL the ad countdown takes over routing, and skipAd keeps the
        // wearer-query broadcast from also routing.
        if (!isFirstLaunch()) {
            skipAd = true;
            requestAppUpdate();
        } else {
            // Cases: if not exited and not connected, stored credentials connect the socket and
            // route in 8 s, while missing credentials route with SHOW_LOGIN. If already connected,
            // it routes without login. If exited and not connected, it routes with SHOW_LOGIN.
            if (!isExit && !SocketManager.isConnected.get()) {
                if (LoveSdk.getLoveSdk().hasCredentials()) {
                    LoveSdk.getLoveSdk().connectSocket(LoveSdk.getLoveSdk().getUuid(), 0);
                    routeHandler.sendEmptyMessageDelayed(SHOW_GUIDE, 8000);
                } else {
                    Message message = new Message();
                    message.what = SHOW_GUIDE;
                    message.arg1 = SHOW_LOGIN;
                    routeHandler.sendMessageDelayed(message, 8000);
                }
            } else if (SocketManager.isConnected.get()) {
                routeHandler.sendEmptyMessageDelayed(SHOW_GUIDE, 8000);
            } else {
                Message message = new Message();
                message.what = SHOW_GUIDE;
                message.arg1 = SHOW_LOGIN;
                routeHandler.sendMessageDelayed(message, 8000);
            }
        }
    }

    @Override
    public boolean isFirstLaunch() {
        return TextUtils.isEmpty(splashUrl);
    }

    @Override
    public void requestAppUpdate() {
        // The first countdown tick runs about 2 seconds after this call: one second on
        // routeHandler, then one on countdownHandler.
        if (!isFirstLaunch()) {
            routeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdownHandler.postDelayed(countdownTask, 1000);
                }
            }, 1000);
        }
    }

    //引导页、登录页跳转
    private Handler routeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // isShowGuide is true only when lovearound_help3 reads true and lovearound_help reads
            // true with argument 0 or 3. When it is false, both flags are stored as true before
            // the view is told.
            if (msg.what == SHOW_GUIDE) {
                try {
                    boolean isShowGuide = false;
                    if (Utils.getBooleanSharedPreferences(context, "lovearound_help3", 0) && (Utils.getBooleanSharedPreferences(context, "lovearound_help", 0) || Utils.getBooleanSharedPreferences(context, "lovearound_help", 3))) {
                        isShowGuide = true;
                    }
                    if (!isShowGuide) {
                        Utils.setSharedPreferencesAll(context, true, "lovearound_help", SocketManager.loginMethod);
                        Utils.setSharedPreferencesAll(context, true, "lovearound_help3", 0);
                    }
                    // arg1 passes SHOW_LOGIN, or 0, straight through to the view.
                    view.updateVersionState(isShowGuide, msg.arg1);
                } catch (Exception e) {
                    e.getCause();
                }
            }
        }
    };
    private BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teldalia.kt.connect".equals(action)) {
                String status = intent.getStringExtra("status");
                // Status 0 only sets the app's login type from the stored source, defaulting to 1
                // when none is stored, and leaves routing to other triggers. Any other status
                // routes in 8 s without the login flag.
                if ("0".equals(status)) {
                    String locType = Utils.getStringSharedPreferences(context, "source", SocketManager.loginMethod);
                    locType = TextUtils.isEmpty(locType) ? "1" : locType;
                    LoveAroundApp.setLoginType(Integer.parseInt(locType));
                } else {
                    routeHandler.sendEmptyMessageDelayed(SHOW_GUIDE, 8000);
                }
            } else if ("com.teldalia.kt.wearerQuery".equals(action)) {
                String status = intent.getStringExtra("status");
                // A successful wearer query routes in 8 s unless the ad countdown owns routing.
                if ("0".equals(status) && !skipAd) {
                    routeHandler.sendEmptyMessageDelayed(SHOW_GUIDE, 8000);
                }
            }
        }
    };

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The next tick is posted first, so the countdown keeps repeating until
            // removeCallbacksAndMessages clears it at zero.
            countdownHandler.postDelayed(this, 1000);
            // At zero the view shows 0. One second later all pending route messages are dropped,
            // the ad is hidden, and SHOW_GUIDE is sent in 1.5 s, with SHOW_LOGIN only when the
            // socket is not connected.
            if (countdownSeconds <= 0) {
                countdownHandler.removeCallbacksAndMessages(null);
                String timeText = String.format(context.getString(R.string.splash_time_flag), 0);
                view.showErrorMessage(timeText, false);
                routeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        routeHandler.removeCallbacksAndMessages(null);
                        view.showErrorMessage("", true);
                        if (SocketManager.isConnected.get()) {
                            Message message = new Message();
                            message.what = SHOW_GUIDE;
                            routeHandler.sendMessageDelayed(message, 1500);
                        } else {
                            Message message = new Message();
                            message.what = SHOW_GUIDE;
                            message.arg1 = SHOW_LOGIN;
                            routeHandler.sendMessageDelayed(message, 1500);
                        }
                    }
                }, 1000);
            } else {
                --countdownSeconds;
                String timeText = String.format(context.getString(R.string.splash_time_flag), countdownSeconds);
                view.showErrorMessage(timeText, false);
            }
        }
    };

    public File getSplashFile() {
        return splashFile;
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.intro_btn_login_rl) {
            view.setAgreeChecked(false);
        } else if (id == R.id.wait_adv) {
            // Skipping the ad stops the countdown and any pending route, then routes in 1.5 s the
            // same way the countdown does at zero.
            if (countdownHandler != null) {
                countdownHandler.removeCallbacksAndMessages(null);
                view.showErrorMessage("", true);
            }
            routeHandler.removeCallbacksAndMessages(null);
            if (SocketManager.isConnected.get()) {
                Message message = new Message();
                message.what = SHOW_GUIDE;
                routeHandler.sendMessageDelayed(message, 1500);
            } else {
                Message message = new Message();
                message.what = SHOW_GUIDE;
                message.arg1 = SHOW_LOGIN;
                routeHandler.sendMessageDelayed(message, 1500);
            }
            // Clearing skipAd lets a later successful wearer-query broadcast schedule SHOW_GUIDE
            // again.
            skipAd = false;
        } else if (id == R.id.splash) {
            // A tap on the splash image with an ad cached cancels both timers. If connected, it
            // launches the mini program when both ids are set and the type is 2; otherwise it
            // calls setAgreeChecked(true).
            if (!isFirstLaunch()) {
                if (countdownHandler != null) {
                    countdownHandler.removeCallbacksAndMessages(null);
                    view.showErrorMessage("", true);
                }
                routeHandler.removeCallbacksAndMessages(null);
                if (SocketManager.isConnected.get()) {
                    // The short-circuit means splashAbrType is dereferenced only when both
                    // mini-program ids are non-empty, so it must be non-null in that case.
                    if (TextUtils.isEmpty(miniAppId) || TextUtils.isEmpty(miniGhId) || !splashAbrType.equals("2")) {
                        view.setAgreeChecked(true);
                    } else {
                        IWXAPI api = WXAPIFactory.createWXAPI(context, miniAppId);
                        // The mini program is launched when either the API reports the app
                        // installed or AppUtils finds its package; setAgreeChecked(false) is
                        // called first in both cases.
                        if (api.isWXAppInstalled()) {
                            view.setAgreeChecked(false);
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = miniGhId;
                            if (!TextUtils.isEmpty(miniPath)) {
                                req.path = miniPath;
                            }
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            api.sendReq(req);
                        } else if (AppUtils.isAppInstalled("com.tencent.mm")) {
                            view.setAgreeChecked(false);
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = miniGhId;
                            if (!TextUtils.isEmpty(miniPath)) {
                                req.path = miniPath;
                            }
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            api.sendReq(req);
                        } else {
                            view.setAgreeChecked(true);
                        }
                    }
                } else {
                    // When not connected, the view moves on first, and the mini program is still
                    // requested when configured, with no check that the app is installed.
                    view.navigateToNext();
                    if (!TextUtils.isEmpty(miniAppId) && !TextUtils.isEmpty(miniGhId) && splashAbrType.equals("2")) {
                        IWXAPI api = WXAPIFactory.createWXAPI(context, miniAppId);
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = miniGhId;
                        if (!TextUtils.isEmpty(miniPath)) {
                            req.path = miniPath;
                        }
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                        api.sendReq(req);
                    }
                }
            } else {
                // With no ad cached, the tap cancels pending routes and calls
                // setAgreeChecked(true) when connected, otherwise navigateToNext.
                routeHandler.removeCallbacksAndMessages(null);
                if (SocketManager.isConnected.get()) {
                    view.setAgreeChecked(true);
                } else {
                    view.navigateToNext();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering needs the receiver that loadSplashData registered, and it must happen
        // before context is set to null.
        context.unregisterReceiver(connectReceiver);
        if (routeHandler != null) {
            routeHandler.removeCallbacksAndMessages(null);
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        context = null;
    }
}
