/*
 * Shows one wearer's latest tracked position on a Baidu map and runs a timed progress display for
 * a locate request. requestLocate starts a worker thread that posts message 5 to the handler every
 * pollIntervalMs, and each onPollTick advances a counter until it reaches maxPollCount or a result
 * ends it early. Tracker broadcasts feed handleRetCode and initLocation, which read the wearer's
 * entry in LoveSdk.trackerLeastMap, choose zoomLevel and redraw the marker. pollCount,
 * pollFinished and pollIntervalMs are shared between the worker thread and the handler's thread,
 * and attachMap supplies the map that all drawing uses.
 */
package com.teldalia.kt.loc.presenter.map;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.map.ICFLocationView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.presenter.BasePresenter;
import com.teldalia.kt.utils.LocationAMapUtil;
import com.teldalia.kt.utils.MapMarkerUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

public class CFLocationPresenter implements BasePresenter {

    private Context context;
    private Activity activity;

    private ICFLocationView view;

    private List<Wearer> wearers;
    private Wearer wearer;

    private BaiduMap baiduMap;

    //View转换成的带点BitmapDescriptor
    private BitmapDescriptor markerIcon;
    private Marker marker;

    private Circle accuracyCircle;  // 绘制精度圆圈

    private LocationAMapUtil aMapUtil;  // 地址信息工具类
    /**
     * Starts false, so the first marker draw tilts the map to -75; true means the flat overlook 0
     * set by toggle3D.
     */
    private boolean overlooked = false;

    /**
     * The three formats concatenate to a 12-character yyMMddHHmmss string, used as localTimeText
     * when a push carries no time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd"); // 年月日信息消息格式
    private SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HHmm"); // 时分信息消息格式
    private SimpleDateFormat secondFormat = new SimpleDateFormat("ss"); // 秒信息消息格式

    private double latitude; // 当前纬度
    private double longitude; // 当前经度
    /**
     * Last fix with nonzero latitude and longitude; drawLocationMarker places both the marker and
     * the camera target on it.
     */
    private LatLng location; // 当前位置

    private String localTimeText = ""; // 本地时间信息
    private String lastLocText = ""; // 最近更新位置信息
    private String locTime; // 当前定位时间
    /**
     * Last ret value read from the push entry; a value of 1 switches the poll into fast-finish
     * mode in handleRetCode.
     */
    private int retCode = 0; // ret消息
    /**
     * Zoom for the next marker draw: 16 by default, 18 from applyGpsFallback or a ret 1 with
     * locType 2, and 20 from refreshCfState on locType 3; nothing here lowers it again.
     */
    private float zoomLevel = 16; // 当前地图等级
    private String radius; // 当前定位精度

    /**
     * True while a locate request runs (set in requestLocate), false once the poll finishes or
     * fails; showExitNotify hands it to the view.
     */
    private boolean backState = true;

    /**
     * Created once with the presenter, so the fallback time text shows construction time, not the
     * time of the push.
     */
    private Date currentDate = new Date();

    /**
     * At the default 100 ms interval 900 ticks take about 90 s; after a ret 1 the interval drops
     * to 2 ms, so e.g. 500 remaining ticks pass in about 1 s.
     */
    private int maxPollCount = 900; // 进度条消息队列容量
    private int pollCount = 0; // 进度条消息队列已加入节点
    /**
     * Written on the handler's thread and read by ProgressThread's loop; setting it true stops the
     * loop after its current sleep.
     */
    private boolean pollFinished = true; // 消息队列加添加完毕
    private int pollIntervalMs = 100; // 消息间隔时间ms

    /**
     * Once a ret 1 push sets it, later pushes with other ret values skip applyGpsFallback and
     * refreshCfState.
     */
    private boolean ret1Received = false;
    private int locType = 0;
    private int wifiCorrectFlag = 0;
    /**
     * Passed to view.showProgress on every tick; set by applyGpsFallback when locType is 0 and not
     * reset here.
     */
    private boolean gpsLocated = false;
    /**
     * Set by any tracker push broadcast; at timeout it picks between the success hint and
     * updateLocalTitleError.
     */
    private boolean trackerPushed = false;

