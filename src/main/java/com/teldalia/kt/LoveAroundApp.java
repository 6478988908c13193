package com.teldalia.kt;

import android.app.Application;
import android.content.Context;

import com.amap.api.maps.MapsInitializer;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsarel.babyting.BabyTing;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.message.AdvMessage;
import com.teldalia.kt.topon.MyTopOn;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.PreferencesUtil;
import com.teldalia.kt.utils.Utils;

import java.util.List;

/**
 * The application: sets up the shared state and the SDKs once per process.
 */
public class LoveAroundApp extends Application {
    public static Context mAppContext;
    public static List<AdvMessage> mAdvList;
    /** How the user logged in: 1 = own account, other values = third-party sources. */
    public static int loginType = 1;
    private static LoveAroundApp instance;

    public static LoveAroundApp getInstance() {
        return instance;
    }

    public static void setLoginType(int type) {
        loginType = type;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mAppContext = getApplicationContext();
        registerActivityLifecycleCallbacks(ActivityTaskUtil.CALLBACKS);

        LoveSdk.getLoveSdk().setContext(this);
        Utils.mContext = mAppContext;
        Utils.mAppVersion = Utils.getAppVersion(this);
        PreferencesUtil.init(mAppContext);

        new UmInitConfig().initUmeng(mAppContext, true);
        MyTopOn.init(mAppContext);
        try {
            MapsInitializer.initialize(mAppContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", new OnInitCallback() {

            @Override
            public void onSuccess(String clientId) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mAppContext));
        BabyTing.onAppCreate(this);

        ServiceUtils.startLoveRoundService(mAppContext);
    }
}
