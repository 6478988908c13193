/*
 * Shows a tracked device's stored location history for one day on an AMap map and lets the user
 * step through the points or move to an adjacent day. Each load sets fromTime and toTime as
 * one-day bounds, sends a history request through SocketClient and shows a loading dialog. The
 * reply reaches the socket handler, and parseHistoryResponse rebuilds the shared marker lists.
 * refreshHistoryUi and refreshSelectedMarker then update the arrows, counter, camera and address
 * text. Addresses come from AddressCache or from an asynchronous reverse geocode whose result goes
 * to geocodeListener.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.ConfirmDialog;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.ui.MarkerIcons;
import com.teldalia.kt.ui.MyCalendarView;
import com.teldalia.kt.utils.ActivityUtils;
import com.teldalia.kt.utils.AddressCache;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.BitmapUtils;
import com.teldalia.kt.utils.DateUtils;
import com.teldalia.kt.utils.LogUtils;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHistoryLocationAMap_old<E> extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ActivityHistoryLocationAMap";
	private MapView mapView;
	AMap aMap;
	
	/**
	 * Index into the parallel history lists of the point being shown; parseHistoryResponse sets it
	 * to -1 when the reply has no points, and onClick can push it one past either end before it
	 * triggers a day change.
	 */
	private int currentIndex;
	/**
	 * Index of the marker that currently carries selectedIcon, so refreshSelectedMarker knows
	 * which marker to turn back to normalIcon.
	 */
	private int markerIndex;
	LatLng currentLatLng;
	GeocodeSearch geocodeSearch;
	
	ImageButton prevButton, nextButton;
	TextView clearAllView;
	/**
	 * These four lists are parallel: index i in each describes the same history point. Being
	 * static, they are shared by every instance of this class.
	 */
	private static final List<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();
	private static final List<Marker> markerList = new ArrayList<Marker>();
	private static final List<LatLng> historyLatLngs = new ArrayList<LatLng>();
	private static final List<String> historyTimes = new ArrayList<String>();
	BitmapDescriptor selectedIcon, normalIcon;
	/**
	 * Query bounds built by the date helpers as yyyyMMdd followed by zeros; toTime is normally the
	 * day after fromTime.
	 */
	private String fromTime;
	String currentTime;
	private String toTime;
	Child device;
	String pendingTime;
	LoadingDialog loadingDialog;
	final int loadMessage = 101; // 加载超时消息
	
	TextView yearMonthText;
	MyCalendarView calendarView;
	PopupWindow calendarPopup;
	private TextView titleText;

	private TextView timeText, dataCountText;
	TextView addressText;
	private ImageView timeLeftArrow, timeRightArrow,dataLeftArrow,dataRightArrow;
	private LinearLayout timeLeftLayout, timeRightLayout, dataLeftLayout, dataRightLayout;
	float mapZoom;

	private TextView dateTitleText;
	ImageView calendarStateIcon;
	/**
	 * totalCount comes from the reply's "count" field and feeds the "n/total" counter text.
	 */
	private int totalCount, defaultCount = 10, initialIndex = 1;
	private TextView placeholderText,placeholderTextTwo;
	
	String cachedValue = "";

	// 解析失败时使用的无效坐标
	double invalidCoordinate = 8888.0;

	/**
	 * Receives loadMessage once the delay set in scheduleLoadMessage has passed.
	 */
	Handler loadHandler = new HistoryTimeoutHandler(this);

	@SuppressLint("HandlerLeak")
	Handler socketHandler = new HistorySocketHandler(this);

	private Handler auxHandler = new HistoryAuxHandler(this);

	View.OnClickListener clickListener = new CalendarClickListener(this);

	/**
	 * Keyed by account; records whether the most recent load started from today (true) or stepped
	 * from an existing day (false).
	 */
	HashMap<String,Boolean> loadStateMap = new HashMap<String, Boolean>();

	GeocodeSearch.OnGeocodeSearchListener geocodeListener = new HistoryGeocodeListener(this);

	/**
	 * Safe to call when no dialog was ever created or it is already closed.
	 */
	final void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Uses whatever fromTime and toTime currently hold, so callers must set both first.
	 */
	private void requestHistory() {
		String account = AppUtils.getAccount();
		LogUtils.debug(TAG,"开始时间>"+fromTime);
        LogUtils.debug(TAG,"结束时间>"+toTime);
        
		SocketClient.requestHistoryLocation(
				account, device.getImei(), fromTime, toTime);
	}
	
	/**
	 * 加载弹出框
	 */
	private void showLoading() {
		// A new dialog replaces the reference each time, so dismissLoading only closes the newest
		// one.
		loadingDialog = new LoadingDialog(ActivityHistoryLocationAMap_old.this).setIcon(R.drawable.refresh_normal);
		loadingDialog.setMessage(getString(R.string.dialog_message_history_location));
		loadingDialog.show();
		scheduleLoadMessage(1680L);
	}
	
	/**
	 * Removing any pending loadMessage first keeps at most one timeout queued; a second call
	 * restarts the delay instead of adding another.
	 */
	private void scheduleLoadMessage(long delay){
		loadHandler.removeMessages(loadMessage);
		Message loadmsg = new Message();
		loadmsg.what = loadMessage;
		loadHandler.sendMessageDelayed(loadmsg, delay);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amap_history_location2);
		PushAgent.getInstance(this).onAppStart();

		// Registered before any request is sent, so the reply to the first load can reach this
		// page.
		SocketClient.registerHandler(socketHandler);
		titleText = (TextView) findViewById(R.id.gg_title);
		
		// Must run before the title is set, because it finds the same gg_title view and attaches
		// the calendar click listener to it.
		initCalendarPopup();
		
		if(AppUtils.getScreenType(this) == 2){
			titleText.setTextSize(17);
		}
		//初始化日历的标题
		titleText.setText(getTodayDate());
		
		mapView = (MapView) findViewById(R.id.history_amap);
		// The MapView must receive onCreate before getMap can return a usable map.
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {

			aMap = mapView.getMap();
		}

		aMap.getUiSettings().setZoomControlsEnabled(false);
		// Runs last because it starts the first load, which needs aMap, titleText and the calendar
		// popup already set up.
		initViews(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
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
		// Detaches the handler registered in onCreate, so socket replies no longer reach this page.
		SocketClient.removeHandler(socketHandler);
	}

	/**
	 * Inflates the calendar popup and wires its month buttons and the title view to clickListener;
	 * yearMonthText starts with the calendar's current year and month.
	 */
	private void initCalendarPopup() {

		View calendarview = LayoutInflater.from(this).inflate(
				R.layout.calendar_popuwindow, null);
		calendarView = (MyCalendarView) calendarview
				.findViewById(R.id.calendarView);
		calendarView.setOnItemClickListener(new DateSelectListener());
		
		calendarPopup = new PopupWindow(calendarview,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		calendarPopup.setFocusable(true);
		// A background drawable is set so that touches outside the popup can dismiss it, together
		// with setOutsideTouchable.
		calendarPopup.setBackgroundDrawable(new ColorDrawable(0));
		calendarPopup.setOutsideTouchable(true);
		calendarPopup.setOnDismissListener(new CalendarDismissListener(this));

		// Same view as titleText, so tapping the date title opens the calendar.
		dateTitleText = (TextView) findViewById(R.id.gg_title);
		dateTitleText.setOnClickListener(clickListener);
		calendarview.findViewById(R.id.id_last_month).setOnClickListener(
				clickListener);
		calendarview.findViewById(R.id.id_next_month).setOnClickListener(
				clickListener);
		yearMonthText = (TextView) calendarview
				.findViewById(R.id.id_year_month);
		yearMonthText.setText(calendarView.getYearAndmonth());
		calendarStateIcon = (ImageView) findViewById(R.id.iv_history_calender_state);
	}

	
	// 选择日期后回调
	private class DateSelectListener implements
			MyCalendarView.OnDateSelectedListener {
		@Override
		public void onDateSelected(Date date) {
			// The query covers the picked day from midnight to the next midnight; this path uses a
			// pattern with eight trailing zeros.
			toTime = org.apache.commons.lang3.time.DateFormatUtils.format(
					DateUtils.getNextDay(date), "yyyyMMdd00000000");
			fromTime = org.apache.commons.lang3.time.DateFormatUtils.format(date,
					"yyyyMMdd00000000");
			LogUtils.debug("ActivityHistoryLocationAMap","fromTime=="+fromTime+"  toTime=="+toTime);
			calendarPopup.dismiss();
			dateTitleText.setText(org.apache.commons.lang3.time.DateFormatUtils
					.format(date, "yyyy-MM-dd"));
		
			// The request goes out first, then showLoading opens the dialog and starts the 1680 ms
			// timeout.
			requestHistory();
			showLoading();
		}
	}


	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Stepping back past the first point moves to the previous day rather than wrapping
		// around.
		if (id == R.id.line_ghl_time_left) {
			currentIndex--;
			if (currentIndex < 0)
				// 获取前一天的历史位置
				loadPreviousDay(false);
			else
				refreshSelectedMarker();

		} else if (id == R.id.line_ghl_time_right) {
			// Stepping past the last point (index equal to the list size) moves on to the next
			// day.
			currentIndex++;
			if (currentIndex >= historyLatLngs.size())
				// 获取下一条历史位置
				loadHistory(false);
			else
				refreshSelectedMarker();

		} else if (id == R.id.line_ghl_data_left) {
			//前一天
			if (!ActivityUtils.isFastClick(500)) {
				// After moving back a day, the next-day layout is re-enabled because a later day
				// exists again.
				loadPreviousDay(false);
				setArrowEnabled(dataRightLayout, true);
			}
		} else if (id == R.id.line_ghl_data_right) {
			//后一天
			if (!ActivityUtils.isFastClick(500)) {
				loadHistory(false);
				// The next-day arrow stays usable only while the new toTime is not after today.
				if (isTodayOrEarlier(toTime)) {
					setArrowEnabled(v, true);
				} else {
					setArrowEnabled(v, false);
				}
			}
		} else if (id == R.id.history_line_location) {
			finish();
		} else if (id == R.id.tv_clear_all) {
			// The actual clearing is done by ClearAllListener once the user confirms.
			new ConfirmDialog(ActivityHistoryLocationAMap_old.this).setOnConfirmListener(new ClearAllListener(this)).show();
		}

	}

	/**
	 * Moves the highlight from markerIndex to currentIndex and updates the arrows, time, camera,
	 * counter and address. Example: with markerIndex 2 and currentIndex 3, markers 2 and 3 are
	 * destroyed and re-added with normal and selected icons.
	 */
	private void refreshSelectedMarker() {
		if(currentIndex == 0)
			setArrowEnabled(timeLeftArrow, false);
		else
			setArrowEnabled(timeLeftArrow, true);
		
		if(currentIndex == historyLatLngs.size() - 1)
			setArrowEnabled(timeRightArrow, false);
		else
			setArrowEnabled(timeRightArrow, true);

		// Both the target marker and the previously selected one are removed from the map before
		// being recreated with new icons.
		Marker selectMarker = markerList.get(currentIndex);
		selectMarker.destroy();
		//恢复前一个marker的未选中状态
		markerList.get(markerIndex).destroy();
		
		// icon() is called on the stored MarkerOptions, so the options kept in markerOptionsList
		// also get the new icon.
		Marker marker1 = aMap
				.addMarker(markerOptionsList.get(markerIndex).icon(
						normalIcon));
		LogUtils.debug(TAG,"addMarker>>"+marker1);
		// Inserting at the index and then removing the entry that moved to index+1 replaces the
		// list entry in place, so the list stays parallel with historyLatLngs.
		markerList.add(markerIndex, marker1);
		markerList.remove(markerIndex+1);
		Marker marker2 = aMap
				.addMarker(markerOptionsList.get(currentIndex).icon(
						selectedIcon));
		markerList.add(currentIndex, marker2);
		markerList.remove(currentIndex+1);
		
		currentTime = AppUtils.formatTime(historyTimes.get(currentIndex));
		timeText.setText(currentTime);

		// A single point is shown at zoom 18, closer than the zoom 13 used after a full day loads.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(historyLatLngs.get(currentIndex), 18));
		markerIndex = currentIndex;
		
		// Counter shows a 1-based position, for example markerIndex 4 with 12 points gives "5/12".
		if(markerIndex == -1)
			dataCountText.setText("0/"+totalCount);
		else
			dataCountText.setText((markerIndex+1)+"/"+totalCount);
		

		locateAddress(historyLatLngs.get(currentIndex));
	}

	/**
	 * Binds the history panel views, resolves the current device from saved preferences, builds
	 * both marker icons and starts today's load.
	 */
	private void initViews(Bundle savedInstanceState) {
		findViewById(R.id.history_line_location).setOnClickListener(this);

		timeText = (TextView) findViewById(R.id.ghl_time);
		timeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		addressText = (TextView) findViewById(R.id.ghl_address);
		timeLeftArrow = (ImageView) findViewById(R.id.ghl_time_left);
		timeRightArrow = (ImageView) findViewById(R.id.ghl_time_right);
		timeLeftLayout = (LinearLayout) findViewById(R.id.line_ghl_time_left);
		timeRightLayout = (LinearLayout) findViewById(R.id.line_ghl_time_right);
		dataLeftArrow = (ImageView) findViewById(R.id.ghl_data_left);
		dataRightArrow = (ImageView) findViewById(R.id.ghl_data_right);
		dataLeftLayout = (LinearLayout) findViewById(R.id.line_ghl_data_left);
		dataRightLayout = (LinearLayout) findViewById(R.id.line_ghl_data_right);
		dataCountText = (TextView)findViewById(R.id.ghl_data);
		clearAllView = (TextView) findViewById(R.id.tv_clear_all);
		clearAllView.setVisibility(View.GONE);
		clearAllView.setOnClickListener(ActivityHistoryLocationAMap_old.this);
		timeLeftLayout.setOnClickListener(this);
		timeRightLayout.setOnClickListener(this);
		dataLeftLayout.setOnClickListener(this);
		dataRightLayout.setOnClickListener(this);

		String currentImei = AppUtils.getPreference(this, "current_imei", SocketClient.DEFAULT_VALUE);
		String nameex = AppUtils.getPreference(this, "key_nameex", SocketClient.DEFAULT_VALUE);
		// The device must be resolved before normalIcon is built, since its mark pick id selects
		// the entry in MarkerIcons.ICONS.
		device = DataManager.getInstance(this).getChild(nameex, currentImei);
		
		selectedIcon = BitmapDescriptorFactory.fromBitmap(BitmapUtils.getBitmap(this, R.drawable.style1_012));
		normalIcon = BitmapDescriptorFactory.fromBitmap(BitmapUtils.getMarkerBitmap(this, MarkerIcons.ICONS[device.getMarkPickID()]));
		loadHistory(true);

		if (isTodayOrEarlier(toTime)) {
			setArrowEnabled(dataRightArrow, true);
		} else {
			setArrowEnabled(dataRightArrow, false);
		}
	}
	

	/**
	 * 加载历史位置
	 *@param istoday 是否从今天开始加载
	 */
	void loadHistory(boolean istoday) {
		// Opens a loading dialog, moves fromTime forward (or to today's midnight when istoday is
		// true), sets toTime one day later and sends the request; the reply is handled elsewhere.
		LogUtils.debug("tag", "getValue --- "+"获取历史位置dialog");
		//显示spinner
		loadingDialog = new LoadingDialog(this).setIcon(R.drawable.refresh_normal);
		loadingDialog.setMessage(getString(R.string.dialog_message_history_location));
		loadingDialog.show();
		

		String account = AppUtils.getAccount();
		
		loadStateMap.put(account, istoday);

		// Example: loadHistory(false) with fromTime on day 31 of month 01 moves it to day 01 of
		// month 02 through nextDay.
		if (istoday) {
			fromTime = getTodayEnd();
		} else {
			//后一天
			fromTime = nextDay(fromTime);
		}
		titleText.setText(toDashedDate(fromTime));
		// toTime is always recomputed from the new fromTime, so the window is exactly one day.
		toTime = nextDay(fromTime);

		SocketClient.requestHistoryLocation(AppUtils.getAccount(), device.getImei(),
				fromTime, toTime);
	}
	
	
	/**
	 * 加载前一天的历史位置
	 * @param istoday 记录到加载状态中
	 */
	private void loadPreviousDay(boolean istoday) {
		//显示spinner
		LogUtils.debug("tag", "getValue --- "+"获取历史位置dialog");
		// Shifts the window back one day: the old start becomes the new end, and the new start is
		// one day earlier.
		loadingDialog = new LoadingDialog(ActivityHistoryLocationAMap_old.this).setIcon(R.drawable.refresh_normal);
		loadingDialog.setMessage(getString(R.string.dialog_message_history_location));
		loadingDialog.show();
		

		String account = AppUtils.getAccount();
		
		loadStateMap.put(account, istoday);
		
		// The order matters: toTime must take fromTime's value before fromTime is moved back.
		toTime = fromTime;
		fromTime = previousDay(fromTime);
		titleText.setText(toDashedDate(fromTime));
		
		SocketClient.requestHistoryLocation(AppUtils.getAccount(),device.getImei(),
				fromTime, toTime);
	}
	
	
	/**
	 * Runs HistoryDelayedTask 30 ms later on a Handler bound to the calling thread's Looper, so it
	 * must be called from a thread that has one, such as the UI thread.
	 */
	protected void loadTodayLater() {
		new Handler().postDelayed(new HistoryDelayedTask(this), 30);
	}
	
	/**解析历史位置的返回
	 * 
	 * @param jsonstr
	 * @param action
	 */
	void parseHistoryResponse(String jsonstr,long action){

		// Rebuilds all history state from the JSON reply, then always calls refreshHistoryUi, even
		// after a parse error, using whatever points were added before the error.
		try {
			JSONObject jsObject = new JSONObject(jsonstr);
			JSONArray array = jsObject.getJSONArray("list");
			// A missing "count" field yields 10; a count of zero keeps the calendar open so
			// another day can be picked.
			totalCount = jsObject.optInt("count", 10);
			if(totalCount != 0)
				calendarPopup.dismiss();
			markerOptionsList.clear();
			historyTimes.clear();
			historyLatLngs.clear();
			
			// Every marker now on screen is destroyed, not only those tracked in markerList,
			// before the new set is added.
			List<Marker> markerList1 = aMap.getMapScreenMarkers();
			for (int i = 0; i < markerList1.size(); i++) {
				markerList1.get(i).destroy();
			}
			
			markerList.clear();
			// Stays -1 if the list is empty, which refreshHistoryUi treats as no history.
			currentIndex = -1;
			for (int i = 0; i < array.length(); i++) {
				JSONObject jSObject = array.getJSONObject(i);
				double lat,lon;
				// A point whose lat or lon cannot be read is still added, at invalidCoordinate for
				// both values, so the indices stay aligned with the reply.
				try {
					lat = jSObject.getDouble("lat");
					lon = jSObject.getDouble("lon");
				} catch (Exception e) {
					lat = invalidCoordinate;
					lon = invalidCoordinate;
					e.printStackTrace();
				}
				LatLng latlng = new LatLng(lat, lon);
				String time = jSObject.getString("time");
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(latlng);
				// The first point starts selected, so currentIndex and markerIndex both start at
				// 0.
				if (i == 0) {
					markerOptions.icon(selectedIcon);
					currentIndex = i;
					markerIndex = i;
					currentLatLng = latlng;
					currentTime = AppUtils.formatTime(time);
				} else {
					markerOptions.icon(normalIcon);
				}
				markerOptionsList.add(markerOptions);
				historyTimes.add(time);
				historyLatLngs.add(latlng);
				//添加到地图
				Marker marker2 =
						aMap.addMarker(markerOptions);
				markerList.add(marker2);
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		refreshHistoryUi();
	}

	/**
	 * Updates the panel after a load: the no-history fallback, the time arrows, the counter, the
	 * day arrows, the camera at zoom 13, and then the address lookup.
	 */
	private void refreshHistoryUi() {

		// With no points, the camera uses the app's default coordinates and both text fields show
		// the no-history message.
		if(null == currentLatLng || currentIndex == -1){
			currentLatLng = new LatLng(AppUtils.DEFAULT_LATITUDE, AppUtils.DEFAULT_LONGITUDE);
			currentTime = getString(R.string.message_no_history);
			addressText.setText(getString(R.string.message_no_history));
		}
		timeText.setText(currentTime);
			// With points loaded, only the right time arrow is enabled, because the first point is
			// selected; the left arrow is not changed here.
			if (totalCount == 0) {
				setArrowEnabled(timeLeftArrow, false);
				setArrowEnabled(timeLeftLayout, false);
				setArrowEnabled(timeRightArrow, false);
				setArrowEnabled(timeRightLayout, false);
			} else {
				setArrowEnabled(timeRightArrow, true);
				setArrowEnabled(timeRightLayout, true);
			}
		
        if(totalCount == 0)
			dataCountText.setText("0/"+totalCount);
		else
			dataCountText.setText((markerIndex+1)+"/"+totalCount);
        
		// The previous-day arrow is enabled only on the true branch; when toTime is after today,
		// only the next-day arrow changes.
		if (isTodayOrEarlier(toTime)) {
			setArrowEnabled(dataLeftArrow, true);
			setArrowEnabled(dataRightArrow, true);
		} else {
			setArrowEnabled(dataRightArrow, false);
		}

		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 13));
		// Skipped when there are no points, so the no-history text is not overwritten.
		if (currentIndex != -1) {
			locateAddress(currentLatLng);
		}
	}
	
	

	/**
	 * Returns true when the yyyyMMdd part of endTime is not after today; the time part is ignored.
	 * When the year and month match, only the days are compared.
	 */
	private boolean isTodayOrEarlier(String endTime){
		
		int toTime_year = Integer.parseInt(endTime.substring(0, 4));
		int toTime_month = Integer.parseInt(endTime.substring(4, 6));
		int toTime_day = Integer.parseInt(endTime.substring(6, 8));
		String endTimeStr = getTodayEnd();
		int timeEnd_year = Integer.parseInt(endTimeStr.substring(0, 4));
		int timeEnd_month = Integer.parseInt(endTimeStr.substring(4, 6));
		int timeEnd_day = Integer.parseInt(endTimeStr.substring(6, 8));
		
		if (timeEnd_year == toTime_year && timeEnd_month == toTime_month) {
			if (toTime_day <= timeEnd_day) {
				return true;
			}
		} else {
			if (toTime_year < timeEnd_year || (toTime_year == timeEnd_year && toTime_month < timeEnd_month)) {
				return true;
			}
		} 
		return false;
	
	}

	@SuppressLint("NewApi")
	private void locateAddress(LatLng latLng) {
		
		// The cache key is latitude and longitude joined as strings with no separator.
		String addressStr = AddressCache.getAddress(ActivityHistoryLocationAMap_old.this, String.valueOf(latLng.latitude)+latLng.longitude, "");

		// A reverse geocode runs only when the cache has no entry and a geocoder is present. The
		// GeocodeSearch is created once and reused, and its result arrives later through
		// geocodeListener.
		if ("".equals(addressStr) && Geocoder.isPresent()) {
			if(geocodeSearch == null){
				geocodeSearch = new GeocodeSearch(ActivityHistoryLocationAMap_old.this);
				geocodeSearch.setOnGeocodeSearchListener(geocodeListener);
			}
			LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude,latLng.longitude);
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
					"autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
			geocodeSearch.getFromLocationAsyn(query);

		} else {
			// Also reached when Geocoder is absent and the cache is empty, in which case the
			// address text is set to the empty cached value.
			addressText.setText(addressStr);
		}

		LogUtils.debug("tag", "Geocoder.isPresent()=" + Geocoder.isPresent());

	}


	/**
	 * Always sets the enabled flag on v. For the four arrow image ids it also swaps the
	 * background, and for most of them it mirrors the flag onto the enclosing layout. Other views,
	 * such as the layouts passed directly, get only the flag.
	 */
	private void setArrowEnabled(View v, boolean enabled) {
		v.setEnabled(enabled);
		
		int id=v.getId();
		if ( id == R.id.ghl_data_left) {
			if (enabled) {
				v.setBackgroundResource(R.drawable.history_data_before_selector_ten);
				// For the previous-day arrow the layout is only ever enabled here, never disabled.
				dataLeftLayout.setEnabled(enabled);
			} else {
				v.setBackgroundResource(R.drawable.history_data_before_ten_press);
			}

		} else if (id == R.id.ghl_time_left) {
			if (enabled) {
				v.setBackgroundResource(R.drawable.history_data_before_selector);
			} else {
				v.setBackgroundResource(R.drawable.history_data_before_press);
			}
			timeLeftLayout.setEnabled(enabled);
		} else if (id == R.id.ghl_time_right) {
			if (enabled) {
				v.setBackgroundResource(R.drawable.history_data_after_selector);
			} else {
				v.setBackgroundResource(R.drawable.history_data_after_press);
			}
			timeRightLayout.setEnabled(enabled);

		} else if (id == R.id.ghl_data_right) {
			if (enabled) {
				v.setBackgroundResource(R.drawable.history_data_after_selector_ten);
			} else {
				v.setBackgroundResource(R.drawable.history_data_after_ten_press);
			}
			dataRightLayout.setEnabled(enabled);
		}
	}

	// 获取前一天
	private String previousDay(String fromTime) {
		// 分割出年月日
		String month = null;
		String year = fromTime.substring(0, 4);
		String day = fromTime.substring(6, 8);

		// Example: day 01 of month 03 falls back to month 02 with that month's last day. Day 01 of
		// month 01 moves to month 12 of the previous year. Otherwise the day is reduced by one and
		// zero-padded.
		if (day.equals("01")) {
			if (fromTime.substring(4, 6).equals("01")) {
				year = (Integer.parseInt(year) - 1) + "";
				month = "12";
				day = getMonthLastDay(Integer.parseInt(year),
						Integer.parseInt("12"));
			} else if ((Integer.parseInt(fromTime.substring(4, 6)) - 1) < 10) {
				month = "0" + (Integer.parseInt(fromTime.substring(4, 6)) - 1);
				day = getMonthLastDay(Integer.parseInt(year),
						Integer.parseInt(month));
			} else {
				month = (Integer.parseInt(fromTime.substring(4, 6)) - 1) + "";
				day = getMonthLastDay(Integer.parseInt(year),
						Integer.parseInt(month));
			}
		} else {
			month = fromTime.substring(4, 6);
			if ((Integer.parseInt(fromTime.substring(6, 8)) - 1) < 10) {
				day = "0" + (Integer.parseInt(fromTime.substring(6, 8)) - 1);
			} else {
				day = (Integer.parseInt(fromTime.substring(6, 8)) - 1) + "";
			}
		}
		// The result uses six trailing zeros, giving a 14-character string in the same format as
		// getTodayEnd.
		return year + month + day + "000000";

	}

	// 获取这个月的最后一天
	private String getMonthLastDay(int year, int month) {
		Calendar cal = Calendar.getInstance();

		// The day is set to 1 first so that setting a shorter month cannot roll the date into the
		// next month.
		cal.set(Calendar.DAY_OF_MONTH, 1); // 避免设置月份时日期溢出到下个月
		cal.set(Calendar.YEAR, year); // 年
		cal.set(Calendar.MONTH, month - 1); // 月，因为Calendar里的月是从0开始，所以要-1
		// Returned without padding, which is fine because a month's last day is always two digits,
		// for example "28" for month 02 in a non-leap year.
		int maxDate = cal.getActualMaximum(Calendar.DAY_OF_MONTH); // 获取本月份的最后一天
		return maxDate + "";
	}

	// 获取当天零点的时间
	private String getTodayEnd() {
		// Returns today at midnight as yyyyMMdd000000, the start of the day despite the method's
		// name.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd000000");
		return format.format(new Date(System.currentTimeMillis()));
	}
	
	/*
	 * 获取当前时间的日期
	 */
	private String getTodayDate(){
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date());
	}

	// 格式化为 yyyy-MM-dd
	private String toDashedDate(String fromTime) {
		// Only the first eight characters are read, so it works for either trailing-zero length
		// used in this class.
		String year = fromTime.substring(0, 4);
		String month = fromTime.substring(4, 6);
		String day = fromTime.substring(6, 8);
		return year + "-" + month + "-" + day;
	}

	// 获取后一天
	private String nextDay(String fromTime) {
		String month = "", day = "";
		String year = fromTime.substring(0, 4);
		// 当前月
		String mm = fromTime.substring(4, 6);
		// 当前日
		String dd = fromTime.substring(6, 8);

		// The day is compared as text with the month's last day, which matches because both are
		// two-digit strings.
		if (dd.equals(getMonthLastDay(Integer.parseInt(year), Integer.parseInt(mm)))) {
			// Day 31 of month 12 rolls over to day 01 of month 01 with the year plus one.
			if (mm.equals("12")) {
				day = "01";
				month = "01";
				year = (Integer.parseInt(year) + 1) + "";
			} else {
				day = "01";
				if ((Integer.parseInt(mm) + 1) < 10) {
					month = "0" + (Integer.parseInt(mm) + 1);
				} else {
					month = (Integer.parseInt(mm) + 1) + "";
				}
			}
		} else {
			// Otherwise the day is increased by one and padded to two digits, for example 09
			// becomes 10 and 04 becomes 05.
			String date = (Integer.parseInt(dd) + 1) + "";
			if (Integer.parseInt(date) < 10){
				day = "0" + (Integer.parseInt(date));
			}else{
				day = (Integer.parseInt(date)) + "";
			}
			month = mm;
		}
		// Only the parameter is reassigned; the caller's fromTime field is changed only by what
		// the caller does with the return value.
		fromTime = year + month + day + "000000";
		return fromTime;
	}
}
