/*
 * Runs the app's main screen. It loads the watched children into static lists that other screens
 * share, then shows a map fragment, or first sends the user to add a child when the list is empty.
 * It also overlays an intro page while the guide preference is unset. Static helpers let other
 * screens look children up by imei, keep the "current_imei" preference pointing at a real child,
 * store a child's image or geometry, and broadcast changes through the activity context saved in
 * onCreate. ScreenStateMonitor turns screen broadcasts into ScreenStateListener calls; it is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.ChildStatus;
import com.teldalia.kt.beens.UpdataBleFile;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.helper.NetworkStateHelper;
import com.teldalia.kt.longsocket.ConnectionChecker;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.services.LoveRoundService;
import com.teldalia.kt.ui.MyImageView;
import com.teldalia.kt.ui.ConfirmDialog;
import com.teldalia.kt.utils.AlertUtil;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.GeoUtils;
import com.teldalia.kt.utils.LogUtils;
import com.teldalia.kt.utils.UpdateChecker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi", "Recycle"})
public class ActivityPager extends BaseActivity implements
        View.OnClickListener {
    // Set to this activity in onCreate. notifyCurrentChildChanged and notifyDeviceTimeZone use it
    // and do nothing while it is still null.
    static Context appContext;
    /** 是否来自SDK启动的标志位 */
    public static boolean isSdkLaunch = false;
    public static boolean hasShownIntro = false;
    ViewPager viewPager;
    private static final String TAG = "ActivityPager";
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    public static final String IMEI_INDEX_KEY = "com.example.load.ActivityPager.imei.index";
    private static final String HOMEKEY_REASON = "homekey";    
    private static final String LOCK_REASON = "lock"; 
    public static final String GAME_AGREE_ACTION = "com.teldalia.kt.game_agree";
    public static final String GAME_CANCEL_ACTION = "com.teldalia.kt.game_cancel"; 

    // onActivityResult matches this code to know the add-child screen has closed.
    public static final int REQUEST_CODE_SELECT_CHILD = 100;
    // onCreate sets this to true each time, and the next onResume clears it, so the branch in
    // onResume runs once per creation.
    public static boolean needsRefresh = false;
    // Shared across activities and filled by loadData through DataManager; an SDK launch
    // skips that load, so the list can stay empty.
    public static List<Child> children = new ArrayList<Child>();
    public static final List<String> imeiList = new ArrayList<String>();
    // Other names the map screens use for the same two lists.
    public static final List<Child> childList = children;
    public static final List<String> childInfoList = imeiList;
    public static final Map<String, Bitmap> childBitmaps = new HashMap<String, Bitmap>();
    public static final List<UpdataBleFile> updateFiles = new ArrayList<UpdataBleFile>();
    // Keyed by the account from AppUtils.getAccount, not by a child's imei, so each registerChild
    // call replaces the earlier entry for the same account.
    static HashMap<String, Child> registeredChildren = new HashMap<String, Child>();
    // True between the first back press and either finish() or whatever exitHandler does with the
    // delayed message.
    boolean exitPending;
    FrameLayout introPage;
    MyImageView introBackground;
    int introIndex = 0;
    int maxRetries = 3;
    int[] introLayouts = { R.layout.introduce_page_0,
            R.layout.introduce_page_1, R.layout.introduce_page_3,
            R.layout.introduce_page_4, R.layout.introduce_page_5,
            R.layout.introduce_page_6, R.layout.introduce_page_7,
            R.layout.introduce_page_8, R.layout.introduce_page_9 };
    HashMap<String, Child> childMap = new HashMap<String, Child>();
    public FrameLayout introContainer;
    ActivityPager.ScreenStateMonitor screenMonitor;
    private BaseMapFragment mainFragment;
    public static ScheduledExecutorService scheduler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置窗口为半透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // 设置主布局
        setContentView(R.layout.activity_pager);
        // needsRefresh is static, so this also marks the refresh for code outside this instance
        // until onResume clears it.
        needsRefresh = true;
        appContext = this;
        com.umeng.message.PushAgent.getInstance(this).onAppStart(); // 友盟
        // socketHandler is a field initializer, so it exists here, and it is set before
        // loadData so socket messages during loading reach it.
        SocketClient.setHandler(socketHandler);
        // The "sdk" extra defaults to false, so a normal launch loads the child lists and an SDK
        // launch leaves them as they were.
        this.isSdkLaunch = getIntent().getBooleanExtra("sdk", false);

        com.umeng.message.PushAgent.getInstance(appContext).enable(); // 友盟

        if (this.isSdkLaunch == false) {
            loadData();
        }

        IntentFilter parameters = new IntentFilter();
        parameters.addAction(SMS_RECEIVED_ACTION);
        parameters.setPriority(Integer.MAX_VALUE);
        parameters.addAction(ActivityPager.GAME_AGREE_ACTION);
        parameters.addAction(ActivityPager.GAME_CANCEL_ACTION);
        parameters.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // activityStack comes from BaseActivity; onDestroy removes this same instance, so the two
        // calls must stay paired.
        activityStack.add(this);

        // build main view
        if (children.size() == 0) {// go to add child
            Intent intent = new Intent(ActivityPager.this,ObjectManagementActivity.class);
            intent.putExtra("noName", "noName");
            ActivityPager.this.startActivityForResult(intent, REQUEST_CODE_SELECT_CHILD);
        } else {
            // AppUtils.useAMap chooses between the two map fragment types; onActivityResult
            // repeats the same choice.
            if(AppUtils.useAMap){
                mainFragment = new MainAMapFragment();  
            } else {
                mainFragment = new MainGGFragment(); 
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ap_viewpager,
                           mainFragment)
                    .commit();
        }
        // The intro overlay is built only while isGuideFirst returns false, which is its default
        // before any value is stored.
        if (!"kt01w".equals("cta") && !isGuideFirst()) {

            LinearLayout layout = (LinearLayout) findViewById(R.id.ap_viewpager);
            ViewParent vParent = layout.getParent();
            if (vParent instanceof FrameLayout) {
                LogUtils.e("zdk", "vParent instanceof FrameLayout");
                introContainer = ((FrameLayout) vParent);
                // Removes an intro page left from before, so the container never holds two of
                // them.
                if (introPage != null) {
                    introContainer.removeView(introPage);
                }
                if ("kt01s_en".equals("kt01w") || "kt01w_en".equals("kt01w")) {
                    this.introPage = ((FrameLayout) getLayoutInflater().inflate(introLayouts[0], null));
                } else {
                    this.introPage = ((FrameLayout) getLayoutInflater().inflate(introLayouts[0], null));
                }
                this.introPage.setOnClickListener(this.introClickListener);
                this.introBackground = ((MyImageView) getLayoutInflater().inflate(R.layout.introduce_page_bg, null));

                if (!"zhongxing".equals("kt01w")) {
                    // A FrameLayout draws later children on top, so the background goes in first
                    // and the intro page covers it.
                    introContainer.addView(this.introBackground);
                    introContainer.addView(this.introPage);
                }
            }
        }
        ReadyThread readyThread = new ReadyThread(this);
        readyThread.start();
        // setListener registers the receiver and reports the current screen state at once, so the
        // listener gets a call during onCreate.
        this.screenMonitor = new ScreenStateMonitor(this.appContext);
        this.screenMonitor.setListener(new ScreenStateCallback(this));
        // NetworkStateHelper.checkState runs once on every path. Without BLE support it is called
        // directly. With Bluetooth on, the short-circuit skips it in the condition and the inner
        // branch calls it. With Bluetooth off, it runs inside the condition and the inner branch
        // does nothing.
        if (!AppUtils.supportsBle(this))
            NetworkStateHelper.checkState(this);
        else if ((BluetoothAdapter.getDefaultAdapter().isEnabled())
                || (NetworkStateHelper.checkState(this))) {
            if (BluetoothAdapter.getDefaultAdapter().isEnabled())
                NetworkStateHelper.checkState(this);
        }
    }

    private void checkUpdate(boolean auto) {
        UpdateChecker checker = new UpdateChecker(this, updateCallback, auto);
        checker.check("http://update.example/product/update_check?currver=%d&software=update_kt01w");
    }

    UpdateChecker.UpdateCallback updateCallback = new UpdateCheckCallback(this);

    // Writes the raw image bytes to the child's image path, then decodes a downsampled Bitmap of
    // at most about 16384 pixels. It caches that Bitmap in childBitmaps under the child's imei and
    // notifies listeners of the change.
    protected void saveChildImage(Child paramChild,
            byte[] paramArrayOfByte) {
        Bitmap localBitmap = null;
        FileOutputStream localFileOutputStream = null;
        try {
            localFileOutputStream = new FileOutputStream(
                    paramChild.getImageUrl());
            localFileOutputStream.write(paramArrayOfByte);
            localFileOutputStream.close();
        } catch (IOException localIOException1) {
            localIOException1.printStackTrace();
            if (localFileOutputStream != null) {
                try {
                    localFileOutputStream.close();
                } catch (IOException localIOException2) {
                    localIOException2.printStackTrace();
                }
            }

            // A failed write clears the child's image path and returns before any decoding, so
            // childBitmaps keeps whatever it held before.
            paramChild.setImageUrl("");
            return;
        }
        byte[] arrayOfByte = null;
        try {
            arrayOfByte = readAllBytes(new ByteArrayInputStream(
                    paramArrayOfByte));
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels;
        // calculateInSampleSize needs those sizes.
        localOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(arrayOfByte, 0, arrayOfByte.length,
                localOptions);
        // -1 leaves the side length unbounded, so only the pixel cap of 16384 sets the sample
        // size; a 512x512 image gets 4 and decodes to 128x128.
        localOptions.inSampleSize = calculateInSampleSize(localOptions, -1,
                16384);
        localOptions.inJustDecodeBounds = false;
        try {
            localBitmap = BitmapFactory.decodeByteArray(arrayOfByte, 0,
                    arrayOfByte.length, localOptions);
        } catch (OutOfMemoryError localError) {
            // On OutOfMemoryError the method returns quietly; the file is already written but
            // nothing is cached or announced.
            return;
        }
        // decodeByteArray returns null for bytes it cannot decode, and in that case the cache is
        // left unchanged.
        if (localBitmap != null) {
            childBitmaps.put(paramChild.getImei(), localBitmap);
            AlertUtil.notifyImageChanged(this, paramChild.getImei());
        }
    }

    // Copies the stream in 1024-byte chunks until read returns -1. It closes the caller's stream
    // as well, so the stream cannot be used after this call.
    public static byte[] readAllBytes(InputStream paramInputStream)
            throws Exception {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        byte[] arrayOfByte = new byte[1024];
        while (true) {
            int i = paramInputStream.read(arrayOfByte);
            if (i == -1)
                break;
            localByteArrayOutputStream.write(arrayOfByte, 0, i);
        }
        localByteArrayOutputStream.close();
        paramInputStream.close();

        return localByteArrayOutputStream.toByteArray();
    }

    // commit() writes synchronously; this key pair is the one isGuideFirst reads.
    void setGuideFirst(boolean first) {
        SharedPreferences.Editor editor = getSharedPreferences("guide", MODE_PRIVATE)
                .edit();
        editor.putBoolean("first", first);
        editor.commit();
    }

    // Reads the key that setGuideFirst writes, defaulting to false when nothing has been stored
    // yet.
    private boolean isGuideFirst() {
        return getSharedPreferences("guide", MODE_PRIVATE).getBoolean("first",
                false);
    }

    View.OnClickListener introClickListener = new IntroClickListener(this);

    @SuppressLint("HandlerLeak")
    Handler dialogHandler = new DialogMessageHandler(this);

    @Override
    protected void onResume() {
        // Runs on every resume, before the service start and the refresh check.
        ConnectionChecker.checkConnection(this);
        // LoveRoundService is only started when at least one child is loaded;
        // AppUtils.loveRoundStarted records that the start was requested.
        if (children.size() > 0) {
            startLoveRoundService();
        }
        if (needsRefresh) {
            needsRefresh = false;
            if (BaseMapFragment.selectedChild != null) {
                BaseMapFragment.selectedChild.getImei();
            }
        }
        super.onResume();
    }

    private void startLoveRoundService(){
        AppUtils.loveRoundStarted = true;
        startService(new Intent(this, LoveRoundService.class));
    }
    
    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered in onCreate through setListener; unregistering one that was
        // never registered would throw IllegalArgumentException.
        screenMonitor.unregister();
        activityStack.remove(this);
        if(BaseMapFragment.selectedChild != null && BaseMapFragment.selectedChild.getImei() != null) {
            ChildStatus currentChildStatus = AppUtils.childStatusMap.get(BaseMapFragment.selectedChild.getImei());
            if(currentChildStatus != null) {
                // Only when the selected child's device model begins with "kt01w", compared
                // case-insensitively, is command 0 sent for that imei along with the account.
                if(currentChildStatus.getDeviceModel().substring(0, 5).equalsIgnoreCase("kt01w")) {
                    SocketClient.sendCommand(0, BaseMapFragment.selectedChild.getImei(), AppUtils.getAccount());                    
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @SuppressLint("HandlerLeak")
    Handler pageHandler = new PageMessageHandler(this);

    // The first call only arms exitPending; a later call finishes the activity.
    public void exitOnSecondBack() {
        if (!this.exitPending) {
            this.exitPending = true;
            this.exitHandler.sendEmptyMessageDelayed(0, 3000L);
        } else {
            finish();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler exitHandler = new ExitHandler(this);

    @Override
    public void onClick(View v) {
    }

    @SuppressLint("HandlerLeak")
    Handler socketHandler = new SocketMessageHandler(this);

    // Order matters: the lists must be loaded before fillChildNames and getCurrentChildIndex read
    // them. getCurrentChildIndex is called for its side effect of correcting the "current_imei"
    // preference.
    public void loadData() {
        DataManager.getInstance(this).loadChildren(AppUtils.getPref(this, "key_nameex", SocketClient.PREF_NAME), children, imeiList);
        DataManager.getInstance(this).loadBleFiles(updateFiles, DataManager.ChildCallback);
        fillChildNames(this.updateFiles);
        getCurrentChildIndex(this);
        LoadDataThread mDataThread = new LoadDataThread(this);
        mDataThread.start();
    }

    // Turns the raw sample size into the one used for decoding. Values up to 8 round up to a power
    // of two; larger values round up to a multiple of 8. For example, 1500x1500 under 16384 pixels
    // gives 12, which rounds to 16.
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleSize(options, minSideLength,
                maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                // Doubling from 1 gives the smallest power of two not below initialSize: 3 becomes
                // 4, and 5 becomes 8.
                roundedSize <<= 1;
            }
        } else {
            // Integer division after adding 7 rounds up to the next multiple of 8: (12+7)/8*8 is
            // 16, and 16 stays 16.
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    // Finds the smallest sample that keeps the pixel count under maxNumOfPixels (lowerBound) and
    // the largest that keeps both sides at least minSideLength (upperBound). -1 switches either
    // limit off.
    private static int computeSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // The sample divides each side, so the pixel count falls by its square. 1024x1024 against
        // 16384 gives sqrt(64) = 8.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));
        // With no side limit, upperBound is fixed at 128.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
                .floor(w / minSideLength), Math.floor(h / minSideLength));
        // When both limits cannot be met, the pixel cap wins. With minSideLength -1, every path
        // returns lowerBound.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Stores the object's name with the coordinates and shape of its last geometry.
     */
	public static void saveGeometry(Context context,
                                    Object paramJSONObject, String paramString1, long time) {
		String type = "";
		String datatime = "";
		try {
            // The argument must be a JSONObject. Any other type throws ClassCastException, which
            // this method does not catch; a missing "geometries" or "name" key ends in the
            // JSONException branch, and nothing is saved.
            JSONObject jsonObject = (JSONObject) paramJSONObject;
			JSONArray arrayOfJSONObject = jsonObject.getJSONArray("geometries");
			// Each pass overwrites datatime and type, so only the last entry counts. An empty
			// array leaves both as "", and they are still saved with the name.
			for (int i = 0; i < arrayOfJSONObject.length(); i++) {
                JSONObject jsonObjec = arrayOfJSONObject.getJSONObject(i);
				datatime = GeoUtils.convertCoordinates(jsonObjec.getJSONArray("coordinates")
						.toString());
				type = jsonObjec.getString("shape");
			}
			String name = jsonObject.getString("name");

			DataManager.getInstance(context).saveGeometry(paramString1, name, datatime, type,time, DataManager.ChildCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return;
	}

    // paramContext is not used; the call only goes through registerChild.
    public static void setCurrentChild(Child paramChild, Context paramContext) {
        registerChild(paramChild);
    }

    // Returns the position in children of the child whose imei matches the "current_imei"
    // preference. When none matches, it rewrites the preference and returns 0. For example, with
    // children A and B and a stored C, the preference becomes A's imei. An empty list also returns
    // 0 and stores "", so callers must check the list size before indexing.
    public static int getCurrentChildIndex(Context context){
        String currentChildIemi = AppUtils.getPref(context, "current_imei", SocketClient.PREF_NAME); // Current Child IMEI
        for(int i = 0; i < children.size(); i++){
           if(children.get(i).getImei().equals(currentChildIemi))
               return i;
        }
        if(children.size()>0){
        	AppUtils.putPref(context, children.get(0).getImei(), "current_imei", SocketClient.PREF_NAME); // Select the index of first child as the current chilid.
        }else{
        	AppUtils.putPref(context, "", "current_imei", SocketClient.PREF_NAME);
        }
        return 0;
    }
    
    /**
     * 如果SDK来源则直接退出
     */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and menu both return true, so the system never handles them; every other key goes
        // to the superclass.
        boolean isReturn = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When slidingMenu.isMenuShowing() is true, back goes to slidingMenu.showContent(true)
            // and the activity stays open.
            if (BaseMapFragment.slidingMenu.isMenuShowing()) {
                BaseMapFragment.slidingMenu.showContent(true);
            } else if (isSdkLaunch)
			{
                 LogUtils.e("zdk", "isSdk");
				// isSDK,quit directly.
				finish();
                return true;
			} else {
             	LogUtils.e("zdk", "exit");
                exitOnSecondBack();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!isGuideFirst()) {
            }
        } else {
            isReturn = super.onKeyDown(keyCode, event);
        }
        return isReturn;
    }

    /**
     * Creates the parent folder of the path, or deletes the files in it if it exists.
     */
	public static void clearParentFolder(String paramString1) {
		// The path must contain "/", because otherwise lastIndexOf returns -1 and substring
		// throws. For "/sdcard/kt/a.jpg" the folder is "/sdcard/kt".
		String attachfolder = paramString1.substring(0,
				paramString1.lastIndexOf("/"));
		LogUtils.debug("tag", attachfolder);
		File attachFileList = new File(attachfolder);
		if (!attachFileList.exists()) {
			attachFileList.mkdirs();
		} else {
			if (attachFileList == null || attachFileList.listFiles() == null) {
				return;
			}
			File[] files = attachFileList.listFiles();
			// Deletes only the folder's direct entries. File.delete fails on a subfolder that is
			// not empty, so such folders stay.
			for (File file : files) {
				if (file.exists())
					file.delete();
			}
		}
		return;
	}

    // The watch-management screen's state: the ECG report settings and the page shown.
    public static final List<ECGRsp> ecgs = new ArrayList<ECGRsp>();
    public static int pageIndex = 0;

    // The current watch changed: the map pages redraw for the new one.
    public static void notifyCurrentChildChanged(Child child) {
        // The broadcast carries only the action; the child argument is not put into the Intent.
        if (appContext != null) {
            appContext.sendBroadcast(new Intent(IMEI_INDEX_KEY));
        }
    }

    // Keeps the time zone a watch reported, under its imei.
    public static void notifyDeviceTimeZone(String imei, String timeZone) {
        if (appContext != null && imei != null) {
            // commit() writes synchronously; a null imei or a missing context skips the write.
            appContext.getSharedPreferences("kt_watch", MODE_PRIVATE).edit().putString("timezone_" + imei, timeZone).commit();
        }
    }

    public static Child getChildByImei(String imei) {
        return findChild(imei);
    }

    public static int getCurrentIndex(Context context) {
        return getCurrentChildIndex(context);
    }

    // Drops a child's image file that could not be decoded.
    public static void deleteImage(String imageUrl) {
        new File(imageUrl).delete();
    }

    // Asks the server for the child's image again; saveChildImage keeps it when it arrives.
    public static void loadChildImage(Child child, Context context) {
        com.teldalia.kt.loc.longsocket.SocketManager.addWearerAvatarGetPkg(child.getImei());
    }

    // Stores the child under the account and asks the socket client for that child by its id.
    private static void registerChild(Child paramChild) {
        String imei = AppUtils.getAccount();
        registeredChildren.put(imei, paramChild);
        SocketClient.requestChild(imei, paramChild.getId());

        return;
    }

    // Linear scan by exact imei match; use this to tell whether findChild actually found a child.
    public static boolean hasChild(String imei) {
        boolean isFound = false;
        for(Child child : children){
            if(child.getImei().equals(imei)){
                isFound = true;
                break;
            }
        }
        return isFound;
    }

	// Never returns null. With no match it returns a new, empty Child, so a result cannot be
	// tested against null.
	public static Child findChild(String paramString) {
        Child child = new Child();
        for (Child item : children) {
            if (item.getImei().equals(paramString)) {
                child = item;
                break;
            }
        }
        return child;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_CHILD:
                // The add-child screen changes the shared static list, so an empty list here means
                // no child was added and this screen closes.
                if (children.size() == 0) {
                    finish();
                } else {
                    if(AppUtils.useAMap){
                        mainFragment = new MainAMapFragment();  
                    } else {
                        mainFragment = new MainGGFragment(); 
                    }
                    // commitAllowingStateLoss avoids the IllegalStateException that commit()
                    // throws when the activity's state has already been saved, which can happen
                    // when a result arrives.
                    getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ap_viewpager,
                            AppUtils.useAMap ? mainFragment : mainFragment)
                    .commitAllowingStateLoss();
                }
                break;
            default:
                break;
        }
    }

    // Returns a JSON string with "mac" and "device_id". The device id falls back from the
    // telephony device id to the Wi-Fi MAC, and then to Settings.Secure "android_id" when the
    // earlier ones are empty. Any exception, such as a missing system service, makes it return
    // null.
    public static String buildDeviceInfoJson(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context
                    .getSystemService(WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            // The MAC is also put under "mac" before the fallback, so both keys may hold the same
            // value.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(
                        context.getContentResolver(), "android_id");
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void showGestureRequest(final String gesture, final String imei) {
        Vibrator myVibrator = (Vibrator) getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
        // Android vibration patterns alternate off and on times in milliseconds, starting with a
        // delay of 0; passing -1 plays it once without repeating.
        long[] vibratorPattern = { 0, 250L, 200L, 250L, 150L,
                150L, 75L, 150L, 75L, 150L };
        myVibrator.vibrate(vibratorPattern, -1);
        ConfirmDialog dlg = new ConfirmDialog(this);
        // The gesture text comes first and the localized request text follows it;
        // GestureConfirmListener gets the imei and gesture to act on the user's answer.
        String msg = gesture + getResources().getString(R.string.req_gesture);
        String title = getResources().getString(R.string.title_warning);
        String okButtonText = getResources().getString(R.string.agree);
        String cancelButtonText = getResources().getString(
                R.string.not_agree);
        dlg.setContent(msg, title, okButtonText, cancelButtonText,
                new GestureConfirmListener(this, imei, gesture)).show();
    }

    // Wraps one BroadcastReceiver for screen on, screen off and user present broadcasts.
    // setListener must be called before any broadcast arrives, because the receiver calls the
    // listener without a null check.
    public class ScreenStateMonitor {
        private Context context;
        private ScreenBroadcastReceiver receiver;
        private ActivityPager.ScreenStateListener listener;

        public ScreenStateMonitor(Context context) {
            this.context = context;
            this.receiver = new ScreenBroadcastReceiver();
        }

        /**
         * The listener is assigned before register(), so the receiver never sees a null listener,
         * and the current state is reported at once.
         */
        public void setListener(ActivityPager.ScreenStateListener listener) {
            this.listener = listener;
            register();
            dispatchScreenState();
        }

        /**
         * Reports the screen state at call time, since registering alone gives no callback until
         * the next change.
         */
        private void dispatchScreenState() {
            PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
            boolean sdRet = pm.isScreenOn();
            if (sdRet) {
                if (listener != null) {
                    listener.onScreenOn();
                }
            } else {
                if (listener != null) {
                    listener.onScreenOff();
                }
            }
        }

        public void unregister() {
            context.unregisterReceiver(receiver);
        }

        private void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(receiver, filter);
        }

        private class ScreenBroadcastReceiver extends BroadcastReceiver {
            private String action = null;

            @Override
            public void onReceive(Context context, Intent intent) {
                // Each of the three registered actions maps to one listener method; any other
                // action is ignored.
                action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    listener.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    listener.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    listener.onUserPresent();
                }
            }
        }
    }

    // Callbacks for screen on, screen off and unlock. onScreenOn or onScreenOff also fires once
    // when the listener is set.
    public interface ScreenStateListener {
        public void onScreenOn();

        public void onScreenOff();

        public void onUserPresent();
    }

}
