/*
 * Shows a child's recorded locations for one day on an AMap map and plays back the route. onCreate
 * sets up the map, views, current child and avatar, and moves the camera to the child's cached
 * latest location. It then asks SocketClient for that day's route; replies arrive through
 * dataHandler, which is registered with SocketClient. The parsed points live in historyPoints,
 * which removeClusteredPoints thins and addMarkers draws as typed markers joined by a green
 * polyline. A calendar popup picks another day, repeats the request and shows a loading dialog
 * while a delayed animHandler message is queued. walkingMarker carries the avatar and shows the
 * current point's time range and address, using historyPoints, currentIndex and currentPoint.
 */
package com.teldalia.kt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.HistoryPoint;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.ImageUtils;
import com.teldalia.kt.res.widget.InterceptView;
import com.teldalia.kt.res.widget.KidWalkView;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.ui.MyCalendarView;
import com.teldalia.kt.utils.AddressCache;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.BitmapUtils;
import com.teldalia.kt.utils.DateUtils;
import com.teldalia.kt.utils.LogUtils;
import com.umeng.message.PushAgent;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 功能：历史位置页面
 */
public class ActivityHistoryLocationAMap_line extends BaseActivity {

    /**
     * Log tag used by every LogUtils call in this class.
     */
    static String TAG = "ActivityHistoryLocationAMap3";
    /**
     * 开始
     */
    private LinearLayout beginWalkingLayout;
    /**
     * 根布局
     */
    private LinearLayout rootLayout;
    TextView playTimeText, yearMonthText, playDateText;
    ImageView calendarStateIcon;
    private View rootView;
    /**
     * 加载对话框
     **/
    private LoadingDialog loadingDialog;
    /**
     * 地图控件
     **/
    MapView mapView;
    /**
     * Map obtained from mapView in initMap; every marker, polyline and camera call goes through
     * it, so initMap must run before anything else touches it.
     */
    AMap aMap;
    /**
     * 日历
     **/
    MyCalendarView calendarView;
    /**
     * Popup holding the calendar; it is built once in initViews and dismissed after a date is
     * picked.
     */
    PopupWindow calendarPopup;

    /**
     * 遮罩层控件
     **/
    InterceptView bottomInterceptView;
    /**
     * 行走动画
     **/
    TranslateAnimation walkAnimation;
    /**
     * 运行控件
     */
    FrameLayout mapParent, runContainer;
    /**
     * 主角Marker
     */
    Marker walkingMarker;

    /**
     * 头像
     **/
    ImageView roundCornerView;
    /**
     * Avatar of the current child, scaled in initUserAndAvatar; showWalkingMarker turns it into
     * the walking marker's icon.
     */
    Bitmap avatarBitmap;
    /**
     * 动画View
     **/
    KidWalkView walkAnimView;

    /**
     * 头标题
     **/
    TextView titleText, beginPlayText;

    /**
     * Child resolved from the saved IMEI and name in initUserAndAvatar; loadInitialPosition and
     * requestHistoryRoute read its IMEI, so it must be set before either runs.
     */
    private Child currentChild;
    /**
     * Start and end of the requested window; loadHistory fills them from DateUtils day bounds, and
     * the calendar listener fills them with the day and the next day.
     */
    String startTime;
    String endTime;

