/*
 * Shows one child device's location history for a single day on an AMap map, with an optional
 * animated playback of the route. onCreate sets up the map and views, looks up the child and its
 * avatar, centres the camera on the last known location and then asks SocketClient for that day's
 * points; socketHandler is registered with SocketClient in loadUserInfo and removed in onDestroy.
 * parseHistory turns the reply into a time-sorted, thinned list that addMarkers draws with one
 * icon per location type. Playback state (playing, currentIndex, currentPoint, currentMarker) is
 * shared across the map callbacks and moveHandler messages, and addresses come from AddressCache
 * or from async GeocodeSearch queries.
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

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ActivityHistoryLocationAMap_new extends BaseActivity {
	/*
	 * 高德历史轨迹
	 */
	static final int CLUSTER_DISTANCE_METERS = 500;
	static String logTag = "ActivityHistoryLocationAMap2";
	private View rootView;
	MapView mapView;
	private LoadingDialog loadingDialog;
	AMap aMap;
	private Child child;
	private GeocodeSearch geocodeSearch;
	private GeocodeSearch markerGeocodeSearch;
	/**
	 * Replaced wholesale by parseHistory, then sorted and thinned; currentIndex and
	 * removeStartIndex both index into it.
	 */
	List<HistoryPoint> historyPoints = new ArrayList<HistoryPoint>();
	LocationInfo historyQuery;
	HistoryPoint currentPoint;
	HistoryPoint selectedPoint;
	Marker selectedMarker;
	/**
	 * Playback position in historyPoints; pickCurrentPoint reads it, so it must stay below the
	 * list size.
	 */
	int currentIndex = 0;
	Bitmap avatarBitmap;
	Marker currentMarker;
	TextView headerText;
	TextView footerText;
	MyCalendarView calendarView;
	PopupWindow calendarPopup;
	TextView titleText;
	List<HistoryPoint> selectedPoints;
	Polyline polyline;
	PolylineOptions polylineOptions;
	BitmapDescriptor startIcon;

	String startTime, endTime;
	
	private LinearLayout rootLayout;
	ImageView roundCornerImage;
	ImageView calendarStateImage;
	LatLng lastLatLng;

	// 动画
	private LinearLayout beginWalkingLayout;
	KidWalkView kidWalkView;
	TranslateAnimation walkAnimation;
	TextView beginPlayText;
	FrameLayout runFrame;
	FrameLayout mapParent;
	// 是否正在播放动画
	boolean playing = false;
	// 下一轮循环开始时，清除此索引之后集合中点的开始位置。初始时为取历史点集合索引
	int removeStartIndex = 0;
	// 移动的消息
	final int moveMessageWhat = 101;

	InterceptView bottomInterceptView;
	/*
	 * 加载中的标记
	 */
	boolean loading = false;
	/**
	 * Null until addMarkers first runs; its index i matches historyPoints index i.
	 */
	ArrayList<Marker> markers;
	/**
	 * Reused buffer: getScreenPoints clears and refills it, so every caller shares the same list.
	 */
	private ArrayList<Point> screenPoints = new ArrayList<Point>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated layout is kept in rootView as well as set as the content view.
		rootView = LayoutInflater.from(this).inflate(R.layout.amap_history_location, null);
		setContentView(rootView);
		// MapView must receive onCreate with the saved state before aMap is fetched and used by
		// the later steps.
		initMap(savedInstanceState);
		// Order matters here. loadUserInfo uses roundCornerImage from initViews,
		// moveCameraToDevice needs child and aMap, and loadHistory reads the historyQuery
		// that moveCameraToDevice sets.
		initViews();
		loadUserInfo();
		moveCameraToDevice();
		loadHistory();
	}

	// 解析历史位置数据
	protected void parseHistory(String points) {
		// The static default icon is assigned before parsing starts.
		HistoryPoint.defaultIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_history_circle_mark_lbs);
		historyPoints = HistoryPoint.parse(points);
		LogUtils.debug(logTag, "历史位置数据长度》" + historyPoints.size());
		// Thinning runs before linking, so only the surviving points get their markerObject set.
		removeRedundantPoints();
		linkPointItems();
	}

	/**
	 * Created during field initialisation, before onCreate, so loadUserInfo can register it with
	 * SocketClient.
	 */
	Handler socketHandler = new HistorySocketHandler(this);

	/**
	 * Adds one marker per history point, choosing the icon by locType: 0 is GPS, 1 is LBS, 2 is
	 * Wi-Fi, and any other value leaves the icon null.
	 */
	void addMarkers() {
		if (markers == null) {
			markers = new ArrayList<Marker>();
		} else {
			markers.clear();
		}
		for (int i = 0; i < historyPoints.size(); i++) {
			BitmapDescriptor nextBitmap = null;
			if (historyPoints.get(i).location.getLocType() == 0) {
				nextBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_history_circle_mark_gps);
			} else if (historyPoints.get(i).location.getLocType() == 1) {
				nextBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_history_circle_mark_lbs);
			} else if (historyPoints.get(i).location.getLocType() == 2) {
				nextBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_history_circle_mark_wifi);
			}
			MarkerOptions options = new MarkerOptions()
					.icon(nextBitmap).position(historyPoints.get(i).latLng);
			Marker next = aMap.addMarker(options);
			// Attaches the point itself (see linkPointItems), which buildInfoWindow later casts
			// back to HistoryPoint.
			next.setObject(historyPoints.get(i).markerObject);
			markers.add(next);
			// The list was cleared first, so index i is the marker just added.
			markers.get(i).setInfoWindowEnable(true);
		}
		mapView.invalidate();
	}

	/*
	 * 按照时间从小到大排序后，从起始点开始，
	 * 移除与起始点时间间隔不超过一小时、距离小于500米的点（最后一个点保留）
	 */
	private void removeRedundantPoints() {
		if (historyPoints != null) {
			LogUtils.debug(logTag, "从下标：" + removeStartIndex + " 开始移除");
			if (removeStartIndex >= 0 && removeStartIndex < historyPoints.size()) {
				// Uses HistoryPoint's natural ordering; the break on the one-hour gap depends on
				// that order being by time.
				Collections.sort(historyPoints);
				ArrayList<HistoryPoint> repeats = new ArrayList<HistoryPoint>();
				for (int i = removeStartIndex; i < historyPoints.size(); i++) {
					if (i == removeStartIndex) {
						continue;
					}
					String createTime = historyPoints.get(removeStartIndex).location.getTime();
					String nextCreateTime = historyPoints.get(i).location.getTime();
					// 3600000 ms is one hour; later points can only be further away in time, so
					// scanning stops here.
					if (DateUtils.diffMillis(nextCreateTime, createTime) > 3600000L) {
						LogUtils.debug(logTag, "跳出移除循环！");
						break;
					}
					float distanceBetween = AMapUtils.calculateLineDistance(historyPoints.get(removeStartIndex).latLng, historyPoints.get(i).latLng);
					if (distanceBetween < CLUSTER_DISTANCE_METERS) {
						// The final element is always kept, so the day's last position survives
						// thinning.
						if (i != historyPoints.size()-1) {
							repeats.add(historyPoints.get(i));
						}
					}
				}
				// Removal happens after the loop so indices stay stable while scanning.
				historyPoints.removeAll(repeats);
				removeStartIndex++;
				LogUtils.debug(logTag, "移除点后,集合的长度》" + historyPoints.size());
				removeRedundantPoints();
			} else {
				LogUtils.debug(logTag, "最终集合长度》" + historyPoints.size());
			}
		}
	}

	/*
	 * 设置移动标记点的时间段和地址
	 */
	void updateMarkerText(String addr) {
		if (playing) {
			String curTime = DateUtils.formatShortTime(currentPoint.location.getTime());
			String nextTime = null;
			// 运动到的下一个点有值
			if (currentIndex + 1 < historyPoints.size()) {
				nextTime = DateUtils.formatShortTime(historyPoints.get(currentIndex + 1).location.getTime());
			} else {
				nextTime = DateUtils.formatShortTime(historyPoints.get(historyPoints.size() - 1).location.getTime());
			}
			currentMarker.setTitle(curTime + " - " + nextTime);
			if (StringUtils.isNotBlank((CharSequence) addr)) {
				currentMarker.setSnippet(addr);
			}
			currentMarker.showInfoWindow();
		}
	}

	/*
	 * 反编码地址信息
	 */
	void reverseGeocode(LatLng latLng) {
		// 默认坐标时不编码
		if (latLng != null && !(latLng.latitude == AppUtils.DEFAULT_LAT && latLng.longitude == AppUtils.DEFAULT_LNG)) {
			// 先从缓存读取地址
			String key = "" + latLng.latitude + latLng.longitude;
			String addr = AddressCache.getAddress(this, key, "");
			if (StringUtils.isBlank((CharSequence) addr)) {
				if (geocodeSearch == null) {
					geocodeSearch = new GeocodeSearch(this);
					geocodeSearch.setOnGeocodeSearchListener(reverseGeocodeListener);
				}
				LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
				// A 200 m search radius in AMap coordinates; the result arrives later through
				// reverseGeocodeListener.
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200.0F, "autonavi");
				geocodeSearch.getFromLocationAsyn(query);
				// Called with a blank addr, so only the time title is set until the async result
				// comes in.
				updateMarkerText(addr);
			} else if (currentMarker != null) {
				updateMarkerText(addr);
			}
		}
	}
	
	/**
	 * One listener instance is created with the activity and reused for every query.
	 */
	GeocodeSearch.OnGeocodeSearchListener reverseGeocodeListener = new ReverseGeocodeListener(this);

	/*
	 * 反编码地址信息
	 */
	void showMarkerAddress(HistoryPoint history, Marker marker) {
		// The selection is kept in fields because the geocode result arrives after this method
		// returns.
		selectedMarker = marker;
		selectedPoint = history;
		LatLng latLng = history.latLng;
		if (latLng != null && !(latLng.latitude == AppUtils.DEFAULT_LAT && latLng.longitude == AppUtils.DEFAULT_LNG)) {
			LogUtils.debug(logTag, "纬度》" + latLng.latitude);
			LogUtils.debug(logTag, "经度》" + latLng.longitude);
			String key = "" + latLng.latitude + latLng.longitude;
			String addr = AddressCache.getAddress(this, key, "");
			if (StringUtils.isBlank((CharSequence) addr)) {
				// The title is set before the query so the info window shows the time even while
				// the address is pending.
				marker.setTitle(DateUtils.formatTime(history.location.getTime()));
				if (markerGeocodeSearch == null) {
					markerGeocodeSearch = new GeocodeSearch(this);
					markerGeocodeSearch.setOnGeocodeSearchListener(geocodeListener);
				}
				LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200.0F, "autonavi");
				markerGeocodeSearch.getFromLocationAsyn(query);
			} else {
				marker.setTitle(DateUtils.formatTime(history.location.getTime()));
				marker.setSnippet(addr);
			}
		}
	}
	GeocodeSearch.OnGeocodeSearchListener geocodeListener = new GeocodeListener(this);

	private void initViews() {
		beginWalkingLayout = (LinearLayout) findViewById(R.id.line_history_begin_walking);
		rootLayout = (LinearLayout) findViewById(R.id.line_history_root);
		findViewById(R.id.history_line_location).setOnClickListener(clickListener);
		beginWalkingLayout.setOnClickListener(clickListener);
		View calendarPopupView = LayoutInflater.from(this).inflate(R.layout.calendar_popuwindow, null);
		calendarView = (MyCalendarView) calendarPopupView.findViewById(R.id.calendarView);
		calendarView.setOnItemClickListener(new CalendarDateListener());
		// Focusable with a transparent background and outside touch enabled, so tapping outside
		// closes the popup and fires PopupDismissListener2.
		calendarPopup = new PopupWindow(calendarPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		calendarPopup.setFocusable(true);
		calendarPopup.setBackgroundDrawable(new ColorDrawable(0));
		calendarPopup.setOutsideTouchable(true);
		calendarPopup.setOnDismissListener(new PopupDismissListener2(this));
		titleText = (TextView) findViewById(R.id.gg_title);
		titleText.setOnClickListener(clickListener);
		calendarPopupView.findViewById(R.id.id_last_month).setOnClickListener(clickListener);
		calendarPopupView.findViewById(R.id.id_next_month).setOnClickListener(clickListener);
		yearMonthText = (TextView) calendarPopupView.findViewById(R.id.id_year_month);
		yearMonthText.setText(calendarView.getYearAndmonth());
		beginPlayText = (TextView) findViewById(R.id.tv_history_begin_play);
		runFrame = (FrameLayout) findViewById(R.id.fl_amap_history_run);
		kidWalkView = (KidWalkView) findViewById(R.id.kidWalk_amap_history_run);
		kidWalkView.setClickable(false);
		calendarStateImage = (ImageView) findViewById(R.id.iv_history_calender_state);
		roundCornerImage = (ImageView) findViewById(R.id.iv_history_round_conner);
		// The avatar and walking view stay hidden until playback needs them.
		setControlsVisibility(View.GONE);

		mapParent = (FrameLayout) findViewById(R.id.fl_history_map_parent);
		bottomInterceptView = (InterceptView) findViewById(R.id.intercept_history_map_bottom);
		bottomInterceptView.setVisibility(View.GONE);
	}
	/**
	 * Disables info windows on every history marker. markers must already exist.
	 */
	final void clearMarkerSelection() {
		// markers must be non-null. It is created in addMarkers.
		for (int i = 0; i < markers.size(); i++) {
			if (markers.get(i) != null) {
				markers.get(i).setInfoWindowEnable(false);
			}
		}
		mapView.invalidate();
	}
	
	/**
	 * Toggles every map gesture and the view's click and focus state together; stopPlayback passes
	 * true to restore them.
	 */
	private void setMapGesturesEnabled(boolean enable) {
		UiSettings settings = aMap.getUiSettings();
		settings.setAllGesturesEnabled(enable);
		settings.setScrollGesturesEnabled(enable);
		settings.setTiltGesturesEnabled(enable);
		settings.setScaleControlsEnabled(enable);
		settings.setRotateGesturesEnabled(enable);
		settings.setZoomGesturesEnabled(enable);
		mapView.setClickable(enable);
		mapView.setEnabled(enable);
		mapView.setFocusable(enable);
		mapView.setClipChildren(enable);
	}

	TextView yearMonthText;

	/**
	 * Consumes historyQuery once: its time gives the day's start and end, the request is sent and
	 * the field is cleared. If the time is blank or there is no query, a runnable is posted 30 ms
	 * later instead.
	 */
	protected void loadHistory() {
		if (historyQuery != null) {
			String datePicked = historyQuery.getTime();
			if (StringUtils.isNotBlank((CharSequence) datePicked)) {
				startTime = DateUtils.getDayStart(datePicked);
				endTime = DateUtils.getDayEnd(datePicked);
				requestHistoryData();
				// 标题显示
				titleText.setText(String.format("%s-%s-%s", StringUtils.substring(startTime, 0, 4), StringUtils.substring(startTime, 4, 6),
						StringUtils.substring(startTime, 6, 8)));
			} else {
				new Handler().postDelayed(new AnimationEndCallback(this), 30);
			}
			historyQuery = null;
		} else {
			new Handler().postDelayed(new RetryLoadRunnable(this), 30);
		}
	}

	/*
	 * 指定位置标记点位置
	 */
	final void pickCurrentPoint() {
		if (historyPoints != null && !historyPoints.isEmpty()) {
			currentPoint = historyPoints.get(currentIndex);
		} else {
			LogUtils.debug(logTag, "服务器无此当天历史数据");
		}
	}

	/**
	 * A single point gets a static avatar marker with its address and an enabled info window on
	 * markers[0], so addMarkers must have run. With more points, the camera pans over 800 ms and
	 * LoadHistoryRunnable receives l, but only while playing.
	 */
	public void moveToLocation(LatLng l) {
		if (historyPoints.size() == 1) {
			addCurrentMarker(currentPoint);
			reverseGeocode(currentPoint.latLng);
			markers.get(0).setInfoWindowEnable(true);
		} else {
			setControlsVisibility(View.GONE);
			if (playing) {
				// 移动到新位置
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(l), 800, new LoadHistoryRunnable(this, l));
			}
		}
	}


	/*
	 * 画路线
	 */
	private void drawPolylineTo(LatLng to) {
		if (historyPoints != null && historyPoints.size() <= 15) {
			polylineOptions.add(to);
			polyline = aMap.addPolyline(polylineOptions);
		}
		for (int i = 0; i < selectedPoints.size(); i++) {
			HistoryPoint point = selectedPoints.get(i);
		}
	}

	private void loadUserInfo() {
		// Registers the socket handler before any history request, so the reply has somewhere to
		// go.
		com.umeng.message.PushAgent.getInstance(this).onAppStart();
		SocketClient.setHandler(socketHandler);
		// Text size level 2 enlarges the title to 17sp.
		if (AppUtils.getTextSizeLevel(this) == 2) {
			TextView text = (TextView) findViewById(R.id.gg_title);
			text.setTextSize(17.0f);
		}
		String imei = AppUtils.getPrefString(this, "current_imei", SocketClient.DEFAULT_VALUE);
		String account = AppUtils.getPrefString(this, "key_nameex", SocketClient.DEFAULT_VALUE);
		// The child is looked up by the stored account and IMEI; moveCameraToDevice and
		// requestHistoryData need it to be non-null.
		child = DataManager.getInstance(this).getChild(account, imei);
		// Set to the current time here; loadHistory or a calendar pick overwrites it before a
		// request.
		startTime = DateFormatUtils.format(new Date(System.currentTimeMillis()), "yyyyMMddHHmmss");
		avatarBitmap = ActivityPager.childBitmaps.get(imei);
		if (avatarBitmap == null) {
			avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defualt_img);
		}
		// A 650-pixel corner radius rounds the avatar almost into a circle.
		avatarBitmap = ImageUtils.toRoundCorner(avatarBitmap, 650f);
		roundCornerImage.setImageBitmap(avatarBitmap);
	}

	/**
	 * Sends the request only; the data arrives later through socketHandler. child must be
	 * non-null.
	 */
	void requestHistoryData() {
		String fakeCardID = AppUtils.getFakeCardId();
		LogUtils.debug(logTag, "开始时间>" + startTime);
		LogUtils.debug(logTag, "结束时间>" + endTime);
		SocketClient.requestHistory(fakeCardID, child.getImei(), startTime, endTime);
		loading = false;
	}

	private void initMap(Bundle savedInstanceState) {
		mapView = (MapView) findViewById(R.id.history_amap);// 获取地图对象
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		// Scroll and zoom gestures start off; setMapGesturesEnabled(true) turns them back on.
		UiSettings settings = aMap.getUiSettings();
		settings.setZoomControlsEnabled(false);
		settings.setScrollGesturesEnabled(false);
		settings.setZoomGesturesEnabled(false);
		// The field names do not match their roles: mapGestureListener is the map-loaded listener,
		// mapLoadedListener handles marker clicks, mapClickListener handles touches and
		// cameraListener handles long clicks. These fields are initialised before onCreate, so
		// none is null here.
		aMap.setOnMapLoadedListener(mapGestureListener);
		aMap.setOnMarkerClickListener(mapLoadedListener);
		aMap.setOnMapTouchListener(mapClickListener);
		aMap.setOnMapLongClickListener(cameraListener);
		polylineOptions = new PolylineOptions();
		polylineOptions.color(Color.GREEN);
	}

	AMap.OnMapLoadedListener mapGestureListener = new MapGestureListener(this);

	AMap.OnMarkerClickListener mapLoadedListener = new MapLoadedListener(this);

	AMap.OnMapTouchListener mapClickListener = new MapClickListener2(this);

	AMap.OnMapLongClickListener cameraListener = new CameraListener(this);

	/**
	 * Pixel positions depend on the camera at call time; points with a null latLng are skipped.
	 */
	public ArrayList<Point> getScreenPoints() {
		Projection projection = aMap.getProjection();
		screenPoints.clear();
		for (HistoryPoint point : historyPoints) {
			if (point.latLng != null) {
				screenPoints.add(projection.toScreenLocation(point.latLng));
			}
		}
		LogUtils.debug(logTag, "要移动动画的点数》" + screenPoints.size());
		return screenPoints;
	}

	/**
	 * Builds the custom info-window view: title and snippet in white at 15sp and 12sp, blank text
	 * when missing, and a location-type icon (1 AGPS, 0 GPS, 2 Wi-Fi) when the marker carries a
	 * HistoryPoint.
	 */
	protected View buildInfoWindow(Marker marker) {
		View marker_view = getLayoutInflater().inflate(R.layout.history_info_widow, null);
		LinearLayout bgLayout = (LinearLayout) marker_view.findViewById(R.id.line_history_info_window_bg);
		bgLayout.setBackgroundColor(Color.TRANSPARENT);// 透明
		TextView timeTv = (TextView) marker_view.findViewById(R.id.tv_history_info_window_time);
		TextView addressTv = (TextView) marker_view.findViewById(R.id.tv_history_info_window_address);
		ImageView infoIcon = (ImageView) marker_view.findViewById(R.id.iv_history_info_window_loctype);
		String fristLine = marker.getTitle();
		if (StringUtils.isNotBlank((CharSequence) fristLine)) {
			SpannableString ss = new SpannableString(fristLine);
			ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss.length(), 0);
			timeTv.setTextSize(15f);
			timeTv.setText(ss);
		} else {
			timeTv.setText("");
		}
		String snipplet = marker.getSnippet();
		if (StringUtils.isNotBlank((CharSequence) snipplet)) {
			SpannableString ss = new SpannableString(snipplet);
			ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss.length(), 0);
			addressTv.setTextSize(12f);
			addressTv.setText(ss);
		} else {
			addressTv.setText("");
		}
		HistoryPoint history = (HistoryPoint) marker.getObject();
		if (history != null) {
			if (history.location.getLocType() == 1) {
				infoIcon.setBackgroundResource(R.drawable.ic_agps);
			} else if (history.location.getLocType() == 0) {
				infoIcon.setBackgroundResource(R.drawable.ic_overlay_gps);
			} else if (history.location.getLocType() == 2) {
				infoIcon.setBackgroundResource(R.drawable.ic_overlay_wifi);
			}
		}
		return marker_view;
	}

	public Point toScreenPoint(LatLng point) {
		return aMap.getProjection().toScreenLocation(point);
	}

	/**
	 * Points each item's markerObject at the item itself, so markers can carry their HistoryPoint.
	 */
	private void linkPointItems() {
		for (int i = 0; i < historyPoints.size(); i++) {
			historyPoints.get(i).markerObject = historyPoints.get(i);
		}
	}

	final void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	private class CalendarDateListener implements MyCalendarView.OnDateSelectedListener {
		@Override
		public void onDateSelected(Date date) {
			// 显示对应日期轨迹
			endTime = DateFormatUtils.format(DateUtils.getEndDate(date), "yyyyMMdd00000000");
			startTime = DateFormatUtils.format(date, "yyyyMMdd00000000");
			calendarPopup.dismiss();
			titleText.setText(DateFormatUtils.format(date, "yyyy-MM-dd"));
			requestHistoryData();
			// The request is sent before the dialog opens; showLoading also schedules a move
			// message.
			showLoading();
		}
	}

	/*
	 * 停止轨迹播放，恢复地图手势
	 */
	final void stopPlayback() {
		setMapGesturesEnabled(true);
		playing = false;
		bottomInterceptView.setVisibility(View.GONE);
		beginPlayText.setBackgroundResource(R.drawable.ic_walking_begin);
		if (walkAnimation != null) {
			kidWalkView.clearAnimation();
			walkAnimation = null;
			setControlsVisibility(View.GONE);
		}
		if (currentMarker != null) {
			currentMarker.hideInfoWindow();
			currentMarker.remove();
		}
	}

	/*
	 * 发送计划启动移动的消息。从调用这个函数开始，到线程真正执行，即消息之后规定的延迟时间。
	 */
	private void scheduleMove(long when) {
		// Clearing pending messages first keeps at most one move message in the queue.
		moveHandler.removeMessages(moveMessageWhat);
		Message message = new Message();
		message.what = moveMessageWhat;
		moveHandler.sendMessageDelayed(message, when);
	}

	void showLoading() {
		// Each call creates a new dialog and replaces the reference; dismissLoading closes only
		// the latest one.
		loadingDialog = new LoadingDialog(this).setIcon(R.drawable.refresh_normal);
		loadingDialog.setMessage(getString(R.string.dialog_message_history_location));
		loadingDialog.show();
		// The move message fires 1680 ms after the dialog appears.
		scheduleMove(1680);
	}

	final void exitPage() {
		this.finish();
		// The exit animation is set right after finish, so it applies to this activity's closing
		// transition.
		this.overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
	}

	Handler moveHandler = new MoveHandler(this);

	void setControlsVisibility(int visibility) {
		roundCornerImage.setVisibility(visibility);
		kidWalkView.setVisibility(visibility);
	}

	/**
	 * Does nothing without data; otherwise rewinds to the first point and centres on it at zoom
	 * 13.
	 */
	final void resetPlayback() {
		if (currentPoint == null || historyPoints.isEmpty()) {
			return;
		}
		currentIndex = 0;
		pickCurrentPoint();
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPoint.latLng, 13));
	}

	final void clearPolyline() {
		if (polyline != null) {
			polyline.remove();
		}
	}

	final void clearAllMarkers() {
		// Removes every marker currently on screen, the avatar marker included; failures are only
		// logged.
		try {
			List<Marker> mapScreenMarkers = aMap.getMapScreenMarkers();
			if (mapScreenMarkers != null && !mapScreenMarkers.isEmpty()) {
				for (int i = 0; i < mapScreenMarkers.size(); i++) {
					mapScreenMarkers.get(i).remove();// 从地图上删除Marker
				}
			}
		} catch (Exception e) {
			LogUtils.error(logTag, "清除marker exception");
		}
		// Then removes and forgets the tracked history markers, including any off-screen ones.
		if (markers != null) {
			for (int i = 0; i < markers.size(); i++) {
				if (markers.get(i) != null) {
					markers.get(i).remove();
					continue;
				}
			}
			markers.clear();
			LogUtils.debug(logTag, "清掉mMarketList所有标记");
		}
		mapView.invalidate();
	}

	/**
	 * Keeps a single avatar marker: the previous one is removed, and the new one is raised above
	 * the history markers.
	 */
	void addCurrentMarker(HistoryPoint point) {
		if (currentMarker != null)
			currentMarker.remove();
		MarkerOptions options = new MarkerOptions();
		options = options.icon(BitmapDescriptorFactory.fromBitmap(BitmapUtils.makeMarkerBitmap(this, avatarBitmap))).position(point.latLng).visible(true);
		currentMarker = aMap.addMarker(options);
		currentMarker.setObject(point.markerObject);
		currentMarker.setToTop();
		mapView.invalidate();
	}

	/**
	 * Stores the device's last location in historyQuery for loadHistory. A position of 0,0 is
	 * treated as unknown and replaced by the default coordinate, which the geocoding methods skip.
	 */
	private void moveCameraToDevice() {
		historyQuery = DataManager.getInstance(this).getLastLocation(child.getImei());
		if (historyQuery != null) {
			LatLng latlng = null;
			if (historyQuery.getLatitude() == 0d && historyQuery.getLongitude() == 0d) {
				latlng = new LatLng(AppUtils.DEFAULT_LAT, AppUtils.DEFAULT_LNG);
			} else {
				latlng = new LatLng(historyQuery.getLatitude(), historyQuery.getLongitude());
			}
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 13));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView lifecycle calls mirror the activity's own.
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
		// Detaches the handler set in loadUserInfo, so socket replies no longer reach this page.
		SocketClient.removeHandler(socketHandler);
	}

	@Override
	public boolean onKeyDown(int code, KeyEvent event) {
		boolean result = false;
		// Back is consumed and closes the page through exitPage with its slide animation.
		if (code == KeyEvent.KEYCODE_BACK) {
			exitPage();
			result = true;
		} else {
			result = super.onKeyDown(code, event);
		}
		return result;
	}

	/**
	 * Created during field initialisation, before onCreate, so initViews can attach it to views.
	 */
	View.OnClickListener clickListener = new ClickListener(this);

}
