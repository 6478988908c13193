/*
 * Shows one day of location history for the current wearer on a Google map and lets the user step
 * through the points. Picking a day, or the day of the last known location, sends a history
 * request through the socket layer and shows a progress dialog. A broadcast receiver then parses
 * the JSON reply, builds one map marker per point and selects the first. The point list, the
 * selected index indexOfList and the marker list are shared state, kept index-aligned so that
 * marker taps, navigation buttons and the info panel all refer to the same point. A Handler polls
 * the hasDownFinish flag to close the dialog, and reopens the calendar when the day has no data.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.TrackerLocData;
import com.teldalia.kt.loc.data.response.TrackerLocDataResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.MyCalendarView;
import com.teldalia.kt.res.widget.InterceptView;
import com.teldalia.kt.res.widget.KidWalkView;
import com.teldalia.kt.utils.DateUtil;
import com.teldalia.kt.utils.LocationMobileGMapUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.MapManager;
import com.teldalia.kt.utils.MapMarkerUtil;
import com.teldalia.kt.utils.PreferenceUtil;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Listens for camera changes only to remember the user's zoom level, which the later camera moves
 * reuse.
 */
public class HistoryLocationGMapActivity extends BaseActivity implements GoogleMap.OnCameraChangeListener
{
    /**
     * Message code shared by postDelayDismissDialog and dialogHandler; postDelayDismissDialog
     * removes earlier copies first, so at most one dismiss check is queued at a time.
     */
    public static final int HANDLER_DISMISS_DIALOG = 0x65;
    public static String TAG = "HistoryLocationGMap";
    /**
     * Anchor position for the recursive filters removeNoisePoint and remove500MeterOtherPoint; the
     * receiver resets it to 0 on each reply so filtering of a new day starts at the first point.
     */
    int removeNoiseIndex = 0;
    private TextView centerView;
    private KidWalkView kidWalkingView;
    private FrameLayout flWalking;
    private ImageView ivRoundPic;
    private InterceptView ivMapBg;
    private TranslateAnimation translateAnimation;
    /**
     * False from the moment a history request is sent until the receiver has handled the reply;
     * dialogHandler polls it to decide whether the progress dialog can close.
     */
    boolean hasDownFinish = false;
    private MyCalendarView myCalendarView;
    private TextView ghl_data;
    private LinearLayout mLastLL;
    private LinearLayout mNextLL;
    private LinearLayout mFirstLL;
    private LinearLayout mPreLL;
    private ImageView mNextIv;
    private ImageView mFirstIv;
    private ImageView mPreIv;
    private ImageView mLastIv;
    private LinearLayout mGhlLL;

    private ImageView locTypeImg;
    private TextView locTypeNameTime;
    private TextView locTypeAddress;
    /**
     * Both callbacks build the same view; because getInfoWindow returns a non-null view, Google
     * Maps uses it as the whole info window.
     */
    GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter()
    {

        @Override
        public View getInfoWindow(Marker marker)
        {
            return render(marker);
        }

        @Override
        public View getInfoContents(Marker marker)
        {
            return render(marker);
        }
    };

    /**
     * Points shown for the selected day, replaced by each parsed reply; its indexes match
     * mMarketList and indexOfList.
     */
    private List<TrackerLocData> aMapHistoryLocations = new ArrayList<TrackerLocData>();
    /**
     * Separate list refilled in parsejsonData with the same entries as aMapHistoryLocations.
     */
    private List<TrackerLocData> aMapAllHL = new ArrayList<TrackerLocData>();
    /**
     * Selected point; the navigation methods clamp it to 0..size-1 and setOperationBtnEnable reads
     * it to enable or disable the buttons.
     */
    private int indexOfList = 0;

    /**
     * One marker per entry of aMapHistoryLocations, added in the same order by initListMarks, so a
     * marker's position in this list is its point's index.
     */
    private ArrayList<Marker> mMarketList;

    private TrackerLocData currentHistoryLocation;

    private Bitmap circlePhoto;
    private BitmapDescriptor childView;

    private PopupWindow calendarPopWindow;
    /**
     * The wearer marker; addKidMark and addStaticKidMark remove the previous one before adding, so
     * each call replaces the marker rather than adding a second one.
     */
    private Marker kidMarker;
    private LatLng nextLatlng;

    private GoogleMap mMap;
    private MapView mMapView;

    private TextView tvMonth;

    private PolylineOptions polylineOpt;
    private Polyline polyline;

    private boolean isPlay = false;
    /**
     * Tapping the info window toggles playback: the first tap starts the walk from
     * currentHistoryLocation, the next one only clears isPlay.
     */
    GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener()
    {
        @Override
        public void onInfoWindowClick(Marker marker)
        {
            if(isPlay)
            {
                isPlay = false;
            }
            else
            {
                isPlay = true;
                startWalkandMove(currentHistoryLocation.getGoogleLatLng());
            }
        }
    };
    private ImageView mLeftImageView;

    GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener()
    {

        @Override
        public boolean onMarkerClick(Marker marker)
        {

            Log.i(TAG, "点击了marker>" + marker.getId());
            // The wearer marker is placed on the tapped point before the selection changes, so the
            // panel and the marker agree; returning false keeps the default Google Maps
            // marker-click behaviour.
            addStaticKidMark(marker.getPosition());
            showMarkerInfo(marker);
            return false;
        }
    };
    /**
     * Last known location of the wearer, used once by showCalender to choose the first day to load
     * and then set to null.
     */
    private TrackerLeastData mLastLocation;
    /**
     * Zoom used by every camera move here; onCameraChange keeps it in step with the user's zoom
     * and a calendar pick resets it to 13.
     */
    private float mMapZoom = 13f;

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if("com.teldalia.kt.wearhistoryget".equals(action))
            {
                // Each reply first stops playback and wipes all overlays and the old point list,
                // so a failed or empty reply leaves an empty map rather than the previous day.
                setWalkStop();
                //刷新覆盖物
                removePolyline();
                clearMarkList();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                // Status "0" marks success and msg then carries the JSON; any other status treats
                // msg as a text to show.
                if(status.equals("0"))
                {
                    parsejsonData(msg);
                }
                else
                {
                    if(!TextUtils.isEmpty(msg))
                    {
                        Toast.makeText(HistoryLocationGMapActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
                // Dismissing the dialog and setting hasDownFinish lets the pending dialogHandler
                // check finish; indexOfList and removeNoiseIndex are reset before initListMarks so
                // selection and filtering start at point 0.
                dismissDialog();
                hasDownFinish = true;
                indexOfList = 0;
                removeNoiseIndex = 0;
                // Order matters: the markers exist before the first point is selected, and
                // setCurrentHistoryLocation runs before moveToFirstLocation because that method
                // returns early while currentHistoryLocation is null.
                initListMarks();
                setCurrentHistoryLocation();
                moveToFirstLocation();
            }
            else if("com.teldalia.kt.mobileaddress".equals(action))
            {
                // The address branch only updates the panel when the status names this screen, the
                // same tag that the showMarkerInfo methods pass to loadAddressAsync.
                String mobileStatus = intent.getStringExtra("status");
                //Loc_type_address
                if("HistoryLocationGMapActivity".equals(mobileStatus))
                {
                    locTypeAddress.setText(LocationMobileGMapUtil.getAddress());
                }
            }
            else
            {
                dismissDialog();
            }
        }
    };
    Handler dialogHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case HANDLER_DISMISS_DIALOG:
                    // Worked timing: showDialog queues the first check after 14 * 120 = 1680 ms,
                    // and while hasDownFinish is false each check requeues itself 200 ms later, so
                    // a reply that arrives at 2000 ms is noticed by the check at 2080 ms.
                    if(hasDownFinish)
                    {
                        dismissDialog();
                        //如果当前天经过这行数据之后还是为空，直接弹出时间选择框
                        if((currentHistoryLocation == null) || (aMapHistoryLocations.isEmpty()))
                        {
                            showCalender();
                        }
                    }
                    else
                    {
                        postDelayDismissDialog(200);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /***
     * 加上行走中的小孩marker
     *
     * @param aMapLatLng
     */
    private void addKidMark(LatLng aMapLatLng)
    {
        // Removing the old marker first keeps a single wearer marker; the walking icon is rebuilt
        // from circlePhoto on every call.
        if(kidMarker != null)
        {
            kidMarker.remove();
        }
        kidMarker = mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.converLayout2KidwalkGoogleView(this, circlePhoto))).position(aMapLatLng).visible(true));
        mMapView.invalidate();
    }

    private void addStaticKidMark(LatLng aMapLatLng)
    {
        // Same replace-then-add pattern as addKidMark but with the static history frame; childView
        // is overwritten too, so it always holds the last static icon built.
        if(kidMarker != null)
        {
            kidMarker.remove();
        }
        childView = BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.converHistoryLayoutGoogleView(this, circlePhoto, R.drawable.history_circle_mark2));
        kidMarker = mMap.addMarker(new MarkerOptions().icon(childView).position(aMapLatLng).visible(true));
    }

    private void addPolylineOpt(LatLng aMapLatLng)
    {
        // Each call appends one point to the shared polylineOpt and adds a new polyline from all
        // points so far; polyline keeps only the latest one, and initPloyLineOption must have run
        // first or polylineOpt is null.
        if(aMapHistoryLocations != null)
        {
            polylineOpt.add(aMapLatLng);
            polyline = mMap.addPolyline(polylineOpt);
            if(aMapHistoryLocations != null && aMapHistoryLocations.size() > 0)
            {
            }
        }
    }

    /**
     * 添加历史轨迹的日期点
     *
     * @param dateStr yyyyMMddHHmmss
     */
    private void addQueryHistoryLocationPacket(String dateStr)
    {
        // Without a network nothing is sent and no dialog is shown, so hasDownFinish keeps its
        // previous value.
        if(!SocketUtils.hasNetwork(HistoryLocationGMapActivity.this))
        {
            Toast.makeText(this, getString(com.teldalia.kt.R.string.err_network), Toast.LENGTH_SHORT).show();
            return;
        }
        // showDialog runs before hasDownFinish is cleared; the order does not matter here because
        // its first check runs only 1680 ms later.
        showDialog();
        hasDownFinish = false;
        // The request is keyed by the current wearer's imei and the date string; the receiver's
        // history branch is the only code that sets hasDownFinish back to true, so until that
        // broadcast arrives the dialog checks keep rescheduling.
        SocketManager.addTrackerHistoryGetPkg(LoveSdk.getLoveSdk().currentWearer.imei, dateStr);
    }

    private void clearMarkList()
    {
        // The map clear is guarded so that a failure there still lets the marker list and the
        // point list be reset below.
        try
        {
            mMap.clear();
        }
        catch(Exception e)
        {
            Log.e(TAG, "clearMarkList 清除marker exception");
        }
        // mMarketList is null until the first reply has been shown; only visible markers are
        // removed, then the list is emptied.
        if(mMarketList != null)
        {
            for(int i = 0; i < mMarketList.size(); i++)
            {
                if(mMarketList.get(i) != null && mMarketList.get(i).isVisible())
                {
                    mMarketList.get(i).remove();
                }
            }
            mMarketList.clear();
            Log.i(TAG, "clearMarkList 清掉mMarketList所有标记");
        }
        // Clearing the point list here means parsejsonData starts from an empty list; if parsing
        // throws, the day shows no points.
        if(aMapHistoryLocations != null)
        {
            aMapHistoryLocations.clear();
        }
        mMapView.invalidate();
    }

    private void dismissDialog()
    {
        dismissProgressDlg();
    }

    /**
     * 滑动冲突问题
     */
    private void enableMapSroll(boolean scroll)
    {
        // Playback turns every gesture off so touches cannot move the camera away from the walk;
        // setWalkStop and the play toggle turn them back on.
        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setAllGesturesEnabled(scroll);
        uiSettings.setZoomGesturesEnabled(scroll);
        uiSettings.setScrollGesturesEnabled(scroll);
        mMapView.setClickable(scroll);
        mMapView.setEnabled(scroll);
        mMapView.setFocusable(scroll);
        mMapView.setClipChildren(scroll);
    }

    /**
     * 初始化view
     */
    private void findView()
    {
        initTitleBar(new Date(System.currentTimeMillis()));
        flWalking = (FrameLayout) findViewById(R.id.fl_amap_history_run);
        kidWalkingView = (KidWalkView) findViewById(R.id.kidWalk_amap_history_run);
        ivRoundPic = (ImageView) findViewById(R.id.iv_history_round_conner);
        ivMapBg = (InterceptView) findViewById(R.id.intercept_history_map_bottom);
        // The playback views start hidden and are only shown again while a walk runs.
        setViewVisible(View.GONE);
        ivMapBg.setVisibility(View.GONE);

        ghl_data = (TextView) findViewById(R.id.ghl_data);
        ghl_data.setOnClickListener(this);
        // The calendar lives in a PopupWindow built once here; its day clicks go to
        // CalendarItemClickListener and the month arrows go to onClick.
        View view = LayoutInflater.from(HistoryLocationGMapActivity.this).inflate(R.layout.popuwindow_calendar, null);
        myCalendarView = (MyCalendarView) view.findViewById(R.id.calendarView);
        myCalendarView.setOnItemClickListener(new CalendarItemClickListener());
        calendarPopWindow = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable, with a background drawable and outside touches enabled, lets a touch outside
        // the popup dismiss it.
        calendarPopWindow.setFocusable(true);
        calendarPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popuwindow));
        calendarPopWindow.setOutsideTouchable(true);
        calendarPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
            }
        });

        // 上月
        view.findViewById(R.id.id_last_month).setOnClickListener(this);
        // 下月
        view.findViewById(R.id.id_next_month).setOnClickListener(this);

        tvMonth = (TextView) view.findViewById(R.id.id_year_month);
        // The month label is set from the calendar here and again after each month change in
        // onClick.
        tvMonth.setText(myCalendarView.getYearAndmonth());

        //隐藏掉loctype的关闭图标
        RelativeLayout rlTitleDel = (RelativeLayout) findViewById(R.id.right_fun_ll);
        rlTitleDel.setVisibility(View.GONE);
        locTypeImg = (ImageView) findViewById(R.id.loc_loctype_img);
        locTypeNameTime = (TextView) findViewById(R.id.loc_loctype_name);
        locTypeAddress = (TextView) findViewById(R.id.loc_loctype_address);

        // The four navigation containers and their icons all route to onClick, which treats a
        // container and its icon as the same action.
        mGhlLL = (LinearLayout) findViewById(R.id.history_ghl_ll);
        mFirstLL = (LinearLayout) findViewById(R.id.ghl_data_first_ll);
        mPreLL = (LinearLayout) findViewById(R.id.ghl_data_pre_ll);
        mNextLL = (LinearLayout) findViewById(R.id.ghl_data_next_ll);
        mLastLL = (LinearLayout) findViewById(R.id.ghl_data_last_ll);
        mPreIv = (ImageView) findViewById(R.id.ghl_data_pre);
        mNextIv = (ImageView) findViewById(R.id.ghl_data_next);
        mFirstIv = (ImageView) findViewById(R.id.ghl_data_first);
        mLastIv = (ImageView) findViewById(R.id.ghl_data_last);

        kidWalkingView.setClickable(false);
        mFirstLL.setOnClickListener(this);
        mPreLL.setOnClickListener(this);
        mNextLL.setOnClickListener(this);
        mLastLL.setOnClickListener(this);
        mPreIv.setOnClickListener(this);
        mNextIv.setOnClickListener(this);
        mFirstIv.setOnClickListener(this);
        mLastIv.setOnClickListener(this);
    }

    /**
     * Returns -1 for any marker not in mMarketList, such as the kid marker. The caller then keeps
     * the current selection.
     */
    private int getMarderIndex(Marker marker)
    {
        for(int i = 0; i < mMarketList.size(); i++)
        {
            if(marker.equals(mMarketList.get(i)))
            {
                return i;
            }
        }
        return -1;
    }

    private void hideListMarkers()
    {
        // Markers are hidden but kept, so positions in mMarketList stay aligned with the point
        // list.
        for(int i = 0; i < mMarketList.size(); i++)
        {
            if(mMarketList.get(i) != null)
            {
                mMarketList.get(i).setVisible(false);
            }
        }
        mMapView.invalidate();
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        // The photo is looked up by wearer id and feeds every wearer marker icon built later.
        circlePhoto = LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().currentWearer.getWearerId());
        childView = BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.converHistoryLayoutGoogleView(HistoryLocationGMapActivity.this, circlePhoto, R.drawable.history_circle_mark2));
    }

    private void initLastLocation()
    {
        // The last location is keyed by the wearer's imei; the camera only moves when one exists.
        mLastLocation = LoveSdk.getLoveSdk().trackerLeastMap.get(LoveSdk.getLoveSdk().currentWearer.imei);
        if(null != mLastLocation)
        {
            LatLng startLatlng;
            // A stored location of exactly 0,0 is replaced by a fixed fallback coordinate before
            // centring the camera.
            if((mLastLocation.loc.getLat() == 0) && (mLastLocation.loc.getLon() == 0))
            {
                startLatlng = new LatLng(39.904983, 116.427287);
            }
            else
            {
                startLatlng = new LatLng(mLastLocation.loc.getLat(), mLastLocation.loc.getLon());
            }
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLatlng, mMapZoom));
        }
    }

    private void initMap(Bundle savedInstanceState)
    {
        try
        {
            // The MapView is created in code and added to the frame; its owner must forward
            // lifecycle calls to it, which onCreate here and onResume, onPause and onDestroy do.
            FrameLayout mFl = (FrameLayout) findViewById(R.id.history_gmap_fl);
            mMapView = new MapView(this);
            mMapView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            mMapView.onCreate(savedInstanceState);
            mFl.addView(mMapView);
            // Listeners are attached only after mMap exists; if anything in this block throws, the
            // Throwable is swallowed and mMap can stay null.
            mMap = new MapManager(this, true).setupGoogleMap(mMapView, GoogleMap.MAP_TYPE_NORMAL, false);
            mMap.setOnMarkerClickListener(onMarkerClickListener);
            mMap.setOnInfoWindowClickListener(onInfoWindowClickListener);
            mMap.setOnCameraChangeListener(HistoryLocationGMapActivity.this);

        }
        catch(Throwable e)
        {
        }
    }

    private void initPloyLineOption()
    {
        if(polylineOpt != null)
        {
            // The old options' points are cleared before a new object replaces them, so nothing
            // holding the old object keeps its points.
            polylineOpt.getPoints().clear();
        }
        polylineOpt = new PolylineOptions();
        polylineOpt.zIndex(1);
        polylineOpt.color(getResources().getColor(com.teldalia.kt.R.color.abardeen_blue));
    }

    private void initReceiver()
    {
        // The filter covers the two actions handled by broadcastReceiver; onDestroy unregisters
        // it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.wearhistoryget");
        intentFilter.addAction("com.teldalia.kt.mobileaddress");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initTitleBar(Date date)
    {
        mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        mLeftImageView.setOnClickListener(this);
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        centerView.setText(getString(com.teldalia.kt.R.string.getmore_history));

        TextView action = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        action.setVisibility(View.GONE);
        ImageView arrow = (ImageView) findViewById(com.teldalia.kt.R.id.img_menu);
        arrow.setVisibility(View.GONE);
        // This listener replaces the one set just above, so the back icon finishes the activity
        // directly instead of going through onClick.
        mLeftImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                HistoryLocationGMapActivity.this.finish();
            }
        });
    }
	
	/*
	 * 移动地图到首个(开始)位置点
	 */

    private void moveToFirstLocation()
    {
        // Does nothing until a reply produced at least one point; it reselects index 0 and shows
        // its panel, which also places the static wearer marker.
        if((currentHistoryLocation != null) && (!aMapHistoryLocations.isEmpty()))
        {
            indexOfList = 0;
            setCurrentHistoryLocation();
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentHistoryLocation.getGoogleLatLng(), mMapZoom));
            showMarkerInfo(indexOfList);
        }
    }

    private void postDelayDismissDialog(long time)
    {
        // Removing queued messages first keeps a single pending check, so repeated showDialog
        // calls do not stack dismiss checks.
        dialogHandler.removeMessages(HANDLER_DISMISS_DIALOG);
        Message message = new Message();
        message.what = HANDLER_DISMISS_DIALOG;
        dialogHandler.sendMessageDelayed(message, time);
    }

    private void remove500MeterOtherPoint()
    {
        // For each anchor in turn, removes later points within 500 m and within the hour after it,
        // then moves the anchor one step and recurses until the anchor passes the end of the list.
        if(aMapHistoryLocations != null)
        {
            Log.i(TAG, "从下标：" + removeNoiseIndex + " 开始移除");
            if((removeNoiseIndex >= 0) && (removeNoiseIndex < aMapHistoryLocations.size()))
            {
                //排序
                Collections.sort(aMapHistoryLocations);
                List<TrackerLocData> list = new ArrayList<TrackerLocData>();
                for(int i = removeNoiseIndex; i < aMapHistoryLocations.size(); i++)
                {
                    if(i == removeNoiseIndex)
                    {
                        continue;
                    }
                    //计算时间间隔
                    String sTime = aMapHistoryLocations.get(removeNoiseIndex).time;
                    String eTime = aMapHistoryLocations.get(i).time;
                    long diff = DateUtil.calculateDate(eTime, sTime);
                    // Products such as 1 * 60 * 60 * 1000 are an hour written in milliseconds; the
                    // first point more than an hour past the anchor ends the pass.
                    if(diff > 1 * 60 * 60 * 1000)
                    {
                        Log.i(TAG, "跳出移除循环！");
                        break;
                    }
                    //计算距离
                    float distance = AMapUtils.calculateLineDistance(aMapHistoryLocations.get(removeNoiseIndex).getLatLng(), aMapHistoryLocations.get(i).getLatLng());
                    if(distance < 500)
                    {
                        // The final element is never collected, so the day keeps its last point;
                        // with anchor 0 and points 1 and 2 both 100 m away within the hour, point
                        // 1 is removed and point 2 stays.
                        if(i == aMapHistoryLocations.size() - 1)
                            continue;
                        list.add(aMapHistoryLocations.get(i));
                    }
                }
                // Removal happens after the loop, so the indexes stay stable while the list is
                // scanned.
                aMapHistoryLocations.removeAll(list);
                removeNoiseIndex++;
                Log.i(TAG, "移除点后,集合的长度》" + aMapHistoryLocations.size());
                remove500MeterOtherPoint();
                return;
            }
            else
            {
                Log.i(TAG, "最终集合长度》" + aMapHistoryLocations.size());
            }
        }
    }

    private void removeNearlyPoint(int index, int distance)
    {
        for(int i = aMapHistoryLocations.size() - 1; i >= index; i--)
        {
            float currentDistance = AMapUtils.calculateLineDistance(aMapHistoryLocations.get(index).getLatLng(), aMapHistoryLocations.get(i).getLatLng());
            //计算时间间隔
            String startTime = aMapHistoryLocations.get(index).time;
            String endTime = aMapHistoryLocations.get(i).time;
            long diff = DateUtil.calculateDate(endTime, startTime);
            if(diff > 1 * 60 * 60 * 1000)
            {
                continue;
            }
            if(currentDistance <= distance)
            {
                aMapHistoryLocations.remove(i);
            }
        }
        if(index != aMapHistoryLocations.size())
        {
            removeNearlyPoint(index + 1, distance);
        }
    }

    private void removeNoisePoint()
    {
        // Same anchor-and-recurse scheme as remove500MeterOtherPoint, with more rules; for each
        // later point the first rule that matches decides whether it is dropped.
        if(aMapHistoryLocations != null)
        {
            Log.i(TAG, "removeNoisePoint 从下标：" + removeNoiseIndex + " 开始移除");
            if((removeNoiseIndex >= 0) && (removeNoiseIndex < aMapHistoryLocations.size()))
            {
                //排序
                Collections.sort(aMapHistoryLocations);
                List<TrackerLocData> list = new ArrayList<TrackerLocData>();
                for(int i = removeNoiseIndex; i < aMapHistoryLocations.size(); i++)
                {
                    if(i == removeNoiseIndex)
                    {
                        continue;
                    }
                    //计算距离
                    float distance = AMapUtils.calculateLineDistance(aMapHistoryLocations.get(removeNoiseIndex).getLatLng(), aMapHistoryLocations.get(i).getLatLng());
                    //计算时间间隔
                    String startTime = aMapHistoryLocations.get(removeNoiseIndex).time;
                    String endTime = aMapHistoryLocations.get(i).time;
                    long diff = DateUtil.calculateDate(endTime, startTime);
                    // AMapUtils gives the distance in metres, and dividing it by diff compares a
                    // rate against 34; for example 50000 m over a diff of 1000 gives 50, so that
                    // point is dropped before any other rule is checked.
                    if((distance / diff) > 34)
                    {
                        list.add(aMapHistoryLocations.get(i));
                    }
                    else if(distance < 50)
                    {
                        // Points within 50 m of the anchor are dropped whatever the time gap,
                        // because this rule is checked before the one-hour break.
                        list.add(aMapHistoryLocations.get(i));
                    }
                    else if(diff < 10 * 60 * 1000)
                    {
                        // Within ten minutes, a point under 500 m is dropped; beyond that, a
                        // type-1 point after a type-2 anchor is dropped, and between two type-1
                        // points only a jump over 1000 m is dropped.
                        if(distance < 500)
                        {
                            list.add(aMapHistoryLocations.get(i));
                        }
                        else if((aMapHistoryLocations.get(removeNoiseIndex).getLocType() == 2) && (aMapHistoryLocations.get(i).getLocType() == 1))
                        {
                            list.add(aMapHistoryLocations.get(i));
                        }
                        else if((aMapHistoryLocations.get(removeNoiseIndex).getLocType() == 1) && (aMapHistoryLocations.get(i).getLocType() == 1))
                        {
                            if(distance > 1000)
                            {
                                list.add(aMapHistoryLocations.get(i));
                            }
                        }
                    }
                    else if(diff > 1 * 60 * 60 * 1000)
                    {
                        // Past an hour the pass stops; between ten minutes and an hour only a jump
                        // over 100000 m removes the point.
                        Log.i(TAG, "removeNoisePoint 跳出移除循环！");
                        break;
                    }
                    else if(distance > 100000)
                    {
                        list.add(aMapHistoryLocations.get(i));
                    }
                }
                // Removal happens after the loop, and the anchor then advances by one whether or
                // not anything was removed.
                aMapHistoryLocations.removeAll(list);
                removeNoiseIndex++;
                Log.i(TAG, "removeNoisePoint 移除点后,集合的长度》" + aMapHistoryLocations.size());
                removeNoisePoint();
                return;
            }
            else
            {
                Log.i(TAG, "removeNoisePoint 最终集合长度》" + aMapHistoryLocations.size());
            }
        }
    }

    private void removePolyline()
    {
        if(polyline != null)
        {
            // The tracked polyline is removed and forgotten, then the whole map is cleared, which
            // also removes the point markers and the wearer marker.
            polyline.remove();
            polyline = null;
        }
        mMap.clear();
    }

    private void setCurrentHistoryLocation()
    {
        // Relies on indexOfList being a valid index; with an empty list currentHistoryLocation
        // keeps its previous value and only a log line is written.
        if((aMapHistoryLocations != null) && (!aMapHistoryLocations.isEmpty()))
            currentHistoryLocation = aMapHistoryLocations.get(indexOfList);
        else
            Log.i(TAG, "服务器无此当天历史数据");
    }

    private void setOperationBarVisiable(int visiable)
    {
        // Showing the bar also refreshes the button states from indexOfList.
        mGhlLL.setVisibility(visiable);
        setOperationBtnEnable();
    }

    private void setOperationBtnEnable()
    {
        // Worked example: with 5 points and indexOfList 0, first and previous are disabled; at 4
        // (size - 1) next and last are disabled; with an empty list size - 1 is -1, so index 0
        // disables all four.
        if(indexOfList == 0)
        {
            mFirstIv.setEnabled(false);
            mFirstIv.setBackgroundResource(R.drawable.history_data_before_ten_press);
            mPreIv.setEnabled(false);
            mPreIv.setBackgroundResource(R.drawable.date_before_uncheckable);
        }
        else
        {
            mFirstIv.setEnabled(true);
            mFirstIv.setBackgroundResource(R.drawable.history_data_before_selector_ten);
            mPreIv.setEnabled(true);
            mPreIv.setBackgroundResource(R.drawable.history_data_before_selector);
        }
        if(indexOfList >= aMapHistoryLocations.size() - 1)
        {
            mLastIv.setEnabled(false);
            mLastIv.setBackgroundResource(R.drawable.history_data_after_ten_press);
            mNextIv.setEnabled(false);
            mNextIv.setBackgroundResource(R.drawable.date_later_uncheckable);
        }
        else
        {
            mLastIv.setEnabled(true);
            mLastIv.setBackgroundResource(R.drawable.history_data_after_selector_ten);
            mNextIv.setEnabled(true);
            mNextIv.setBackgroundResource(R.drawable.history_data_after_selector);
        }
    }

    private void setViewVisible(int visible)
    {
        ivRoundPic.setVisibility(visible);
        kidWalkingView.setVisibility(visible);
    }

    private void setWalkStop()
    {
        // Restores gestures and hides the touch-intercepting overlay; the animation and walking
        // views are only reset when an animation is set.
        enableMapSroll(true);
        isPlay = false;
        ivMapBg.setVisibility(View.GONE);
        if(translateAnimation != null)
        {
            kidWalkingView.clearAnimation();
            translateAnimation = null;
            setViewVisible(View.GONE);
        }
        if(kidMarker != null)
        {
            // The wearer marker's info window is closed before the marker is removed from the map.
            kidMarker.hideInfoWindow();
            kidMarker.remove();
        }
    }

    private void showDialog()
    {
        // Opens the progress dialog and queues the first completion check 14 * 120 = 1680 ms
        // later.
        showProgressDlg(getString(com.teldalia.kt.R.string.setting));
        postDelayDismissDialog(14 * 120);
    }

    private void showFirstData()
    {
        // Selection and button states change before the panel is redrawn, so both reflect index 0.
        indexOfList = 0;
        setOperationBtnEnable();
        showMarkerInfo(indexOfList);
    }

    private void showInfoWindow(String addrInfo)
    {
        // The title spans the selected point's time to the next point's time; for the last point
        // both ends use the last point's own time, and kidMarker must already exist.
        String startTime = DateUtil.formate24HourbySubstring(currentHistoryLocation.time);
        String nextTimeStr = indexOfList + 1 < aMapHistoryLocations.size() ? aMapHistoryLocations.get(indexOfList + 1).time : aMapHistoryLocations.get(aMapHistoryLocations.size() - 1).time;
        String endTime = DateUtil.formate24HourbySubstring(nextTimeStr);
        kidMarker.setTitle(startTime + " - " + endTime);
        if(StringUtils.isNotBlank(addrInfo))
        {
            kidMarker.setSnippet(addrInfo);
        }
        kidMarker.showInfoWindow();
    }

    private void showLastData()
    {
        // Jumps to the last index, refreshes the buttons and then redraws the panel for that
        // point.
        indexOfList = aMapHistoryLocations.size() - 1;
        setOperationBtnEnable();
        showMarkerInfo(indexOfList);
    }

    private void showMarkerInfo(LatLng location)
    {
        if(location == null)
        {
            return;
        }
        // Points equal to the fixed fallback coordinate get no info window; the cached address is
        // keyed by latitude and longitude joined as text.
        if((location.latitude != 39.904983) || (location.longitude != 116.427287))
        {
            String addr = PreferenceUtil.getValue(this, location.latitude + "" + location.longitude, "");
            if(TextUtils.isEmpty(addr))
            {
                // The address arrives later through the "com.teldalia.kt.mobileaddress" broadcast.
                // Until then the window shows only the time range.
                new LocationMobileGMapUtil(this).loadAddressAsync(location.latitude, location.longitude, "HistoryLocationGMapActivity");
                showInfoWindow(addr);
            }
            else
            {
                if(kidMarker != null)
                {
                    showInfoWindow(addr);
                }
            }
        }
    }

    private void showNextData()
    {
        // Worked example: with 5 points at index 4 the pre-increment gives 5, which is clamped
        // back to 4; from index 2 it moves to 3.
        if(++indexOfList >= aMapHistoryLocations.size())
        {
            indexOfList = aMapHistoryLocations.size() - 1;
        }
        setOperationBtnEnable();
        showMarkerInfo(indexOfList);
    }

    private void showPreData()
    {
        // Clamps at 0 the same way: from 0 the pre-decrement gives -1 and is reset to 0.
        if(--indexOfList <= 0)
        {
            indexOfList = 0;
        }
        setOperationBtnEnable();
        showMarkerInfo(indexOfList);
    }

    void initListMarks()
    {
        // One circle icon is built once and reused for every point marker.
        BitmapDescriptor circleBitmap = BitmapDescriptorFactory.fromResource(R.drawable.history_circle_mark);
        if(mMarketList == null)
            mMarketList = new ArrayList<Marker>();
        else
            mMarketList.clear();
        // Markers are added in list order, which is what lets getMarderIndex map a tapped marker
        // back to its point.
        for(int i = 0; i < aMapHistoryLocations.size(); i++)
        {
            Marker marker = mMap.addMarker(new MarkerOptions().icon(circleBitmap).position(aMapHistoryLocations.get(i).getGoogleLatLng()).anchor(0.5f, 0.5f));
            mMarketList.add(marker);
            mMarketList.get(i).setVisible(true);
        }
        mMapView.invalidate();
        // Both branches show the operation bar, so it is visible even for a day without points,
        // with all buttons disabled by setOperationBtnEnable.
        if(aMapHistoryLocations.size() > 0)
        {
            setOperationBarVisiable(View.VISIBLE);
        }
        else
        {
            setOperationBarVisiable(View.VISIBLE);
        }
    }

    @Override
    public void onCameraChange(CameraPosition position)
    {
        // The zoom is read from the map's camera and stored, so later camera moves keep the user's
        // zoom instead of resetting it.
        mMapZoom = mMap.getCameraPosition().zoom;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if(id == com.teldalia.kt.R.id.ivTitleBtnRightButton)
        {
            // With no points the right title button only shows a message and leaves isPlay
            // unchanged.
            if(aMapHistoryLocations == null || aMapHistoryLocations.isEmpty())
            {
                Toast.makeText(HistoryLocationGMapActivity.this, getString(R.string.history_no_data), Toast.LENGTH_LONG).show();
                return;
            }
            isPlay = !isPlay;
            if(isPlay)
            {
                // Playback requested at the last point restarts from the first.
                if(indexOfList == aMapHistoryLocations.size() - 1)
                {
                    indexOfList = 0;
                }
                setCurrentHistoryLocation();
                // The walk starts only when neither coordinate equals the fallback value, but the
                // intercepting overlay is shown either way.
                if((currentHistoryLocation.getLat() != 39.904983) && (currentHistoryLocation.getLon() != 116.427287))
                {
                    enableMapSroll(false);
                    startWalkandMove(currentHistoryLocation.getGoogleLatLng());
                }
                ivMapBg.setVisibility(View.VISIBLE);
            }
            else
            {
                enableMapSroll(true);
                ivMapBg.setVisibility(View.GONE);
            }
        }
        else if(id == com.teldalia.kt.R.id.ivTitleName || id == com.teldalia.kt.R.id.img_arrow)
        {
            showCalender();
        }
        else if(id == com.teldalia.kt.R.id.ivTitleBtnLeftButton)
        {
            finish();
        }
        else if(id == R.id.id_last_month)
        {
            // The month arrows only change the calendar page; no request is sent until a day is
            // picked.
            myCalendarView.showLastMonth();
            tvMonth.setText(myCalendarView.getYearAndmonth());
        }
        else if(id == R.id.id_next_month)
        {
            myCalendarView.showNextMonth();
            tvMonth.setText(myCalendarView.getYearAndmonth());
        }
        else if(id == R.id.loc_loctype_del)
        {
        }
        else if(id == R.id.ghl_data_first_ll || id == R.id.ghl_data_first)
        {
            showFirstData();
        }
        else if(id == R.id.ghl_data_pre_ll || id == R.id.ghl_data_pre)
        {
            showPreData();
        }
        else if(id == R.id.ghl_data_next_ll || id == R.id.ghl_data_next)
        {
            showNextData();
        }
        else if(id == R.id.ghl_data_last_ll || id == R.id.ghl_data_last)
        {
            showLastData();
        }
        else if(id == R.id.ghl_data)
        {
            showCalender();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_aboard_location);
        // The receiver is registered before the Play services check, so even when the activity
        // finishes straight away onDestroy has a registration to remove.
        initReceiver();
        boolean mapAvaliable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == com.google.android.gms.common.ConnectionResult.SUCCESS;
        if(!mapAvaliable)
        {
            Toast.makeText(this, getString(R.string.not_support_gms), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Order matters: initLastLocation needs mMap from initMap, and showCalender needs ghl_data
        // from findView and mLastLocation from initLastLocation.
        initMap(savedInstanceState);
        findView();
        initData();
        initLastLocation();
        showCalender();
    }

	@Override
	protected void onDestroy()
    {
		super.onDestroy();
		// Pending dismiss checks are dropped so dialogHandler does not run after the activity is
		// destroyed.
		dialogHandler.removeMessages(HANDLER_DISMISS_DIALOG);
		dismissProgressDlg();
		if(broadcastReceiver != null)
			unregisterReceiver(broadcastReceiver);
		if(mMapView != null)
			mMapView.onDestroy();
	}

	@Override
	protected void onPause()
    {
		super.onPause();
		// The map view is paused along with the activity, and the analytics page "HL" is closed.
		mMapView.onPause();
		MobclickAgent.onPageEnd("HL");
		MobclickAgent.onPause(this);
	}
	/* (non-Javadoc)
     * @see android.app.Activity#onResume()
	 */

	@Override
	protected void onResume()
    {
		super.onResume();
		// Mirrors onPause: the map view resumes and the analytics page "HL" is reopened.
		mMapView.onResume();
		MobclickAgent.onPageStart("HL");
		MobclickAgent.onResume(this);
	}

	protected void parsejsonData(String msg)
    {
        Gson gson = new Gson();
        try
        {
            TrackerLocDataResponseData dataResponse = gson.fromJson(msg, TrackerLocDataResponseData.class);

            // Walks backwards so that removing an entry does not shift the entries still to visit;
            // points with both lat and lon at 0 are dropped.
            for(int i = dataResponse.list.size() - 1; i >= 0; i--)
            {
                TrackerLocData trackerLocData = dataResponse.list.get(i);
                if(trackerLocData.lat == 0 && trackerLocData.lon == 0)
                {
                    dataResponse.list.remove(i);
                }
            }

            // The filtered response list becomes the displayed list itself, and aMapAllHL is
            // refilled with the same entries.
            aMapHistoryLocations = dataResponse.list;
            aMapAllHL.clear();
            aMapAllHL.addAll(dataResponse.list);
            Log.i(TAG, "历史位置数据长度》" + aMapHistoryLocations.size());
            // An empty day shows a message; when parsing throws, the catch leaves
            // aMapHistoryLocations as the list emptied by clearMarkList.
            if(aMapHistoryLocations == null || aMapHistoryLocations.size() <= 0)
            {
                Toast.makeText(HistoryLocationGMapActivity.this, getString(R.string.history_no_data), Toast.LENGTH_LONG).show();
            }
        }
        catch(Exception e)
        {
        }
    }

	private void showMarkerInfo(Marker tappedMarker){
		if(tappedMarker!=null) { 
			try
			{
				int index = getMarderIndex(tappedMarker);
				if(index < 0)
					return;
				// The tapped marker's index becomes the selection; unlike showMarkerInfo(int),
				// this version neither moves the camera nor places the wearer marker, since
				// onMarkerClick already placed it.
				indexOfList = index;
				setOperationBtnEnable();
				TrackerLocData marker = aMapHistoryLocations.get(indexOfList);
				if(marker != null) {
					// Type codes 0 to 3 each pick an icon, and any other code falls back to the
					// type-1 icon.
					if(marker.getLocType()==0){
						locTypeImg.setImageResource(R.drawable.loc_type_gps);
					}else if(marker.getLocType()==1){
						locTypeImg.setImageResource(R.drawable.loc_type_agqs);
					}else if(marker.getLocType()==2){
						locTypeImg.setImageResource(R.drawable.loc_type_wifi);
					}else if(marker.getLocType()==3){
						locTypeImg.setImageResource(R.drawable.loct_ype_wifi_correction);
					} else {
						locTypeImg.setImageResource(R.drawable.loc_type_agqs);
					}
					String stime = "";
					// marker.time is sliced as yyMMddHHmmss: the first two characters become the
					// year after a "20" prefix, then month, day, hour, minute and second follow,
					// giving yyyy-MM-dd HH:mm:ss.
					if(!TextUtils.isEmpty(marker.time))
						stime = "20" + marker.time.substring(0, 2) + "-" + marker.time.substring(2, 4) + "-" + marker.time.substring(4, 6) + " " + marker.time.substring(6, 8) + ":" + marker.time.substring(8, 10) + ":" + marker.time.substring(10, 12);
					locTypeNameTime.setText(LoveSdk.getLoveSdk().currentWearer.getWearerName() + "   " + stime);
					// A placeholder address stays until the receiver's address branch replaces it
					// with the loaded address.
					locTypeAddress.setText(getString(R.string.history_no_locaddress));
					new LocationMobileGMapUtil(this).loadAddressAsync(marker.lat, marker.lon, "HistoryLocationGMapActivity");
				}
			}
			catch(Exception e)
			{
			}
		}
	}

	private void showMarkerInfo(int position){
		try
		{
			// A position outside the list throws inside the try and is swallowed, leaving the
			// panel unchanged.
			TrackerLocData marker = aMapHistoryLocations.get(position);
			if(marker != null) {
				if(marker.getLocType()==0){
					locTypeImg.setImageResource(R.drawable.loc_type_gps);
				}else if(marker.getLocType()==1){
					locTypeImg.setImageResource(R.drawable.loc_type_agqs);
				}else if(marker.getLocType()==2){
					locTypeImg.setImageResource(R.drawable.loc_type_wifi);
				}else if(marker.getLocType()==3){
					locTypeImg.setImageResource(R.drawable.loct_ype_wifi_correction);
				} else {
					locTypeImg.setImageResource(R.drawable.loc_type_agqs);
				}
				String stime = "";
				if(!TextUtils.isEmpty(marker.time))
					stime = "20" + marker.time.substring(0, 2) + "-" + marker.time.substring(2, 4) + "-" + marker.time.substring(4, 6) + " " + marker.time.substring(6, 8) + ":" + marker.time.substring(8, 10) + ":" + marker.time.substring(10, 12);
				locTypeNameTime.setText(LoveSdk.getLoveSdk().currentWearer.getWearerName() + "   " + stime);
				locTypeAddress.setText(getString(R.string.history_no_locaddress));
				new LocationMobileGMapUtil(this).loadAddressAsync(marker.lat, marker.lon, "HistoryLocationGMapActivity");
				// Besides filling the panel, this version places the static wearer marker and
				// centres the camera at the stored zoom.
				addStaticKidMark(marker.getGoogleLatLng());
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getGoogleLatLng(), mMapZoom));
			}
		}
		catch(Exception e)
		{
		}
	}

	private class CalendarItemClickListener implements MyCalendarView.OnItemClickListener
    {
		@Override
		public void OnItemClick(Date dateMap)
        {
			// The picked day becomes a request from midnight, formatted yyyyMMdd000000 to match
			// the yyyyMMddHHmmss input of addQueryHistoryLocationPacket; the zoom goes back to 13
			// for the new day.
			calendarPopWindow.dismiss();
			ghl_data.setText(DateFormatUtils.format(dateMap,"yyyy-MM-dd"));
			String calDate = DateFormatUtils.format(dateMap,"yyyyMMdd000000");
			addQueryHistoryLocationPacket(calDate);
			mMapZoom = 13f;
		}
	}

	protected View render(Marker marker)
    {
		// A new view is inflated on every call; a blank title or snippet leaves its text empty,
		// and the time line is drawn at 15 sp and the address at 12 sp.
		View v = getLayoutInflater().inflate(R.layout.history_info_widow, null);
		LinearLayout line_history_info_window_bg = (LinearLayout) v.findViewById(R.id.line_history_info_window_bg);
		line_history_info_window_bg.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		TextView tv_history_info_window_time = (TextView) v.findViewById(R.id.tv_history_info_window_time);
		TextView tv_history_info_window_address = (TextView) v.findViewById(R.id.tv_history_info_window_address);
		String title = marker.getTitle();
		if(StringUtils.isNotBlank(title))
        {
			SpannableString titleText = new SpannableString(title);
			titleText.setSpan(new ForegroundColorSpan(getResources().getColor(com.teldalia.kt.R.color.color_blackgray_text)), 0, titleText.length(), 0);
			tv_history_info_window_time.setTextSize(15);
			tv_history_info_window_time.setText(titleText);
		}
        else
        {
			tv_history_info_window_time.setText("");
		}
		String snippet = marker.getSnippet();
		if(StringUtils.isNotBlank(snippet))
        {
			SpannableString snippetText = new SpannableString(snippet);
			snippetText.setSpan(new ForegroundColorSpan(getResources().getColor(com.teldalia.kt.R.color.color_blackgray_text)), 0, snippetText.length(), 0);
			tv_history_info_window_address.setTextSize(12);
			tv_history_info_window_address.setText(snippetText);
		}
        else
        {
			tv_history_info_window_address.setText("");
		}
		return v;
	}	
	//显示日历选择控件
	protected void showCalender() {
		// The first call after onCreate loads the day of the last known location straight away
		// instead of opening the calendar; mLastLocation is then nulled, so every later call opens
		// the popup.
		if (mLastLocation != null) {
			String sDate = mLastLocation.time;
			if (StringUtils.isNotBlank(sDate)) {
				// mLastLocation.time is read as starting with yyMMdd; prefixing "20" and cutting
				// at 0-4, 4-6 and 6-8 gives yyyy-MM-dd for the label.
				String year = "20" + sDate;
				ghl_data.setText(String.format("%s-%s-%s",
						StringUtils.substring(year, 0, 4),
						StringUtils.substring(year, 4, 6),
						StringUtils.substring(year, 6, 8)));
				String calDate = DateUtil
						.formateLastLocationTime2HistoryTime(year);
				addQueryHistoryLocationPacket(calDate);
			} else {
				// The popup opens after a short delay, and only if the activity is not finishing
				// by then.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if ((!HistoryLocationGMapActivity.this.isFinishing())) {
							calendarPopWindow.showAsDropDown(centerView);
						}
					}
				}, 300);
			}
			mLastLocation = null;
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if ((!HistoryLocationGMapActivity.this.isFinishing())) {
						calendarPopWindow.showAsDropDown(centerView);
					}
				}
			}, 30);
		}
	}

	public void startWalkandMove(LatLng nextLatlng){
		// Only a single-point day is played: the wearer marker is placed, its info window filled
		// and the one point marker kept visible; with more points the walking views are just
		// hidden, and currentHistoryLocation must be set first.
		if(aMapHistoryLocations.size()==1){
			 addKidMark(nextLatlng);
			 showMarkerInfo(new LatLng(currentHistoryLocation.getLat(), currentHistoryLocation.getLon()));
			 mMarketList.get(0).setVisible(true);
			 return;
		}else{
			setViewVisible(View.GONE);
		}
	}

    public Point toScreenPoint(LatLng location)
    {
        // Uses the map's current projection, so the same coordinate maps to a different pixel
        // after every camera move.
        return mMap.getProjection().toScreenLocation(location);
    }
}