    /**
     * Accumulates polyline points; removePolyline replaces it with a fresh green instance, and
     * addPolylinePoint appends to it.
     */
    PolylineOptions polylineOptions;
    Polyline polyline;
    /**
     * Cached latest location read in loadInitialPosition; loadHistory uses its time to pick the
     * day, then sets it to null so it is used only once.
     */
    LocationInfo pendingHistory;
    BitmapDescriptor startIcon;
    /**
     * Created lazily on the first cache miss in reverseGeocodeAndShow and reused after that.
     */
    private GeocodeSearch geocodeSearch;
    /**
     * Markers for historyPoints in the same order, so markerList index i belongs to history point
     * i after addMarkers.
     */
    ArrayList<Marker> markerList;
    LatLng lastLocation;
    /**
     * Point at currentIndex, set by selectCurrentPoint; updateMarkerText and onMapPointTapped read
     * it without a null check.
     */
    HistoryPoint currentPoint;
    /**
     * Radius in meters, as returned by AMapUtils.calculateLineDistance, inside which later points
     * near an anchor are dropped.
     */
    static final int MERGE_DISTANCE = 500;
    // The location array
    List<HistoryPoint> historyPoints = new ArrayList<HistoryPoint>();
    // 当前点在历史数组中的下标
    int currentIndex = 0;
    // 定义数组，用来存放轨迹上每个点的屏幕坐标
    private ArrayList<Point> screenPoints = new ArrayList<Point>();
    /**
     * True while playback runs; onMapPointTapped pans the camera only in that state, and
     * stopPlayback clears it.
     */
    boolean animating = false;
    /**
     * Anchor index for removeClusteredPoints; it persists between calls and grows by one per
     * recursion step.
     */
    int removeIndex = 0;
    /**
     * Message code for animHandler; scheduleAnimation cancels any pending message with this code
     * before posting a new one.
     */
    final int animateMessageId = 101;
    /**
     * Set to false each time requestHistoryRoute sends a request.
     */
    boolean historyLoading = false;