    public CFLocationPresenter(Activity activity, Context context, ICFLocationView view) {
        this.activity = activity;
        this.context = context;
        this.view = view;
        // Registering at construction means pushes can arrive before attachMap; onDestroy
        // unregisters.
        registerReceiver();
    }

    @Override
    public void init() {
    }

    /**
     * 获取定位类型和精度
     */
    private void refreshCfState() {
        // A locType of 3 ends the locate at once: it stops the poll, drops queued ticks, shows the
        // success hint, clears backState and sets zoom 20 for the draw that follows in the
        // receiver. Any other type only hides the success hint.
        if (wearer != null && !TextUtils.isEmpty(wearer.imei) &&
                LoveSdk.getLoveSdk().trackerLeastMap != null &&
                LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei) != null) {
            locType = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).loc.getLocType();
            radius = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).loc.radius;
            if (locType == 3) {
                pollFinished = true;
                handler.removeMessages(5);
                view.showCfSuccessHint(true);
                view.updateIsLocateIcon(false);
                view.updateLocalTitleHint(context.getString(R.string.cf_hint4));
                view.updateTitleHintView(false);
                view.hideProgressBar();
                backState = false;
                view.updateBackState(false);
                zoomLevel = 20;
            } else {
                view.showCfSuccessHint(false);
            }
        }
    }

    /**
     * With locType 0 it marks the result as gpsLocated and raises the zoom to 18; other types
     * leave both unchanged.
     */
    private void applyGpsFallback() {
        if (wearer != null && !TextUtils.isEmpty(wearer.imei) &&
                LoveSdk.getLoveSdk().trackerLeastMap != null &&
                LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei) != null) {
            locType = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).loc.getLocType();
            if (locType == 0) {
                gpsLocated = true;
                zoomLevel = 18;
            }
        }
    }

    /**
     * load the current wearer's latest location and show it on the map
     */
    private void initLocation() {
        // Prefers getCurrentWearer and falls back to the currentWearer field; without a wearer or
        // an IMEI nothing is loaded.
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if ( wearer == null) {
            wearer = LoveSdk.getLoveSdk().currentWearer;
        }
        if (wearer == null || TextUtils.isEmpty(wearer.imei)) {
            return;
        }
        if (LoveSdk.getLoveSdk().trackerData != null)
            wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
        if (LoveSdk.getLoveSdk().trackerLeastMap != null &&
                LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei) != null) {
            latitude = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).loc.getLat();
            longitude = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).loc.getLon();
            locTime = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).loc.i;
            // The icon is built from the wearer's head image once and cached, so later pushes
            // reuse it.
            if (markerIcon == null) {
                if (wearer != null)
                    markerIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(context,LoveSdk.mHeadImgMap.get(wearer.getWearerId()), true));
                else
                    markerIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(context,null, true));
            }
            // A push time of 12 or more characters is used as is; a non-empty shorter one leaves
            // localTimeText unchanged; a null or empty one falls back to the formatted
            // currentDate.
            if (locTime != null && locTime.length() > 0) {
                if (locTime.length() >= 12)
                    localTimeText = locTime;
            } else {
                localTimeText = dateFormat.format(currentDate)+hourMinuteFormat.format(currentDate)+secondFormat.format(currentDate);
            }
            // The util is fetched once and given the wearer list as it stands then; later calls do
            // not pass the list again.
            if (aMapUtil == null) {
                aMapUtil = LocationAMapUtil.getAMapUtil(context);
                aMapUtil.setWearers(wearers);
            }
            // A zero latitude or longitude counts as no fix: location keeps its previous value and
            // neither the marker nor the text is refreshed.
            if (latitude != 0 && longitude != 0) {
                location = new LatLng(latitude, longitude);
            } else {
                return;
            }
            // Draws at the zoom handleRetCode just chose, then pushes the time and the util's
            // placeName and address to the view.
            drawLocationMarker(zoomLevel);
            updateLocalInfo();
        }
    }

    /**
     * The receiver calls this before initLocation so the zoom chosen here applies to that push's
     * draw. ret 1 cuts pollIntervalMs to 2 ms so the progress runs out quickly, and with locType 2
     * sets zoom 18. Other ret values, only until a ret 1 has been seen, run applyGpsFallback and
     * then refreshCfState, which may end the poll.
     */
    private void handleRetCode() {
        if (LoveSdk.getLoveSdk().trackerLeastMap != null &&
                LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei) != null) {
            retCode = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).ret;
            if (retCode == 1) {
                ret1Received = true;
                pollIntervalMs = 2;
                locType = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).loc.getLocType();
                if (locType == 2) {
                    zoomLevel = 18;
                }
            } else if (!ret1Received) {
                applyGpsFallback();
                refreshCfState();
            }
        }
    }

    /**
     * Without a map it does nothing; otherwise it animates to zoomLevel over 1000 ms and installs
     * status, touch and click listeners whose callbacks do nothing, with onMapPoiClick returning
     * false.
     */
    private void initMapListeners() {
        if (baiduMap == null) {
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(zoomLevel);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()),1000);

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
            }
        });

        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {

            }
        });
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    /**
     * Runs on the handler's thread once per message 5. With maxPollCount 900, calls 1 to 899 show
     * progress values 0 to 898 and the 900th call ends the poll. Ending shows cf_success with the
     * result hint if a push arrived, else the error title, then pins pollCount at the maximum so
     * the worker's loop condition fails, drops queued ticks, clears backState and hides the bar.
     */
    private void onPollTick() {
        if (view == null)
            return ;
        if (pollCount < (maxPollCount - 1)) {
            pollFinished = false;
            int cur = pollCount++;
            view.showProgress(gpsLocated, cur);
        } else {
            view.updateTitleHintView(true);
            if (trackerPushed) {
                view.updateIsLocateIcon(false);
                view.updateLocalTitleHint(context.getString(R.string.cf_success));
                updateLocateResultHint();
            } else {
                view.updateIsLocateIcon(false);
                view.updateLocalTitleError();
                view.updateTitleHintView(true);
            }
            pollCount = maxPollCount;
            pollFinished = true;
            handler.removeMessages(5);
            if (view != null) {
                backState = false;
                view.updateBackState(false);
                view.hideProgressBar();
            }
        }
    }

    /**
     *  (new thread) update progress view
     */
    private void startPolling() {
        // Resetting both before the thread starts lets a new request count from 0 instead of the
        // worker's loop exiting at once after an earlier finish.
        pollCount = 0;
        pollFinished = false;
        view.updateTitleHintView(false);
        view.updateIsLocateIcon(true);
        Executors.defaultThreadFactory().newThread(new ProgressThread()).start();
    }

    /**
     * Built with the default constructor, so it uses the looper of the thread that created the
     * presenter, and onPollTick's view updates run there rather than on the worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 5) {
                onPollTick();
            }
        }
    };
    /**
     * Used as the Runnable of a thread from defaultThreadFactory; each pass sleeps, then posts one
     * message 5, until pollFinished is set or pollCount reaches the maximum.
     */
    class ProgressThread extends Thread {
        @Override
        public void run() {
            while (!pollFinished && pollCount < maxPollCount) {
                try {
                    Thread.sleep(pollIntervalMs);
                    handler.sendEmptyMessage(5);
                } catch (Exception e) {
                    e.getCause();
                }
            }
        }
    }

    /**
     * Called on the regeocode broadcast and after each draw; shows whatever placeName and address
     * the shared util currently holds.
     */
    private void updateLocalInfo() {
        if (view == null)
            return;
        view.updateLocalTime(localTimeText);
        view.updateLocalTitle(aMapUtil.placeName);
        view.updateLocalAddress(aMapUtil.address);
    }

    /**
     * update cf locate state
     */
    private void updateLocateResultHint() {
        // Refreshes locType and wt from the latest entry when one exists, otherwise reuses the
        // stored values. locType 2 with wt 0 or 1 picks one of two wifi strings, and any
        // combination not listed falls to the agps string.
        if (wearer != null && !TextUtils.isEmpty(wearer.imei) &&
                LoveSdk.getLoveSdk().trackerLeastMap != null &&
                LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei) != null) {
            locType = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).loc.getLocType();
            wifiCorrectFlag = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).loc.wt;
        }
        if (locType == 0) {
            view.updateTitleHint(context.getString(R.string.cf_locate_result_gps));
        } else if (locType == 1) {
            view.updateTitleHint(context.getString(R.string.cf_locate_result_agps));
        } else if (locType == 2 && wifiCorrectFlag == 0) {
            view.updateTitleHint(context.getString(R.string.cf_locate_result_wifi));
        } else if (locType == 2 && wifiCorrectFlag == 1) {
            view.updateTitleHint(context.getString(R.string.cf_locate_result_wifi_correct));
        } else if (locType == 3) {
            view.updateTitleHint(context.getString(R.string.cf_locate_result_cf));
        } else {
            view.updateTitleHint(context.getString(R.string.cf_locate_result_agps));
        }
    }

    /**
     * draw custom marker and update map status
     * @param zoom map zoom level
     */
    private void drawLocationMarker(float zoom) {
        // Removing the previous marker first keeps a single marker on the map; the new one uses
        // the cached icon, then the camera animates to it with the given zoom over 600 ms.
        if (LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).loc!= null)
            radius = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).loc.radius;
        if(marker != null){
            marker.remove();
        }
        MarkerOptions options = new MarkerOptions()
                .animateType(MarkerOptions.MarkerAnimateType.none)//设置不延迟动画
                .position(location)
                .draggable(false)
                .icon(markerIcon);    // 设置Marker图标
        marker = (Marker) baiduMap.addOverlay(options);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Every redraw keeps the tilt that toggle3D last set.
        builder.target(location).zoom(zoom).overlook(overlooked ? 0 : -75);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()),600);
    }

    /**
     * Regeocode refreshes the text only; a tracker push sets trackerPushed, handles ret, then
     * reloads and redraws; wearerparaset with any status other than "0", including a missing one,
     * aborts the poll and shows the error title.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(("com.teldalia.kt.regeocode").equals(action)) {
                updateLocalInfo();
            } else if ("com.teldalia.kt.trackerldpush".equals(action)){
                trackerPushed = true;
                handleRetCode();
                initLocation();
            } else if("com.teldalia.kt.wearerparaset".equals(action)){
                String state = intent.getStringExtra("status");
                if (!"0".equals(state)) {
                    pollFinished = true;
                    view.hideProgressBar();
                    backState = false;
                    view.updateBackState(backState);
                    view.updateLocalTitleError();
                    handler.removeMessages(5);
                    view.updateTitleHintView(true);
                }
            }
        }
    };

    /**
     * register tracker push receiver
     */
    @Override
    public void registerReceiver() {
        // These three action strings must match the ones compared in onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.regeocode");
        filter.addAction("com.teldalia.kt.trackerldpush");
        filter.addAction("com.teldalia.kt.wearerparaset");
        context.registerReceiver(receiver, filter);
    }

    /**
     * Flips between overlook 0 and -75 over 1000 ms and reports the new state to the view.
     */
    public void toggle3D() {
        if (!overlooked) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.overlook(0);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()),1000);
            overlooked = true;
        } else {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.overlook(-75);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()),1000);
            overlooked = false;
        }

        view.update3Dto2D(overlooked);
    }

    /**
     * Only hands backState over; with no view nothing is shown.
     */
    public void showExitNotify() {
        if (view != null)
            view.showNotifyExit(backState);

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Listeners go first so the map zooms to zoomLevel, then any stored location is drawn.
     */
    public void attachMap(BaiduMap map) {
        this.baiduMap = map;
        initMapListeners();
        initLocation();
    }

    /**
     * Sets backState and starts the progress poll before queuing the "kt*grtk*imei*uuid" command
     * under the key "grtk".
     */
    public void requestLocate() {
        if (view != null) {
            backState = true;
            view.updateBackState(backState);
        }
        startPolling();
        SocketManager.addCMDSendPkg("grtk", wearer.imei, "kt" + "*" + "grtk" + "*" + wearer.imei + "*" + LoveSdk.getLoveSdk().getUuid());
    }

    @Override
    public void onDestroy() {
        // Setting pollFinished and clearing message 5 stops the worker and pending ticks; the
        // receiver is unregistered while context is still set, and nulling view makes onPollTick
        // and updateLocalInfo return early.
        if (baiduMap != null)
            baiduMap.setMyLocationEnabled(false);
        context.unregisterReceiver(receiver);
        pollFinished = true;
        handler.removeMessages(5);
        view = null;
        context = null;
        activity = null;
    }
}
