/*
 * Shows one day of a tracked device's location history on a Google map and lets the user step
 * through the points and move between days. A one-day window (fromTime to toTime, both
 * yyyyMMdd000000 strings, toTime being the next midnight) is sent through SocketClient. The reply
 * comes back as a JSON string to handler, and parseHistoryResponse turns it into markers kept in
 * four index-aligned static lists. updateListControls then refreshes the arrows, the n/total
 * counter and the camera. The time arrows move currentIndex, and selectMarker swaps the
 * highlighted marker with the one at markedIndex; the date arrows and the calendar popup shift the
 * window and query again. The selected point's address comes from AddressCache or from a
 * background Geocoder thread, whose text reaches the address view through geocodeHandler.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.map.MapFactory;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.ConfirmDialog;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.ui.MarkerIcons;
import com.teldalia.kt.ui.MyCalendarView;
import com.teldalia.kt.utils.AddressCache;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.DateUtils;
import com.teldalia.kt.utils.LogUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the click listener for the time, date, back and clear controls,
 * and onClick dispatches on the view id.
 */
public class ActivityHistoryLocationGoogle2<E> extends BaseActivity implements OnClickListener {

    private static final String TAG = "ActivityHistoryLocationGoogle2";

    /**
     * The four static lists hold one day's track and stay index-aligned: entry i of locations,
     * times, markerOptions and markers all describe the same point. Being static, they are shared
     * by every instance of this activity, and parseHistoryResponse clears all four before
     * refilling them.
     */
    private static final List<LatLng> locations = new ArrayList<LatLng>();
    private static final List<String> times = new ArrayList<String>();
    /**
     * selectMarker sets the icon on these stored options in place when it redraws a marker, so
     * each entry carries the icon last drawn for its index.
     */
    private static final List<MarkerOptions> markerOptions = new ArrayList<MarkerOptions>();
    /**
     * These are the markers currently on the map; selectMarker replaces entries rather than
     * changing their icon, rebuilding each one from markerOptions at the same index.
     */
    private static final List<Marker> markers = new ArrayList<Marker>();

    Child child; // 请求查询历史轨迹所需的child对象
    private String fromTime; // 查询历史轨迹，开始查询的时间
    private String toTime; // 查询历史轨迹，结束查询的时间
    String unusedText;
    //选中的时间
    String selectedTime;
    // 轨迹个数
    private int totalCount;
    // 当前选中的轨迹位置索引
    private int currentIndex;
    // 标记的轨迹索引（修改UI完成之后，加上标记）
    private int markedIndex;
    // 每页条数
    private int pageSize = 10;
    // 请求轨迹的分页号
    private int pageNumber = 1;

    /**
     * This is the message code timeoutHandler acts on; scheduleRefresh removes pending messages
     * with this code before posting a new one.
     */
    final int refreshMessageWhat = 101;

    //标题
    private TextView titleText;
    private MapView mapView;
    //地图
    GoogleMap googleMap;
    //选中位置图标
    BitmapDescriptor startMarkerIcon;
    //普通位置图标
    BitmapDescriptor normalMarkerIcon;

    /**
     * Target zoom computed by the zoom buttons, one level above or below the current camera zoom.
     */
    float zoomLevel;
    //当前位置
    LatLng selectedLocation;
    //地址显示
    TextView addressText;
    //上一个时间
    private ImageView timeLeftIcon;
    private LinearLayout timeLeftLine;
    //下一个时间
    private ImageView timeRightIcon;
    private LinearLayout timeRightLine;
    //时间文本
    private TextView timeText;
    //上一个日期
    private ImageView dataLeftIcon;
    private LinearLayout dataLeftLine;
    //下一个日期
    private ImageView dataRightIcon;
    private LinearLayout dataRightLine;
    //日期
    private TextView dataText;
    //清空文本
    TextView clearAllText;
    //Loaddialog
    LoadingDialog loadingDialog;
    //地址解析
    private Thread geocodeThread;
    //解析任务
    GeocodeTask geocodeTask;
    //标题
    private TextView titleTextView;
    //地址
    String addressCache = "";
    //放大按钮
    ImageButton zoomInButton;
    // 缩小
    ImageButton zoomOutButton;