    /**
     * 进入此界面
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent so the layout becomes the whole content view.
        rootView = LayoutInflater.from(this).inflate(
                R.layout.amap_history_location, null);
        setContentView(rootView);
        // Order matters: initMap creates aMap; initViews finds the views; initUserAndAvatar needs
        // roundCornerView and sets currentChild; loadInitialPosition needs aMap and currentChild
        // and fills pendingHistory; loadHistory consumes pendingHistory and sets titleText.
        initMap(savedInstanceState);
        initViews();
        initUserAndAvatar();
        loadInitialPosition();
        loadHistory();

    }

    /**
     * Turns the socket reply into historyPoints, replacing the old list outright; currentIndex is
     * not reset here.
     */
    protected void parseHistory(String data) {
        // Assigns the static HistoryPoint.icon shared by all points before parseList runs.
        HistoryPoint.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_history_circle_mark_lbs);
        historyPoints = HistoryPoint.parseList(data);
        LogUtils.d(TAG, "历史位置数据长度》" + historyPoints.size());
        onHistoryLoaded();
    }

    /**
     * Extra points drawn by addMarkers with their own markers; those markers are not stored in
     * markerList.
     */
    List<HistoryPoint> otherPoints = new ArrayList<HistoryPoint>();

    /**
     * Rebuilds the history markers and the route line from historyPoints, then adds markers for
     * otherPoints.
     */
    void addMarkers() {
        // Reusing and clearing the list keeps markerList indexes aligned with historyPoints
        // indexes.
        if (markerList == null) {
            markerList = new ArrayList<Marker>();
        } else {
            markerList.clear();
        }
        for (int i = 0; i < historyPoints.size(); i++) {
            BitmapDescriptor icon = null;
            // Location type picks the marker art: 0 uses the GPS icon, 1 the LBS icon, 2 the Wi-Fi
            // icon; any other type leaves icon null.
            if (historyPoints.get(i).location.getType() == 0) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_history_circle_mark_gps);
            } else if (historyPoints.get(i).location.getType() == 1) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_history_circle_mark_lbs);
            } else if (historyPoints.get(i).location.getType() == 2) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_history_circle_mark_wifi);
            }
            Marker m_t = aMap.addMarker(new MarkerOptions().icon(icon).position(historyPoints.get(i).latLng));
            markerList.add(m_t);
            // Index i is valid here because the list was cleared before the loop and one marker is
            // added per point.
            markerList.get(i).setInfoWindowEnable(true);
        }

        if (historyPoints != null) {
            // The old line and its accumulated points are discarded first, so the line is rebuilt
            // only from the current points.
            removePolyline();
            for (int i = 0; i < historyPoints.size(); i++) {
                addPolylinePoint(historyPoints.get(i).latLng);
            }
        }

        LogUtils.d(TAG, "otherMarkerList size>" + otherPoints.size());
        // These markers are not kept in markerList, so clearMarkers reaches them only through
        // getMapScreenMarkers.
        for (int i = 0; i < otherPoints.size(); i++) {
            BitmapDescriptor icon = null;
            if (historyPoints.get(i).location.getType() == 0) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_history_circle_mark_gps);
            } else if (historyPoints.get(i).location.getType() == 1) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_history_circle_mark_lbs);
            } else if (historyPoints.get(i).location.getType() == 2) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_history_circle_mark_wifi);
            } else {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_history_circle_mark_lbs);
            }
            aMap.addMarker(new MarkerOptions().icon(icon).position(
                    otherPoints.get(i).latLng));
        }

        // Forces the map view to redraw with the new overlays.
        mapView.invalidate(); // refresh map
    }

    /**
     * 移除与起点相隔一小时以内且距离过近的点
     */
    private void removeClusteredPoints() {
        // Works by recursion: each call takes historyPoints[removeIndex] as an anchor, drops later
        // close points, then moves the anchor one step forward and calls itself again.
        if (historyPoints != null) {
            LogUtils.d(TAG, "从下标：" + removeIndex + " 开始移除");
            // Stops once removeIndex runs past the list, which also covers an empty list;
            // recursion depth is at most the list size.
            if (removeIndex >= 0 && removeIndex < historyPoints.size()) {
                // Sorts by HistoryPoint's own compareTo, and the time-based break below depends on
                // that order.
                Collections.sort(historyPoints);
                ArrayList<HistoryPoint> removeMarkerList = new ArrayList<HistoryPoint>();
                //马上要移除的位置附近的数据点, removeIndex 为分析起点
                for (int i = removeIndex; i < historyPoints.size(); i++) {
                    if (i != removeIndex) {
                        String base = historyPoints.get(removeIndex).location.getTime();
                        long time2 = DateUtils.diffMillis(historyPoints.get(i).location.getTime(), base);
                        // Breaks at the first point more than 3,600,000 ms (one hour) from the
                        // anchor. For example, with an anchor at 0 min, a point at 10 min 200 m
                        // away is removed, one at 20 min 800 m away is kept, and a point at 70 min
                        // ends the scan.
                        if (time2 > (1 * 60 * 60 * 1000)) {
                            LogUtils.d(TAG, "跳出移除循环！");
                            break;
                        }
                        float distans = AMapUtils.calculateLineDistance(historyPoints.get(removeIndex).latLng, historyPoints.get(i).latLng);
                        //大于MERGE_DISTANCE就认为不需要移除,保留原来位置数据
                        if (distans < MERGE_DISTANCE && i != historyPoints.size() - 1) {
                            removeMarkerList.add(historyPoints.get(i));
                        }
                    }
                }
                // Removal happens after the scan so the indexes used inside the loop stay stable.
                historyPoints.removeAll(removeMarkerList);
                removeIndex++;
                LogUtils.d(TAG, "移除点后,集合的长度》" + historyPoints.size());
                removeClusteredPoints();
            } else {
                LogUtils.d(TAG, "最终集合长度》" + historyPoints.size());
            }
        }
    }


    private void onHistoryLoaded() {
    }


    /**
     * Sets the walking marker title to the current point's time and the next point's time; at the
     * last index the next time is the last point's own time. It needs currentPoint and
     * walkingMarker to be set.
     */
    void updateMarkerText(String add) {
        String currentTime = DateUtils.formatTime(currentPoint.location.getTime());
        String nextTime = "";
        if (currentIndex + 1 < historyPoints.size()) {
            nextTime = DateUtils.formatTime(historyPoints.get(currentIndex + 1).location.getTime());
        } else {
            nextTime = DateUtils.formatTime(historyPoints.get(historyPoints.size() - 1).location.getTime());
        }
        walkingMarker.setTitle(currentTime + " - " + nextTime);
        // A blank address leaves any earlier snippet in place.
        if (StringUtils.isNotBlank((CharSequence) add)) {
            walkingMarker.setSnippet(add);
        }
        walkingMarker.showInfoWindow();
    }

    /**
     * 根据点查询位置描述，显示在主角Marker上
     */
    void reverseGeocodeAndShow(LatLng latLng) {

        if (latLng != null) {
            // Points at the app's default coordinates are placeholders for an unknown location, so
            // no address lookup is made.
            if (latLng.latitude == AppUtils.DEFAULT_LATITUDE && latLng.longitude == AppUtils.DEFAULT_LONGITUDE) {
                return;
            }

            // The cache key joins latitude and longitude with no separator; 22.5 and 114.1 give
            // "22.5114.1".
            String add = AddressCache.getAddress(this, latLng.latitude + "" + latLng.longitude, "");

            if (StringUtils.isBlank((CharSequence) add)) {
                if (geocodeSearch == null) {
                    geocodeSearch = new GeocodeSearch(this);
                    geocodeSearch.setOnGeocodeSearchListener(geocodeResultListner);
                }
                LatLonPoint point = new LatLonPoint(latLng.latitude,
                        latLng.longitude);
                // Reverse-geocodes within a 200 m radius, treating the point as AMap ("autonavi")
                // coordinates; the answer comes back asynchronously to geocodeResultListner.
                RegeocodeQuery query = new RegeocodeQuery(point, 200, "autonavi");
                // 带回onRegeocodeSearched函数
                geocodeSearch.getFromLocationAsyn(query);
                // Refreshes the time title right away; the address is still blank here, so the
                // snippet is unchanged until the lookup answers.
                updateMarkerText(add);

            } else {
                if (walkingMarker != null) {
                    updateMarkerText(add);
                }

            }
        }

    }

    /**
     * Receives the asynchronous reverse-geocode results started in reverseGeocodeAndShow.
     */
    GeocodeSearch.OnGeocodeSearchListener geocodeResultListner = new GeocodeResultListener(this);


    /**
     * Finds the layout views and wires clicks to clickListener; it also builds the calendar popup
     * and starts with the avatar, walk animation and bottom mask hidden.
     */
    private void initViews() {
        beginWalkingLayout = (LinearLayout) findViewById(R.id.line_history_begin_walking);
        rootLayout = (LinearLayout) findViewById(R.id.line_history_root);
        findViewById(R.id.history_line_location).setOnClickListener(
                clickListener);
        beginWalkingLayout.setOnClickListener(clickListener);
        //日历
        View calendarContent = LayoutInflater.from(this).inflate(R.layout.calendar_popuwindow, null);
        calendarView = (MyCalendarView) calendarContent.findViewById(R.id.calendarView);
        calendarView.setOnItemClickListener(new DateSelectListener());
        // Full width, content height; with focusable and outside-touchable set and a transparent
        // background, a tap outside the popup closes it.
        calendarPopup = new PopupWindow(calendarContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        calendarPopup.setFocusable(true);
        calendarPopup.setBackgroundDrawable(new ColorDrawable(0));
        calendarPopup.setOutsideTouchable(true);
        // PopupDismissListener runs whenever the calendar closes, whether a date was picked or the
        // user tapped outside.
        calendarPopup.setOnDismissListener(new PopupDismissListener(this));
        // title
        titleText = (TextView) findViewById(R.id.gg_title);
        titleText.setOnClickListener(clickListener);
        //按钮事件
        calendarContent.findViewById(R.id.id_last_month).setOnClickListener(clickListener);
        calendarContent.findViewById(R.id.id_next_month).setOnClickListener(clickListener);
        yearMonthText = (TextView) calendarContent.findViewById(R.id.id_year_month);
        // Seeds the month header from the calendar's current month.
        yearMonthText.setText(calendarView.getYearAndmonth());
        //开始播放
        beginPlayText = (TextView) findViewById(R.id.tv_history_begin_play);
        //运行按钮
        runContainer = (FrameLayout) findViewById(R.id.fl_amap_history_run);
        //播放动画
        walkAnimView = (KidWalkView) findViewById(R.id.kidWalk_amap_history_run);
        walkAnimView.setClickable(false);
        //日期状态
        calendarStateIcon = (ImageView) findViewById(R.id.iv_history_calender_state);
        //圆形头像
        roundCornerView = (ImageView) findViewById(R.id.iv_history_round_conner);
        // Avatar and walking animation stay hidden until playback shows them.
        setOverlayVisibility(View.GONE);
        //地图视图
        mapParent = (FrameLayout) findViewById(R.id.fl_history_map_parent);
        //底部遮罩层
        bottomInterceptView = (InterceptView) findViewById(R.id.intercept_history_map_bottom);
        bottomInterceptView.setVisibility(View.GONE);
    }

    final void onPlaybackFinished() {
    }

    /**
     * Created when the field initializers run, so it exists before initUserAndAvatar registers it
     * with SocketClient.
     */
    Handler dataHandler = new HistoryHandler(ActivityHistoryLocationAMap_line.this); //socket数据返回
    View.OnClickListener clickListener = new ButtonClickListener(
            ActivityHistoryLocationAMap_line.this);


    /**
     * 设置地图是否可操作
     */
    private void setMapInteractive(boolean state) {
        // Switches every map gesture and the MapView's click, enable and focus flags together;
        // stopPlayback passes true to hand control back to the user.
        UiSettings settings = aMap.getUiSettings();
        settings.setAllGesturesEnabled(state);
        settings.setScrollGesturesEnabled(state);
        settings.setTiltGesturesEnabled(state);
        settings.setScaleControlsEnabled(state);
        settings.setRotateGesturesEnabled(state);
        settings.setZoomGesturesEnabled(state);
        mapView.setClickable(state);
        mapView.setEnabled(state);
        mapView.setFocusable(state);
        mapView.setClipChildren(state);
    }

    /**
     * 根据缓存的位置信息请求当天的历史数据
     */
    protected void loadHistory() {
        // The history window comes from the cached location's timestamp, so the page opens on the
        // day of the child's latest known position.
        if (pendingHistory != null) {
            String dateString = pendingHistory.getTime();
            if (StringUtils.isNotBlank((CharSequence) dateString)) {
                startTime = DateUtils.dayStartTime(dateString);
                endTime = DateUtils.dayEndTime(dateString);
                requestHistoryRoute();
                // Builds a yyyy-MM-dd title from the first eight characters of startTime, which
                // assumes startTime begins with yyyyMMdd.
                String timeTitle = String.format("%s-%s-%s", StringUtils.substring(startTime, 0, 4), StringUtils.substring(startTime, 4, 6),
                        StringUtils.substring(startTime, 6, 8));

                titleText.setText(timeTitle);
            } else {
                // With no timestamp, ActivityReadyTask is posted after 30 ms instead of making a
                // request.
                new Handler().postDelayed(new ActivityReadyTask(this), 30);
            }

            pendingHistory = null;
        } else {
            // With no cached location, HistoryInitTask is posted after 30 ms.
            new Handler().postDelayed(new HistoryInitTask(this), 30);
        }
    }

    /**
     * Builds a new info-window view for each call from the marker's title (time range, white,
     * 15sp) and snippet (address, white, 12sp); blank values show as empty text.
     */
    protected View createInfoWindow(Marker marker) {
        View mView = getLayoutInflater().inflate(R.layout.history_info_widow, null);
        LinearLayout bgLinear = (LinearLayout) mView.findViewById(R.id.line_history_info_window_bg);
        bgLinear.setBackgroundColor(Color.TRANSPARENT);
        TextView textTime = (TextView) mView.findViewById(R.id.tv_history_info_window_time);
        TextView textAddress = (TextView) mView.findViewById(R.id.tv_history_info_window_address);
        String time = marker.getTitle();
        if (StringUtils.isNotBlank((CharSequence) time)) {
            SpannableString spanString = new SpannableString(time);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
            spanString.setSpan(span, 0, spanString.length(), 0);
            textTime.setTextSize(15);
            textTime.setText(spanString);
        } else {
            textTime.setText("");
        }
        String address = marker.getSnippet();
        if (StringUtils.isNotBlank((CharSequence) address)) {
            SpannableString spanString = new SpannableString(address);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
            spanString.setSpan(span, 0, spanString.length(), 0);
            textAddress.setTextSize(12);
            textAddress.setText(spanString);
        } else {
            textAddress.setText("");
        }
        return mView;
    }

    /**
     * 经纬度转换为屏幕坐标
     */
    public Point toScreenPoint(LatLng latLng) {
        // The result depends on the current camera, so it is only valid until the map moves.
        return aMap.getProjection().toScreenLocation(latLng);
    }

    /**
     * 关闭加载对话框
     */
    final void dismissLoadingDialog() {
        // Only the dialog last made by showLoadingAndRequest is referenced, so only that one is
        // dismissed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 取当前下标对应的历史点
     */
    final void selectCurrentPoint() {
        // currentIndex must be within historyPoints; an empty list leaves currentPoint unchanged.
        if (historyPoints != null && !historyPoints.isEmpty()) {
            currentPoint = historyPoints.get(currentIndex);
        } else {
            LogUtils.d(TAG, "服务器无此当天历史数据");
        }

    }

    /**
     * 显示主角
     */
    void showWalkingMarker(LatLng location) {

        // Only one walking marker exists at a time: the old one is removed before the new one is
        // added.
        if (walkingMarker != null) {
            walkingMarker.remove();
        }
        MarkerOptions markerOpt = new MarkerOptions();
        new BitmapDescriptorFactory();
        Marker walker = aMap.addMarker(markerOpt
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapUtils.createMarkerBitmap(this, avatarBitmap)))
                .position(location).visible(true));
        walkingMarker = walker;
        // Draws the avatar marker above the history markers at the same spot.
        walker.setToTop();
        mapView.invalidate();

    }

    /**
     * With a single history point, the walking marker goes to the tapped spot and shows the
     * address of currentPoint; this needs currentPoint and markerList to be filled.
     */
    public void onMapPointTapped(LatLng latLng) {
        if (historyPoints.size() == 1) {
            showWalkingMarker(latLng);
            reverseGeocodeAndShow(currentPoint.latLng);
            markerList.get(0).setInfoWindowEnable(true);
            return;
        }
        setOverlayVisibility(View.GONE);
        if (!animating) {
            return;
        }
        // Pans to the tapped point over 800 ms; CameraAnimationCallback gets that point when the
        // move ends.
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng), 800, new CameraAnimationCallback(this, latLng));
    }

    /**
     * polylineOptions accumulates every point passed in, and each call replaces the polyline with
     * one built from all of them. The polyline field keeps only the latest one.
     */
    private void addPolylinePoint(LatLng point) {

        if (historyPoints != null) {
            // The line is drawn only when there are at most 15 history points; longer routes get
            // markers only.
            if (historyPoints.size() <= 15) {
                polylineOptions.add(point);
                if (polyline != null) {
                    polyline.remove();
                }
                polyline = aMap.addPolyline(polylineOptions);
            }
        }
    }

    /**
     * 初始化当前小孩和头像
     */
    private void initUserAndAvatar() {
        // PushAgent startup, then SocketClient starts delivering socket replies to dataHandler
        // until onDestroy removes it.
        PushAgent.getInstance(ActivityHistoryLocationAMap_line.this).onAppStart();
        // 开启数据监听
        SocketClient.addHandler(dataHandler);
        // Screen type 2 gets a 17sp title.
        if (AppUtils.getScreenType(this) == 2) {
            ((TextView) findViewById(R.id.gg_title)).setTextSize(17);
        }

        String currentIMEI = AppUtils.getString(this, "current_imei",
                SocketClient.DEFAULT_VALUE);
        String currentName = AppUtils.getString(this, "key_nameex",
                SocketClient.DEFAULT_VALUE);
        // The child is looked up by the saved name and IMEI, both read from app preferences.
        currentChild = DataManager.getInstance(this).getChild(currentName, currentIMEI);
        // 开始时间默认为当前时间
        startTime = DateFormatUtils.format(new Date(System.currentTimeMillis()), "yyyyMMddHHmmss");
        // Uses the avatar cached in ActivityPager.childBitmaps for this IMEI, falling back to the
        // bundled default image.
        avatarBitmap = ActivityPager.childBitmaps.get(currentIMEI);
        if (avatarBitmap == null) {
            avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defualt_img);
        }

        avatarBitmap = ImageUtils.scaleBitmap(avatarBitmap, 650f);
        roundCornerView.setImageBitmap(avatarBitmap);
    }

    /**
     * Sends the current window to the server for the current child's IMEI; the day argument is
     * always today's date, not the selected day.
     */
    void requestHistoryRoute() {
        String day = AppUtils.getToday();
        LogUtils.d(TAG, "开始时间>" + startTime);
        LogUtils.d(TAG, "结束时间>" + endTime);
        SocketClient.requestHistoryData(day, currentChild.getImei(), startTime, endTime);
        historyLoading = false;
    }

    /**
     * Binds the MapView to the activity's state bundle and starts with zoom controls, scroll and
     * zoom gestures off; onResume, onPause and onDestroy forward to it.
     */
    private void initMap(Bundle bundle) {
        mapView = (MapView) findViewById(R.id.history_amap);
        mapView.onCreate(bundle);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setScrollGesturesEnabled(false);
        settings.setZoomGesturesEnabled(false);
        // Registers the map-loaded, marker-click and map-touch callbacks; each helper gets this
        // activity.
        aMap.setOnMapLoadedListener(mapClickListener);
        aMap.setOnMarkerClickListener(mapTouchListener);
        aMap.setOnMapTouchListener(cameraChangeListener);
        // polylineOptions is created here so addPolylinePoint has something to append to before
        // removePolyline has ever run.
        polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.GREEN);
    }

    AMap.OnMapTouchListener cameraChangeListener = new CameraChangeListener(this);

    AMap.OnMarkerClickListener mapTouchListener = new MapTouchListener(this);

    AMap.OnMapLoadedListener mapClickListener = new MapClickListener(this);

    Handler animHandler = new AnimationHandler(this);

    /**
     * Removing pending messages first means a later call replaces an earlier schedule rather than
     * adding a second one.
     */
    private void scheduleAnimation(long mills) {
        animHandler.removeMessages(animateMessageId);
        Message play = new Message();
        play.what = animateMessageId;
        animHandler.sendMessageDelayed(play, mills);
    }

    /**
     * 显示加载对话框，延时开始动画
     */
    void showLoadingAndRequest() {
        // Each call builds a new dialog and replaces the stored reference.
        loadingDialog = new LoadingDialog(this).setIcon(
                R.drawable.refresh_normal);
        loadingDialog.setMessage(this.getString(R.string.dialog_message_history_location));
        loadingDialog.show();
        // Queues the animation message 1680 ms (3 × 560) after the dialog appears.
        scheduleAnimation(3 * 560);
    }

    /**
     * 关闭页面并播放退出动画
     */
    final void finishWithAnimation() {
        finish();
        // The transition must be set right after finish for the slide-out to apply to this exit.
        overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the exit always uses the slide animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 转换为屏幕坐标
     */
    public ArrayList<Point> screenPoints() {
        // Reuses one list instance: each call clears and refills it, so a list returned earlier
        // changes too; points with no latLng are skipped.
        Projection proj = aMap.getProjection();
        screenPoints.clear();
        for (HistoryPoint p : historyPoints) {
            if (p.latLng != null)
                screenPoints.add(proj.toScreenLocation(p.latLng));
        }
        LogUtils.d(TAG, "要移动动画的点数》" + screenPoints.size());
        return screenPoints;
    }

    /**
     * 设置头像和行走动画的可见性
     */
    void setOverlayVisibility(int visibility) {
        roundCornerView.setVisibility(visibility);
        walkAnimView.setVisibility(visibility);
    }

    /**
     * 停止播放
     */
    final void stopPlayback() {
        // Hands map control back, hides the bottom mask and resets the play button art.
        setMapInteractive(true);
        animating = false;
        bottomInterceptView.setVisibility(View.GONE);
        beginPlayText.setBackgroundResource(R.drawable.ic_walking_begin);
        // The walk animation is cleared only if one was started, and the avatar overlay is hidden
        // with it.
        if (walkAnimation != null) {
            walkAnimView.clearAnimation();
            walkAnimation = null;
            setOverlayVisibility(View.GONE);
        }
        if (walkingMarker != null) {
            walkingMarker.hideInfoWindow();
            walkingMarker.remove();
        }
    }

    /**
     * 去掉原有的所有点
     */
    final void clearMarkers() {
        // Removes every marker on screen, including the walking marker and otherPoints markers,
        // then the tracked history markers; a failure in the first pass is logged and the second
        // pass still runs.
        try {
            List<Marker> poiOverList = aMap.getMapScreenMarkers();
            if (poiOverList != null && !poiOverList.isEmpty()) {
                for (int i = 0; i < poiOverList.size(); i++) {
                    poiOverList.get(i).remove();
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "清除marker exception");
        }
        if (markerList != null) {
            for (int i = 0; i < markerList.size(); i++) {
                if (markerList.get(i) != null) {
                    markerList.get(i).remove();
                }
            }
            markerList.clear();
            LogUtils.d(TAG, "清掉mMarketList所有标记");
        }
        mapView.invalidate();
    }

    /**
     * 去掉原有的所有线
     */
    final void removePolyline() {
        // Resetting polylineOptions means the next addPolylinePoint starts a new line instead of
        // extending the old point list.
        if (polyline != null) {
            polyline.remove();
        }
        polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.GREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive the activity's resume, pause and destroy calls, matching
        // mapView.onCreate(bundle) in initMap.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Detaches the handler added in initUserAndAvatar, so socket replies no longer reach this page.
        SocketClient.removeHandler(dataHandler);
    }

    // 地图移动到缓存的最新位置
    private void loadInitialPosition() {
        // The cached latest location for this child; loadHistory uses and then clears it.
        pendingHistory = DataManager.getInstance(this).getLocationInfo(currentChild.getImei());
        if (pendingHistory != null) {
            // A cached 0,0 position counts as unknown and is replaced by the app's default
            // coordinates.
            LatLng coord = pendingHistory.getLatitude() == 0 && pendingHistory.getLongitude() == 0 ? new LatLng(AppUtils.DEFAULT_LATITUDE, AppUtils.DEFAULT_LONGITUDE) : new LatLng(pendingHistory.getLatitude(), pendingHistory.getLongitude());
            new CameraUpdateFactory();
            // Zoom 13 is also used by showChildLocationStart.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coord, 13f));
        }
    }

    /**
     * show the first point of history position
     */
    final void showChildLocationStart() {
        // Needs a selected point and a non-empty list; then it rewinds to index 0 and centers on
        // the first point.
        if (currentPoint == null || historyPoints.isEmpty()) {
            return;
        }
        currentIndex = 0;
        selectCurrentPoint();
        new CameraUpdateFactory();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPoint.latLng, 13f));
    }

    /*
    * 位置日期点击监听
    * */
    private class DateSelectListener implements MyCalendarView.OnDateSelectedListener {
        @Override
        public void onDateSelected(Date date) {
            // The window runs from the picked day's start to the next day's start, each formatted
            // as yyyyMMdd followed by eight literal zeros.
            endTime = DateFormatUtils.format(DateUtils.nextDay(date), "yyyyMMdd00000000");
            startTime = DateFormatUtils.format(date, "yyyyMMdd00000000");
            calendarPopup.dismiss();
            titleText.setText(DateFormatUtils.format(date, "yyyy-MM-dd"));
            // The request goes out first, then the loading dialog appears and the animation
            // message is queued.
            requestHistoryRoute();
            showLoadingAndRequest();
        }

    }

}