    //日历
    MyCalendarView calendarView;
    //日历弹窗
    PopupWindow calendarPopup;
    //长连接消息Handler
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        // Installed in SocketClient by onCreate and detached in onDestroy. Any message closes the
        // loading dialog, and a String payload is parsed as a history reply, so strings posted
        // here must have the shape parseHistoryResponse reads. The Handler is built during
        // construction on the main thread, so this runs on the UI thread, where the map and views
        // may be touched.
        @Override
        public void handleMessage(Message msg) {
            dismissLoading();
            if (msg.obj instanceof String) {
                parseHistoryResponse((String) msg.obj, true, 0L);
            }
        }
    };
    //加载框定时关闭
    @SuppressLint("HandlerLeak")
    Handler timeoutHandler = new Handler() {

        // Fallback closer for the dialog shown by showLoadingAndRefresh; it fires when no socket
        // reply has closed the dialog within the scheduled delay.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == refreshMessageWhat) {
                dismissLoading();
            }
        }
    };
    //周几
    private TextView weekdayText;
    //日期
    private TextView holidayText;
    //年月
    TextView yearMonthText;
    ImageView calendarStateIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before the lookups below; initCalendarPopup reads gg_title and
        // the calendar state icon from this layout, and initMap, called last, sends the first
        // query.
        super.onCreate(savedInstanceState);
        com.umeng.message.PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.google_history_location);
        // Replies are routed to this page before initMap sends the first history request.
        SocketClient.setHandler(handler);
        titleText = (TextView) findViewById(R.id.gg_title);
        // For display type 2 the title text is set to 17sp.
        if (AppUtils.getDisplayType(this) == 2){
            titleText.setTextSize(17f);
        }
        // The title starts as today's date in yyyy-MM-dd form, the same day that loadDay(true)
        // queries.
        titleText.setText(getTodayDate());
        initCalendarPopup();
        // This listener replaces calendarClickListener, which initCalendarPopup set on the same
        // gg_title view just before, so a title tap runs this code. It restores currentIndex to
        // the highlighted point and opens the popup under the title. The y offset is the title's
        // screen top plus its height; for example, top 50 px and height 48 px place the popup at
        // 98 px. It then dims the window to half opacity and refreshes the calendar and its month
        // label.
        findViewById(R.id.gg_title).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currentIndex = markedIndex;
                int paddingTop = 0;
                int[] location = new int[2];
                titleTextView.getLocationOnScreen(location);
                paddingTop += location[1] + titleTextView.getHeight();
                calendarPopup.showAtLocation(titleTextView, Gravity.NO_GRAVITY, 0, paddingTop);
                // 置灰背景
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.5f;
                getWindow().setAttributes(params);

                calendarView.refreshDate();
                yearMonthText.setText(calendarView.getYearAndmonth());
            }
        });
        initMap(savedInstanceState);
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so both the socket handler and
     * the timeout may call it for the same dialog.
     */
    final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds the calendar popup from its own inflated layout. Day taps go to CalendarDateListener
     * and the month arrows to calendarClickListener. Full window opacity is restored whenever the
     * popup closes, undoing the 0.5 alpha set when it opens.
     */
    private void initCalendarPopup() {
        //初始化日历
        final View view = LayoutInflater.from(this).inflate(R.layout.calendar_popuwindow, null);
        calendarView = (MyCalendarView) view.findViewById(R.id.calendarView);
        calendarView.setOnItemClickListener(new CalendarDateListener());
        calendarPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        calendarPopup.setFocusable(true);//允许绘制和响应点击事件
        calendarPopup.setBackgroundDrawable(new ColorDrawable(0));//设置窗口透明
        calendarPopup.setOutsideTouchable(true);//点击窗体外部可关闭
        //消散监听
        calendarPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                //消散后还原
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        //设置标题
        titleTextView = (TextView) findViewById(R.id.gg_title);
        // The title listener set here is overwritten by the one onCreate attaches right after this
        // method returns.
        titleTextView.setOnClickListener(calendarClickListener);
        view.findViewById(R.id.id_last_month).setOnClickListener(calendarClickListener);
        view.findViewById(R.id.id_next_month).setOnClickListener(calendarClickListener);

        yearMonthText = (TextView) view.findViewById(R.id.id_year_month);
        yearMonthText.setText(calendarView.getYearAndmonth());

        calendarStateIcon = (ImageView) findViewById(R.id.iv_history_calender_state);
    }

    //查询历史轨迹的数据
    private void queryHistory() {
        // Sends the current fromTime..toTime window for the child's IMEI. Nothing is returned
        // here; the reply arrives later through handler. Both times and child must already be set.
        String uid = AppUtils.getUid();
        LogUtils.d(TAG,"开始时间>"+fromTime);
        LogUtils.d(TAG, "结束时间>" + toTime);
        SocketClient.queryHistoryLocation(uid, child.getImei(), fromTime, toTime);
    }

    /**
     * Unlike loadDay, this path also arms a timeout: 3 * 560 = 1680 ms after showing,
     * timeoutHandler closes the dialog even if no reply came. Each call stores a new LoadingDialog
     * in the field, so dismissLoading can reach only the newest one.
     */
    private void showLoadingAndRefresh() {
        loadingDialog = new LoadingDialog(this).setIcon(R.drawable.refresh_normal);
        loadingDialog.setMessage(getString(R.string.dialog_message_history_location));
        loadingDialog.show();
        scheduleRefresh(3 * 560L);
    }

    private void scheduleRefresh(final long delay) {
        // 移除之前的请求
        timeoutHandler.removeMessages(refreshMessageWhat);
        Message msg = new Message();
        msg.what = refreshMessageWhat;
        timeoutHandler.sendMessageDelayed(msg, delay);
    }

    protected void openNearbyLater() {
        // Starts NearbyActivity with extra type=1 after a 30 ms delay, on a Handler bound to the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(ActivityHistoryLocationGoogle2.this, NearbyActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }, 30);
    }

    @Override
    protected void onResume() {
        // The MapView needs the activity lifecycle forwarded to it; resume and pause are passed on
        // here and destroy in onDestroy.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtils.d("tag", "map onPause");
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtils.d("tag", "map onDestroy");
        mapView.onDestroy();
        // Detaches the handler set in onCreate, so socket replies no longer reach this page.
        SocketClient.removeHandler(handler);
        super.onDestroy();
    }

    // 初始化地图
    private void initMap(Bundle savedInstanceState) {
        // Creates the MapView in code and forwards onCreate with the saved state before adding it
        // to the map frame. It then builds the map through MapFactory and wires the bottom
        // controls.
        FrameLayout mapRoot = (FrameLayout) findViewById(R.id.ghl_MapRoot);
        mapView = new MapView(this);
        mapView.setLayoutParams(new android.view.WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mapView.onCreate(savedInstanceState);
        mapRoot.addView(mapView);
        googleMap = new MapFactory(this).createMap(mapView, 1, false);
        findViewById(R.id.history_line_location).setOnClickListener(this);
        // 时间描述
        timeText = (TextView) findViewById(R.id.ghl_time);
        //设置下滑线
        timeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 地址描述
        addressText = (TextView) findViewById(R.id.ghl_address);
        // 时间前进箭头
        timeLeftIcon = (ImageView) findViewById(R.id.ghl_time_left);
        // 时间后退箭头
        timeRightIcon = (ImageView) findViewById(R.id.ghl_time_right);
        timeLeftLine = (LinearLayout) findViewById(R.id.line_ghl_time_left);
        timeRightLine = (LinearLayout) findViewById(R.id.line_ghl_time_right);

        // 日期前进箭头
        dataLeftIcon = (ImageView) findViewById(R.id.ghl_data_left);
        // 日期后退箭头
        dataRightIcon = (ImageView) findViewById(R.id.ghl_data_right);
        dataLeftLine = (LinearLayout) findViewById(R.id.line_ghl_data_left);
        dataRightLine = (LinearLayout) findViewById(R.id.line_ghl_data_right);

        // 日期描述
        dataText = (TextView) findViewById(R.id.ghl_data);
        //清空文本
        clearAllText = (TextView) findViewById(R.id.tv_clear_all);
        // The clear-all text starts hidden; its listener is still attached, so the confirm flow in
        // onClick runs if the view is shown.
        clearAllText.setVisibility(View.GONE);
        //监听
        clearAllText.setOnClickListener(this);
        //时间查询
        timeLeftLine.setOnClickListener(this);
        timeRightLine.setOnClickListener(this);
        dataLeftLine.setOnClickListener(this);
        dataRightLine.setOnClickListener(this);

        //查询历史轨迹所需的child数据（取当前选定设备）
        String imei = AppUtils.getString(this, "current_imei",
                SocketClient.userName);
        // 查询历史轨迹，需要设备名
        String objectName = AppUtils.getString(this, "key_nameex",
                SocketClient.userName);
        // child supplies the IMEI for every query and the marker style. It is looked up from the
        // stored current device, with SocketClient.userName as the default for both keys.
        child = DataManager.getInstance(this).getChild(objectName, imei);

        //init maker
        startMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.style1_012);
        // The device's mark id indexes MarkerIcons.icons, so it must lie within that array.
        // startMarkerIcon marks the highlighted point, and this icon marks every other point.
        normalMarkerIcon = BitmapDescriptorFactory.fromResource(MarkerIcons.icons[child.getMarkPickID()]);
        //两个位置图标初始化
        //放大按钮
        zoomInButton = (ImageButton) findViewById(R.id.ib_map_fangda_all_obj_loc);
        //缩小按钮
        zoomOutButton = (ImageButton) findViewById(R.id.ib_map_suoxiao_all_obj_loc);
        zoomInButton.setOnClickListener(zoomClickListener);
        zoomOutButton.setOnClickListener(zoomClickListener);
        //相机视角改变监听
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition position) {
                updateZoomButtons(position.zoom);
            }
        });
        // 发送第一次查询历史轨迹的请求
        loadDay(true);

        // After loadDay(true), toTime is tomorrow's midnight, which is later than today, so on
        // first load the else branch runs and the next-day controls start disabled.
        if (isTodayOrEarlier(toTime)) {
            setNavEnabled(dataRightIcon, true);
        } else {
            setNavEnabled(dataRightIcon, false);
            setNavEnabled(dataRightLine, false);
        }
    }

    /**
     * 更新缩放按钮
     */
    private void updateZoomButtons(float level) {
        // Compares the zoom against the map's limits as exact floats. At the minimum only zoom-out
        // is disabled, and at the maximum only zoom-in. Any level in between re-enables both
        // buttons with their selector backgrounds. At a limit, the other button keeps its previous
        // state.
        if (level == googleMap.getMinZoomLevel()) {
            zoomOutButton.setEnabled(false);
            zoomOutButton
                    .setBackgroundResource(R.drawable.map_zoon_suoxiao_enable);
        } else if (level == googleMap.getMaxZoomLevel()) {
            zoomInButton.setEnabled(false);
            zoomInButton
                    .setBackgroundResource(R.drawable.map_zoon_fangda_enable);
        } else {
            zoomOutButton.setEnabled(true);
            zoomInButton.setEnabled(true);
            zoomOutButton
                    .setBackgroundResource(R.drawable.map_zoon_suoxiao_selector);
            zoomInButton
                    .setBackgroundResource(R.drawable.map_zoon_fangda_selector);
        }
    }

    //解析历史轨迹数据
    private void parseHistoryResponse(String resp, boolean firstLoad, long simulationNum) {
        // Expects JSON with an integer count and a list of objects holding lat, lon and time. A
        // nonzero count closes the calendar popup. The lists and all map overlays are cleared and
        // currentIndex is reset to -1 before drawing. An empty list therefore leaves currentIndex
        // at -1, which updateListControls treats as no history.
        try {
            JSONObject jobject = new JSONObject(resp);
            // If list or count is missing, the exception skips all clearing; the catch logs it,
            // and updateListControls still runs with the previous lists.
            JSONArray jArray = jobject.getJSONArray("list");
            if (jobject.getInt("count") != 0) {
                calendarPopup.dismiss();//有数据时隐藏日历
            }
            totalCount = jobject.optInt("count");
            // 加载Marker前，先清空之前的覆盖物
            markerOptions.clear();
            times.clear();
            locations.clear();
            googleMap.clear();
            markers.clear();
            // 标记当前位置的轨迹索引为初始化状态
            currentIndex = -1;
            // 获取到结果后，绘制轨迹
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = jArray.getJSONObject(i);

                double lat = obj.getDouble("lat");
                double lon = obj.getDouble("lon");
                LatLng pos = new LatLng(lat, lon);
                String time = obj.getString("time");
                MarkerOptions options = new MarkerOptions();
                options.position(pos);
                // The first point becomes both currentIndex and markedIndex, gets the highlighted
                // icon and supplies selectedLocation and the first time shown. For example, a
                // three-point reply leaves indices 0, 1 and 2 with only 0 highlighted.
                if (i == 0) {
                    // 第一个Marker，同时标记成选中的轨迹位置和已经标记好的轨迹位置
                    options.icon(startMarkerIcon);
                    currentIndex = i;
                    markedIndex = i;
                    selectedLocation = pos;
                    selectedTime = AppUtils.formatTime(time);
                } else {
                    options.icon(normalMarkerIcon);
                }
                markerOptions.add(options);
                times.add(time);
                locations.add(pos);
                // addMarker's result is kept at the same index as its options, time and location,
                // which selectMarker relies on when it replaces markers by index.
                markers.add(googleMap.addMarker(options));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after the catch, so the controls are refreshed even when parsing stopped
        // partway.
        updateListControls();
    }

    //更新控件
    private void updateListControls() {
        // When nothing is selected, the camera falls back to AppUtils' default coordinates and
        // both the time and the address show the no-history text.
        if (selectedLocation == null || currentIndex == -1) {
            selectedLocation = new LatLng(AppUtils.defaultLat, AppUtils.defaultLng);
            selectedTime = getString(R.string.message_no_history);
            addressText.setText(getString(R.string.message_no_history));
        }
        timeText.setText(selectedTime);
        // With no points both time arrows are disabled. Otherwise only the forward arrow is
        // enabled, matching a selection at index 0, and the backward arrow keeps its earlier
        // state.
        if (totalCount == 0) {
            setNavEnabled(timeLeftIcon, false);
            setNavEnabled(timeLeftLine, false);
            setNavEnabled(timeRightIcon, false);
            setNavEnabled(timeRightLine, false);
        } else {
            setNavEnabled(timeRightIcon, true);
            setNavEnabled(timeRightLine, true);
        }
        // The counter is 1-based: markedIndex 0 of 56 points shows 1/56, and with no points it
        // reads 0/0.
        if (totalCount == 0) {
            dataText.setText("0/" + totalCount);
        } else {
            dataText.setText(markedIndex + 1 + "/" + totalCount);
        }


        // A window ending on or before today keeps next-day enabled; a window ending tomorrow
        // disables it.
        if (isTodayOrEarlier(toTime)) {
            setNavEnabled(dataLeftIcon, true);
            setNavEnabled(dataRightIcon, true);
            setNavEnabled(dataRightLine, true);
        } else {
            setNavEnabled(dataRightIcon, false);
            setNavEnabled(dataRightLine, false);
        }
        // Zoom 13 is used for every jump to a selected point, here, in updatePagedControls and in
        // selectMarker.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLocation, 13));
        // The address lookup runs only for a real point; the fallback position keeps the
        // no-history text.
        if (currentIndex != -1) {
            resolveAddress(selectedLocation);
        }
    }

    //更新控件带分页的
    private void updatePagedControls() {
        // Paged counterpart of updateListControls, using pageNumber and pageSize. On page 1 the
        // backward time arrow is off at index 0 or below, and the forward one is off too when
        // nothing is selected. Later pages enable the backward arrow.
        if (selectedLocation == null || currentIndex == -1) {
            selectedLocation = new LatLng(AppUtils.defaultLat * 1E06,
                    AppUtils.defaultLng * 1E06);
            selectedTime = getString(R.string.message_no_history);
            addressText.setText(getString(R.string.message_no_history));
        }

        timeText.setText(selectedTime);
        if (pageNumber == 1) {
            if (currentIndex <= 0) {
                setNavEnabled(timeLeftIcon, false);
                if (currentIndex == -1) {
                    setNavEnabled(timeRightIcon, false);
                }
            }
        } else {
            setNavEnabled(timeLeftIcon, true);
        }

        // On the last page, as computed by AppUtils.getPageCount from totalCount and pageSize, the
        // next-day icon is disabled. The forward time arrow is also disabled when at most one
        // point is loaded or the index is past the list.
        int pageTotal = AppUtils.getPageCount(totalCount, pageSize);
        if (pageNumber >= pageTotal) {
            setNavEnabled(dataRightIcon, false);
            if (locations.size() <= 1 || currentIndex >= locations.size()) {
                setNavEnabled(timeRightIcon, false);
            }
        }
        // This counter is based on currentIndex, so index -1 shows 0/total.
        dataText.setText(currentIndex + 1 + "/" + totalCount);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                selectedLocation, 13));
        if (currentIndex != -1) {
            resolveAddress(selectedLocation);
        }
    }

    // 加载一天的数据
    // 加载开始时间为当天的000000秒（凌晨），结束时间为第二天的000000秒（凌晨
    private void loadDay(boolean firstLoad) {
        // 显示加载动画


        loadingDialog = new LoadingDialog(this).setIcon(R.drawable.refresh_normal);
        // The dialog is shown here without a timeout; handler closes it when the socket reply
        // arrives.
        loadingDialog.setMessage(getString(R.string.dialog_message_history_location));
        loadingDialog.show();

        // 如果 是第一次加载则计算第一次加载时的结束时间（fromTime=当天，toTime=第二天）
        // 程序启动时，firstLoad=true
        // 后面用户点击播放日期的上一天、下一天按钮时firstLoad都等于false
        if (firstLoad) {
            // First load starts the window at today's midnight. Later calls advance fromTime by
            // one day, so a window from day 14 to day 15 becomes day 15 to day 16.
            fromTime = getNowTimestamp();
        } else {
            fromTime = nextDay(fromTime);

        }
        //更新标题
        titleText.setText(toDashedDate(fromTime));

        // toTime is set to the midnight after fromTime, so each query here covers exactly one
        // calendar day.
        toTime = nextDay(fromTime);
        SocketClient.queryHistoryLocation(AppUtils.getUid(), child.getImei(),
                fromTime, toTime);
    }

    // 加载一天的数据
    // 加载开始时间为前一天的000000秒（凌晨），结束时间为当天的000000秒（凌晨
    private void loadPreviousDay(boolean firstLoad) {

        // 显示加载动画
        loadingDialog = new LoadingDialog(this).setIcon(R.drawable.refresh_normal);
        // Shifts the window back one day: the old fromTime becomes the new toTime, and previousDay
        // gives the new fromTime, so day 15–16 becomes day 14–15. The dialog has no timeout.
        loadingDialog.setMessage(getString(R.string.dialog_message_history_location));
        loadingDialog.show();

        // 日期前进箭头点击，fromTime向前一天移动
        // 计算结束时间为当天的000000秒（凌晨）
        toTime = fromTime;
        fromTime = previousDay(fromTime);

        //更新标题
        titleText.setText(toDashedDate(fromTime));

        SocketClient.queryHistoryLocation(AppUtils.getUid(), child.getImei(),
                fromTime, toTime);
    }

    //是否没有过当前日期
    private boolean isTodayOrEarlier(String toTime) {
        // Reads only the yyyyMMdd prefix of both strings and packs each into year*10000 +
        // month*100 + day, so comparing the numbers compares the dates. For example, month 3 day 5
        // and month 12 day 1 of the same year give …0305 < …1201. A date equal to today counts as
        // true. The parameter shadows the toTime field.
        int iYear = Integer.parseInt(toTime.substring(0, 4));
        int iMonth = Integer.parseInt(toTime.substring(4, 6));
        int iDay = Integer.parseInt(toTime.substring(6, 8));
        String nowTime = getNowTimestamp();
        int nYear = Integer.parseInt(nowTime.substring(0, 4));
        int nMonth = Integer.parseInt(nowTime.substring(4, 6));
        int nDay = Integer.parseInt(nowTime.substring(6, 8));
        return iYear * 10000 + iMonth * 100 + iDay <= nYear * 10000 + nMonth * 100 + nDay;
    }

    //获取从今天开始的前面日期
    private String previousDay(String time) {
        // Expects a zero-padded yyyyMMdd prefix. Day 01 rolls back to the last day of the previous
        // month; month 01 also moves to month 12 of the previous year. Any other day is
        // decremented and padded to two digits, so day 10 gives 09 and day 21 gives 20. The time
        // part is always reset to 000000.
        String year = time.substring(0, 4);
        String month = time.substring(4, 6);
        String date = time.substring(6, 8);
        if (date.equals("01")) {
            if (month.equals("01")) {
                month = "12";
                year = new StringBuilder(String.valueOf(Integer.parseInt(year) - 1)).toString();
                // The year is decremented before the month length is looked up, so the previous
                // year's December is measured; December always has 31 days.
                date = getDaysInMonth(Integer.parseInt(year), Integer.parseInt(month));
            } else {
                // A result below 10 gets a leading zero: month 10 gives 09, while month 11 gives
                // 10.
                if (Integer.parseInt(month) - 1 < 10) {
                    month = "0" + (Integer.parseInt(month) - 1);
                } else {
                    month = new StringBuilder(String.valueOf(Integer.parseInt(month) - 1)).toString();
                }
                date = getDaysInMonth(Integer.parseInt(year), Integer.parseInt(month));
            }
        } else {
            if (Integer.parseInt(date) - 1 < 10) {
                date = "0" + (Integer.parseInt(date) - 1);
            } else {
                date = new StringBuilder(String.valueOf(Integer.parseInt(date) - 1)).toString();
            }
        }
        return year + month + date + "000000";
    }

    //获取年份月份，显示当月日期最后的一天(大月31天，小月30指，2月特殊)
    private String getDaysInMonth(int year, int month) {
        // Returns the length of the given 1-based month (converted to Calendar's 0-based field) as
        // an unpadded string, such as 30 for month 4, or 28 or 29 for month 2 depending on the
        // year. Every month has at least 28 days, so the result is always two digits, which lets
        // nextDay compare it with a padded day string.
        Calendar mycal = Calendar.getInstance();
        // 先置为1号，避免切换月份时日期溢出到下个月
        mycal.set(Calendar.DAY_OF_MONTH, 1);
        mycal.set(Calendar.YEAR, year);
        mycal.set(Calendar.MONTH, month - 1);
        int dd = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
        return new StringBuilder(String.valueOf(dd)).toString();
    }

    /**
     * 获取当前的时间戳，以yyyyMMdd000000形式
     *
     * @return 当前的时间戳，以yyyyMMdd000000形式
     */
    private String getNowTimestamp() {
        // The digits 000000 are not pattern letters, so SimpleDateFormat copies them literally;
        // the result is today's date at midnight in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd000000");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Gives the same yyyy-MM-dd form that toDashedDate produces, so the initial title matches
     * later ones.
     */
    private String getTodayDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date());
    }

    //获取当前日期计算后一天的日期
    private String nextDay(String time) {
        // If the day equals the month's last day (a string comparison that works because both are
        // two digits), the day becomes 01 and the month advances. Month 12 wraps to 01 and the
        // year is incremented. Otherwise the day is incremented and padded, so day 09 gives 10 and
        // day 30 of a 31-day month gives 31.
        String year = time.substring(0, 4);
        String month = time.substring(4, 6);
        String date = time.substring(6, 8);
        if (date.equals(getDaysInMonth(Integer.parseInt(year), Integer.parseInt(month)))) {
            if (month.equals("12")) {
                month = "01";
                year = new StringBuilder(String.valueOf(Integer.parseInt(year) + 1)).toString();
                date = "01";
            } else {
                date = "01";
                int nextMonth = Integer.parseInt(month) + 1;
                month = nextMonth < 10 ? "0" + nextMonth : String.valueOf(nextMonth);
            }
        } else {
            // The incremented day is turned into a string and parsed back before padding; the net
            // effect is day + 1 with a leading zero below 10.
            String dating = new StringBuilder(String.valueOf(Integer.parseInt(date) + 1)).toString();
            if (Integer.parseInt(dating) < 10) {
                date = "0" + Integer.parseInt(dating);
            } else {
                date = new StringBuilder(String.valueOf(Integer.parseInt(dating))).toString();
            }
        }
        return year + month + date + "000000";
    }

    //显示具体的日期
    private String toDashedDate(String time) {
        // Takes the first eight characters of a yyyyMMdd timestamp and inserts dashes; the time
        // part is dropped.
        String year = time.substring(0, 4);
        String month = time.substring(4, 6);
        String date = time.substring(6, 8);
        return year + "-" + month + "-" + date;
    }

    //切换标记
    private void selectMarker() {
        // 判断时间前进和后退菜单的enable状态
        if (currentIndex == 0) {
            // Precondition: currentIndex is within 0..locations.size()-1, and markedIndex points
            // at the highlighted marker; onClick checks the bounds before calling. Arrow states
            // are set from the new index first. Markers are then redrawn rather than restyled: the
            // old highlight is rebuilt with the normal icon, and the marker at currentIndex is
            // rebuilt with the highlight icon.
            setNavEnabled(timeLeftIcon, false);
        } else {
            setNavEnabled(timeLeftIcon, true);
        }
        // At the last index the forward arrow turns off; with 5 points, index 4 disables it.
        if (currentIndex >= locations.size() - 1) {
            setNavEnabled(timeRightIcon, false);
        } else {
            setNavEnabled(timeRightIcon, true);
        }

        // 替换当前选中状态与已标记状态的Marker图标
        // 准备修改已标记状态
        markers.get(markedIndex).remove();
        // 已有状态的恢复为普通图标
        markers.add(markedIndex, googleMap.addMarker(markerOptions.get(markedIndex).icon(normalMarkerIcon)));
        // The insert just above pushed the stale entry to markedIndex + 1. Removing it keeps
        // markers the same length and index-aligned with markerOptions.
        markers.remove(markedIndex + 1);
        // 准备修改当前选中状态的Marker图标
        markers.get(currentIndex).remove();
        // 把当前的Marker绘制为选中状态并覆盖到修改前的位置上面
        markers.add(currentIndex, googleMap.addMarker(markerOptions.get(currentIndex).icon(startMarkerIcon)));
        // Same shift-and-remove for the new highlight. Restoring the old highlight first means
        // that, if both indices were equal, the point ends up highlighted.
        markers.remove(currentIndex + 1);

        // 重置选中时间和地址的显示
        // 时间显示修改为新选中时间
        selectedTime = AppUtils.formatTime(times.get(currentIndex));
        timeText.setText(selectedTime);

        // 把最后选中的轨迹Marker放到地图中间
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                locations.get(currentIndex), 13));

        // 调整选中的轨迹索引值
        markedIndex = currentIndex;
        // 调整选中轨迹描述，比如1/56
        if (markedIndex == -1) {
            dataText.setText("0/" + totalCount);
        } else {
            dataText.setText(markedIndex + 1 + "/" + totalCount);
        }
        // 地址解析线程使用当前位置
        selectedLocation = locations.get(currentIndex);
        // 调整完毕控件显示之前继续反向解析当前选中轨迹的地址，触发文字地址描述的变化
        resolveAddress(locations.get(currentIndex));
    }

    //解析地址
    @SuppressLint("NewApi")
    private void resolveAddress(LatLng loc) {
        //当解析任务不为空且未取消时取消
        if (geocodeTask != null && !geocodeTask.isCancelled()) {
            // Cancels any running GeocodeTask first. The cache key is latitude and longitude
            // joined as decimal strings, so 22.5 and 114.1 give "22.5114.1". A cached address is
            // shown at once. Otherwise ReverseGeocodeTask looks up selectedLocation rather than
            // loc, so callers set selectedLocation first. With no cache entry and no Geocoder, the
            // address text is set to the empty string.
            geocodeTask.cancel(true);
        }
        String addr = AddressCache.get(this, "" + loc.latitude + loc.longitude, "");
        if ("".equals(addr) && Geocoder.isPresent()) {
            // Only one lookup thread runs at a time, and a request made while it is alive starts
            // no new thread. The running thread repeats the lookup when selectedLocation has
            // changed by the time it ends.
            if (geocodeThread == null || !geocodeThread.isAlive()) {
                if (selectedLocation != null) {
                    geocodeThread = new Thread(new ReverseGeocodeTask());
                    geocodeThread.start();
                }

            }
        } else {
            addressText.setText(addr);
        }
    }


    /**
     * AsyncTask form of the reverse lookup: doInBackground geocodes the first argument's
     * coordinates off the UI thread, and onPostExecute writes the result into the address text on
     * the UI thread.
     */
    private class GeocodeTask extends AsyncTask<LatLng, Void, String> {
        Context context;

        public GeocodeTask(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected String doInBackground(LatLng... params) {
            return geocodeAddress(params);
        }

        @Override
        protected void onPostExecute(String addr) {
            showAddress(addr);
        }

        protected void showAddress(String addr) {
            addressText.setText(addr);
        }


        /**
         * Asks for at most one result; an IOException leaves addresses null. The address is the
         * country, a space, then city, district, street and house number with no separators, and
         * any missing part is empty. The cache entry is keyed from selectedLocation's coordinates.
         * With no result, the previous addressCache value is returned.
         */
        protected String geocodeAddress(LatLng... params) {
            Geocoder geocoder = new Geocoder(context);
            double latitude = params[0].latitude;
            double longitude = params[0].longitude;
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                addressCache = String.format(
                        "%s %s%s%s%s",
                        // 国家
                        address.getCountryName() == null ? "" : address
                                .getCountryName(),
                        // 城市
                        address.getLocality() == null ? "" : address
                                .getLocality(),
                        // 区县
                        address.getSubLocality() == null ? "" : address
                                .getSubLocality(),
                        // 街道
                        address.getThoroughfare() == null ? "" : address
                                .getThoroughfare(),
                        // 门牌号
                        address.getSubThoroughfare() == null ? "" : address
                                .getSubThoroughfare());
                AddressCache.put(ActivityHistoryLocationGoogle2.this,selectedLocation.latitude + ""
                        + selectedLocation.longitude, addressCache);
            }
            return addressCache;
        }
    }

    /**
     * Runs on geocodeThread. It snapshots selectedLocation into loc, asks the Geocoder for one
     * address and leaves the text in the shared addressCache field. It then posts to
     * geocodeHandler, with what 1 for a found address or what 2 after an exception, when the
     * coordinates as text are used instead. It does not write AddressCache. An empty result posts
     * nothing and leaves the previous text.
     */
    private class ReverseGeocodeTask implements Runnable {

        @Override
        public void run() {

            LogUtils.d("location", "ReverseGeocodingThread  解析历史位置");
            Geocoder geocoder = new Geocoder(ActivityHistoryLocationGoogle2.this);
            LatLng loc = selectedLocation;
            double latitude = loc.latitude;
            double longitude = loc.longitude;
            List<Address> addresses = null;
            try {
                LogUtils.d("location",
                        "ActivityHistoryLocationGoogle 历史位置地址解析开始");
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (Exception e) {
                e.printStackTrace();

                addressCache = AppUtils.latLngToString(selectedLocation);
                LogUtils.d("location",
                        "-------HistoryLocationGoogle addressText==" + addressCache);
                Message message = Message.obtain();
                message.what = 2;
                geocodeHandler.sendMessage(message);
            }

            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                addressCache = String
                        .format("%s %s%s%s%s",
                                // 国家
                                address.getCountryName() == null ? "" : address
                                        .getCountryName(),
                                // 城市
                                address.getLocality() == null ? "" : address
                                        .getLocality(),
                                // 区县
                                address.getSubLocality() == null ? ""
                                        : address.getSubLocality(),
                                // 街道
                                address.getThoroughfare() == null ? ""
                                        : address.getThoroughfare(),
                                // 门牌号
                                address.getSubThoroughfare() == null ? ""
                                        : address.getSubThoroughfare());

                Message message = Message.obtain();
                message.what = 1;

                geocodeHandler.sendMessage(message);
            }
            LogUtils.d("location",
                    "ActivityHistoryLocationGoogle 历史位置地址解析结束  "
                            + addressCache);
            // This is a reference comparison: if the UI thread assigned a new selectedLocation
            // during the lookup, the method calls itself on this same thread for the newer point,
            // so fast stepping ends with the last point's address.
            if (loc != selectedLocation) {
                run();
            }
        }

    }


    /**
     * The time arrows step currentIndex by one and call selectMarker only while it stays inside
     * the list. Stepping past an end disables that arrow and leaves currentIndex one beyond the
     * range (-1 or size), so the next press in the other direction lands back on the end point.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.line_ghl_time_left:
                currentIndex--;
                if (currentIndex < 0) {
                    setNavEnabled(timeLeftIcon, false);
                } else {
                    // 切换标记
                    selectMarker();
                }
                break;
            case R.id.line_ghl_time_right:
                currentIndex++;
                if (currentIndex >= locations.size()) {
                    setNavEnabled(timeRightIcon, false);
                } else {
                    // 切换标记
                    selectMarker();
                }
                break;
            // Stepping back re-enables the next-day line, since the new window ends where the old
            // one started, no later than today.
            case R.id.line_ghl_data_left:
                loadPreviousDay(false);
                setNavEnabled(dataRightLine, true);
                break;
            case R.id.line_ghl_data_right:
                // After advancing, the line stays enabled only while the new window ends on or
                // before today. Once fromTime reaches today, toTime is tomorrow and the line is
                // disabled, so the user cannot page into future days.
                loadDay(false);
                if (isTodayOrEarlier(toTime)) {
                    setNavEnabled(view, true);
                } else {
                    setNavEnabled(view, false);
                }
                break;
            case R.id.history_line_location:
                finishWithAnimation();
                break;
            // After confirmation, shows the loading dialog with its 1680 ms timeout and asks the
            // server to delete history for the current fromTime..toTime window.
            case R.id.tv_clear_all:
                new ConfirmDialog(this).setOnRetureListener(new ConfirmDialog.OnRetureListener() {

                    @Override
                    public void onRetur() {
                        showLoadingAndRefresh();
                        String uid = AppUtils.getUid();
                        SocketClient.clearHistoryLocation(uid, child.getImei(), fromTime,
                                toTime);

                    }
                }).show();

                break;
            default:
                break;
        }
    }

    /**
     * overridePendingTransition is called right after finish so the slide animation applies to
     * this exit.
     */
    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed here so it uses the same animated exit as the on-screen back control.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithAnimation();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Sets the enabled flag on any view. For the four arrow icons it also swaps in the selector
     * background when enabled, or the fixed press background when disabled. The time icons pass
     * the flag on to their container line, and enabling the previous-day icon also enables
     * timeRightLine. Container lines and other views only get setEnabled.
     */
    private void setNavEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        switch (view.getId()) {
            case R.id.ghl_time_left:
                if (enabled) {
                    view.setBackgroundResource(R.drawable.history_data_before_selector);
                } else {
                    view.setBackgroundResource(R.drawable.history_data_before_press);
                }
                timeLeftLine.setEnabled(enabled);
                break;
            case R.id.ghl_time_right:
                if (enabled) {
                    view.setBackgroundResource(R.drawable.history_data_after_selector);
                } else {
                    view.setBackgroundResource(R.drawable.history_data_after_press);
                }
                timeRightLine.setEnabled(enabled);
                break;
            case R.id.ghl_data_left:
                if (enabled) {
                    view.setBackgroundResource(R.drawable.history_data_before_selector_ten);
                    timeRightLine.setEnabled(enabled);
                } else {
                    view.setBackgroundResource(R.drawable.history_data_before_ten_press);
                }
                break;
            case R.id.ghl_data_right:
                if (enabled) {
                    view.setBackgroundResource(R.drawable.history_data_after_selector_ten);
                } else {
                    view.setBackgroundResource(R.drawable.history_data_after_ten_press);
                }
                break;

            default:
                break;
        }
    }
    //日历日期选择
    private class CalendarDateListener implements MyCalendarView.OnDateSelectedListener {

        /**
         * Sets a one-day window from the chosen day's midnight to the next day's (via
         * DateUtils.getNextDay), closes the popup and shows the day in the title. It then sends
         * the query and starts the loading dialog with its timeout; the reply flows through
         * handler like any other.
         */
        @Override
        public void onDateSelected(Date time) {
            //将选择时间的下一天设置为结束时间，选择时间设置为开始时间
            toTime = DateFormatUtils.format(DateUtils.getNextDay(time), "yyyyMMdd000000");
            fromTime = DateFormatUtils.format(time, "yyyyMMdd000000");
            LogUtils.d(TAG,"fromTime==" + fromTime +"  toTime==" + toTime);
            calendarPopup.dismiss();
            titleTextView.setText(DateFormatUtils.format(time, "yyyy-MM-dd"));
            queryHistory();
            showLoadingAndRefresh();
        }


    }
    //日历弹窗及月份切换
    View.OnClickListener calendarClickListener = new OnClickListener() {

        // Handles the calendar's month arrows and redraws the month label after each move. Its
        // gg_title case opens the popup like the onCreate title listener but resets currentIndex
        // to 0; that listener replaces this one on the title.
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.gg_title:
                    currentIndex = 0;
                    int pos = 0;
                    int[] location = new int[2];
                    titleTextView.getLocationOnScreen(location);
                    pos += location[1] + titleTextView.getHeight();
                    calendarPopup.showAtLocation(titleTextView, Gravity.NO_GRAVITY, 0, pos);
                    // 设置背景颜色变暗
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 0.5f;
                    getWindow().setAttributes(params);

                    calendarView.refreshDate();
                    yearMonthText.setText(calendarView.getYearAndmonth());
                    break;
                case R.id.id_next_month:
                    calendarView.nextMonth();

                    yearMonthText.setText(calendarView.getYearAndmonth());
                    break;
                case R.id.id_last_month:
                    calendarView.lastMonth();

                    yearMonthText.setText(calendarView.getYearAndmonth());
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 地图缩放按钮
     */
    View.OnClickListener zoomClickListener = new OnClickListener() {

        // Each tap changes the zoom by one level around the current camera target, and only while
        // the zoom is below the maximum or above the minimum. The resulting camera change runs
        // updateZoomButtons.
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ib_map_fangda_all_obj_loc:
                    if (googleMap.getCameraPosition().zoom < googleMap
                            .getMaxZoomLevel()) {
                        zoomLevel = googleMap.getCameraPosition().zoom + 1;
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(googleMap
                                .getCameraPosition().target, zoomLevel));
                    }
                    break;
                case R.id.ib_map_suoxiao_all_obj_loc:
                    if (googleMap.getCameraPosition().zoom > googleMap
                            .getMinZoomLevel()) {
                        zoomLevel = googleMap.getCameraPosition().zoom - 1;
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                googleMap.getCameraPosition().target, zoomLevel));
                    }
                    break;
            }
        }
    };

    //地址解析handler
    @SuppressLint("HandlerLeak")
    private Handler geocodeHandler = new Handler() {

        // Both codes show the addressCache text that ReverseGeocodeTask left; with code 2 that
        // text is the coordinates written after a failed lookup. This handler is created on the
        // main thread, so these writes happen on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                addressText.setText(addressCache);
            } else if (2 == msg.what) {
                addressText.setText(addressCache);
            }
        }

    };

}
