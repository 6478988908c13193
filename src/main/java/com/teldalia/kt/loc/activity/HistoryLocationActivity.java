/*
 * Shows one wearer's recorded positions for a single day on a Baidu map, and lets the user step
 * through them. On start the map is centred on the wearer's latest known fix. showCalender then
 * either requests that fix's day straight away or opens a calendar popup to pick a date. A request
 * goes out through SocketManager, and the reply comes back as a broadcast. The broadcast receiver
 * parses the reply into aMapHistoryLocations, draws a dotted polyline with one marker per point,
 * and shows the first point. indexOfList is the shared cursor that the first, previous, next and
 * last buttons and marker taps all move. showMarkerInfo uses it to fill the time text, start a
 * reverse geocode whose callback fills the address labels, and move the photo marker.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.TrackerLocData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.response.TrackerLocDataResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.MyCalendarView;
import com.teldalia.kt.res.widget.InterceptView;
import com.teldalia.kt.res.widget.KidWalkView;
import com.teldalia.kt.utils.DateUtil;
import com.teldalia.kt.utils.DisplayUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.MapMarkerUtil;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public class HistoryLocationActivity extends BaseActivity {

	public static String TAG = "HistoryLocationActivity";
	/**
	 * Message code that dialogHandler handles. Each time it fires, the handler checks whether a
	 * history reply has arrived before hiding the progress dialog.
	 */
	public static final int HANDLER_DISMISS_DIALOG = 101; // handler消息常量，取消dialog
	private TranslateAnimation translateAnimation;
	private MapView mMapView;

	private LatLng nextLatlng;

	private BaiduMap mBaiduMap;

	private LinearLayout mGhlLL;

	private LinearLayout mFirstLL;
	private LinearLayout mPreLL;
	private LinearLayout mNextLL;
	private LinearLayout mLastLL;
	private ImageView mPreIv;
	private ImageView mNextIv;
	private ImageView mFirstIv;
	private ImageView mLastIv;
	private TextView mHistoryDate;

	private GeoCoder mCoder = null;

	private FrameLayout flWalking;
	private KidWalkView kidWalkingView;
	private Marker kidMarker;

	private BitmapDescriptor childView;
	private ImageView mLeftImageView;
	private ImageView mRightImageView;
	private ImageView mImageArrow;

	/**
	 * Reset to 0 together with indexOfList whenever a history reply is received.
	 */
	int removeNoiseIndex = 0;

	/**
	 * Latest fix for the current wearer, found by IMEI in initLastLocation. showCalender uses it
	 * once and then sets it to null, so every later call opens the calendar instead.
	 */
	private TrackerLeastData mLastLocation;

	private ImageView mMapTypeToggle;

	/**
	 * Set to false when a request is sent and to true when the reply broadcast arrives.
	 * dialogHandler keeps polling until it becomes true.
	 */
	boolean hasDownFinish = false;

	/**
	 * Points of the day being shown, with (0,0) points removed. After parsing it is the parsed
	 * list object itself. Its order matches mMarketList, and indexOfList indexes into it.
	 */
	private List<TrackerLocData> aMapHistoryLocations = new ArrayList<TrackerLocData>();
	/**
	 * Separate copy of the parsed points. Because it is its own ArrayList, clearing
	 * aMapHistoryLocations in clearMarkList does not empty it.
	 */
	private List<TrackerLocData> aMapAllHL = new ArrayList<TrackerLocData>();

	private ImageView btnZoomPlus;
	private ImageView btnZoomMinus;
	/**
	 * Cursor into aMapHistoryLocations. The navigation methods clamp it to 0..size-1.
	 */
	private int indexOfList = 0;
	private boolean isPlay = false;
	/**
	 * Point at indexOfList, or null when there is no data. zoomChange centres on it and does
	 * nothing while it is null.
	 */
	private TrackerLocData currentHistoryLocation;

	private MyCalendarView myCalendarView;
	private PopupWindow calendarPopWindow;
	private TextView tvMonth;
	private TextView locTypeNameTime;
	public String addressName = "";
	public String addressBuilding = "";
	private TextView hs_build;
	private TextView hs_address;
	private Bitmap circlePhoto;
	private ImageView ivRoundPic;
	private TextView iv_map_type_tv;
	private InterceptView ivMapBg;
	/**
	 * Zoom used whenever the map is centred on a point. The status-change listener updates it so a
	 * user's zoom is kept, and picking a date resets it to 16.
	 */
	private float mMapZoom = 16;
	private MapStatus.Builder mapBuild;
	private TextView centerView;
	private TextView mTitle;
	/**
	 * One marker per point, in the same order as aMapHistoryLocations, so a marker's position in
	 * this list is also its point index.
	 */
	private ArrayList<Marker> mMarketList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.teldalia.kt.loc.R.layout.activity_history_location);
		// Order matters here. The map must exist before initData and initLastLocation use
		// mBaiduMap. findView must run before initData sets mMapTypeToggle. initLastLocation must
		// fill mLastLocation before showCalender reads it.
		initMap();
		initBaiduSearch();
		initCustomActionBar();
		findView();
		initData();
		initLastLocation();
		showCalender();
		// The reply to any request that showCalender sends arrives asynchronously as a broadcast,
		// which this receiver handles.
		initReceiver();
		MobclickAgent.onEvent(HistoryLocationActivity.this, "LSWZ");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending poll so dialogHandler does not touch the dialog after the activity is
		// gone.
		dialogHandler.removeMessages(HANDLER_DISMISS_DIALOG);
		dismissProgressDlg();
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		if (mCoder != null) {
			mCoder.destroy();
		}
		// Pairs with the registration in initReceiver.
		unregisterReceiver(broadcastReceiver);
		mMapView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any error thrown while pausing the map view is swallowed so the rest of onPause still
		// runs.
		try {
			mMapView.onPause();
		} catch (Throwable e) {
		}
		// Ends the "HL" analytics page that onResume starts.
		MobclickAgent.onPageEnd("HL");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		MobclickAgent.onPageStart("HL");
		MobclickAgent.onResume(this);
	}

	/**
	 * time is a 14-character yyyyMMddHHmmss-style string, either a picked date at midnight or a
	 * value built by DateUtil. With no network it only shows a toast and leaves hasDownFinish
	 * unchanged.
	 */
	private void addQueryHistoryLocationPacket(String time) {
		if (!SocketUtils.hasNetwork(this)) {
			ToastCustom.getToast(this).showToast(getString(R.string.err_network), Toast.LENGTH_SHORT).show();
			return;
		}
		// Cleared before sending so a running dialog poll keeps waiting for this reply. Nothing is
		// sent when no wearer is selected.
		hasDownFinish = false;
		Wearer currentWearer = LoveSdk.getLoveSdk().currentWearer;
		if (currentWearer != null) {
			SocketManager.addTrackerHistoryGetPkg(currentWearer.imei, time);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ivTitleBtnRightButton) {
			if (aMapHistoryLocations == null || aMapHistoryLocations.isEmpty()) {
				ToastCustom.getToast(this).showToast(getString(com.teldalia.kt.loc.R.string.history_no_data), Toast.LENGTH_LONG).show();
				return;
			}
			// The right title button toggles playback. Playing hides map interaction behind
			// ivMapBg, and stopping shows the map again.
			isPlay = !isPlay;
			if (isPlay) {
				// Playback started from the last point wraps back to the start. For example, with
				// 5 points an index of 4 becomes 0.
				if (indexOfList == aMapHistoryLocations.size() - 1) {
					indexOfList = 0;
				}
				setCurrentHistoryLocation();
				if (currentHistoryLocation.getLat() != 39.904983 && currentHistoryLocation.getLon() != 116.427287) {
					enableMapSroll(false);
					startWalkandMove(new LatLng(currentHistoryLocation.getLatLng().latitude, currentHistoryLocation.getLatLng().longitude));
				}
				ivMapBg.setVisibility(View.VISIBLE);
			} else {
				enableMapSroll(true);
				ivMapBg.setVisibility(View.GONE);
			}
		} else if (id == com.teldalia.kt.loc.R.id.ghl_data) {
			showCalender();
		} else if (id == R.id.ivTitleBtnLeftButton || id == R.id.img_exit) {
			this.finish();
		} else if (id == com.teldalia.kt.loc.R.id.id_last_month) {
			myCalendarView.showLastMonth();
			tvMonth.setText(myCalendarView.getYearAndmonth());
		} else if (id == com.teldalia.kt.loc.R.id.id_next_month) {
			myCalendarView.showNextMonth();
			tvMonth.setText(myCalendarView.getYearAndmonth());
		} else if (id == com.teldalia.kt.loc.R.id.ghl_data_first_ll || id == com.teldalia.kt.loc.R.id.ghl_data_first) {
			showFirstData();
		} else if (id == com.teldalia.kt.loc.R.id.ghl_data_pre_ll || id == com.teldalia.kt.loc.R.id.ghl_data_pre) {
			showPreData();
		} else if (id == com.teldalia.kt.loc.R.id.ghl_data_next_ll || id == com.teldalia.kt.loc.R.id.ghl_data_next) {
			showNextData();
		} else if (id == com.teldalia.kt.loc.R.id.ghl_data_last_ll || id == com.teldalia.kt.loc.R.id.ghl_data_last) {
			showLastData();
		} else if (id == com.teldalia.kt.loc.R.id.iv_map_type) {
			updateMapType();
		} else if (id == com.teldalia.kt.loc.R.id.btn_zoom_plus) {
			// The current zoom is truncated before stepping, so 15.7 becomes 15 and then 16.
			// zoomChange rejects levels outside 4..22.
			if (mBaiduMap != null)
				zoomChange((int) mBaiduMap.getMapStatus().zoom + 1);
		} else if (id == com.teldalia.kt.loc.R.id.btn_zoom_minus) {
			if (mBaiduMap != null)
				zoomChange((int) mBaiduMap.getMapStatus().zoom - 1);
		}
	}

	/**
	 * Flips the map between normal and satellite and saves the choice under key_is_satellite,
	 * which initData reads on the next start. The toggle icon always shows the type that the next
	 * tap switches to.
	 */
	private void updateMapType() {
		if (Utils.getBooleanSharedPreferences(HistoryLocationActivity.this, "key_is_satellite", 0)) {// 是否卫星项 true:卫星
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			mMapTypeToggle.setImageResource(com.teldalia.kt.loc.R.drawable.a_map_model_satellite);
			Utils.setSharedPreferencesAll(HistoryLocationActivity.this, false, "key_is_satellite", 0);
		} else {
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			Utils.setSharedPreferencesAll(HistoryLocationActivity.this, true, "key_is_satellite", 0);
			mMapTypeToggle.setImageResource(com.teldalia.kt.loc.R.drawable.a_map_model_normal);
		}
	}

	private void initCustomActionBar() {
		findViewById(R.id.img_exit).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.txt_activity_title);
		mTitle.setText(R.string.getmore_history);
		TextView actionTv = (TextView) findViewById(R.id.txt_action);
		actionTv.setVisibility(View.GONE);
		findViewById(R.id.img_menu).setVisibility(View.GONE);// 隐藏更多菜单

	}

	/**
	 * Hides the progress dialog only after hasDownFinish is true, otherwise checks again every 200
	 * ms. When the finished reply held no points, the calendar is opened again so another day can
	 * be chosen.
	 */
	Handler dialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HANDLER_DISMISS_DIALOG) {
				if (hasDownFinish) {
					dismissDialog();

					if (currentHistoryLocation == null || aMapHistoryLocations.isEmpty()) {
						showCalender();
					}

				} else {
					postDelayDismissDialog(200);
				}
			}
		}
	};

	private void dismissDialog() {
		dismissProgressDlg();
	}

	private void postDelayDismissDialog(long delay) {
		// Removing any queued message first keeps at most one poll pending.
		dialogHandler.removeMessages(HANDLER_DISMISS_DIALOG);
		Message message = new Message();
		message.what = HANDLER_DISMISS_DIALOG;
		dialogHandler.sendMessageDelayed(message, delay);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Old overlays and the previous list are cleared before parsing. If this order were
			// reversed, clearMarkList would empty the list that parsejsonData has just filled.
			if ("com.teldalia.kt.wearhistoryget".equals(intent.getAction())) {
				setWalkStop();
				removePolyline();
				clearMarkList();
				String status = intent.getStringExtra("status");
				String msg = intent.getStringExtra("msg");
				// A status of "0" means success. Otherwise msg is shown as error text, the list
				// stays empty, initListMarks draws nothing, and moveToFirstLocation does nothing
				// because currentHistoryLocation is null.
				if (status.equals("0")) {
					parsejsonData(msg);
				} else {
					if (!TextUtils.isEmpty(msg)) {
						ToastCustom.getToast(HistoryLocationActivity.this).showToast(msg, Toast.LENGTH_SHORT).show();
					}
				}
				dismissDialog();
				// Marks the reply as received so a pending dialog poll stops waiting.
				hasDownFinish = true;
				indexOfList = 0;
				removeNoiseIndex = 0;
				initListMarks();
				setCurrentHistoryLocation();
				moveToFirstLocation();

			} else {
				dismissDialog();
			}
		}
	};

	/**
	 * Parses the reply with Gson. Any exception, such as malformed JSON or a missing list, is
	 * swallowed and leaves aMapHistoryLocations as it was, which after clearMarkList is empty.
	 */
	protected void parsejsonData(String str) {
		Gson mGson = new Gson();
		try {
			TrackerLocDataResponseData trackerLocDataResponseData = mGson.fromJson(str, TrackerLocDataResponseData.class);
			// 去掉经纬度都为0的点
			for (int i = trackerLocDataResponseData.list.size() - 1; i >= 0; i--) {
				// Walking backwards means a removal never shifts an index still to be visited. For
				// example, with [A, (0,0), B], i=2 keeps B, i=1 removes the zero point, and i=0
				// keeps A.
				TrackerLocData trackerLocData = trackerLocDataResponseData.list.get(i);
				if (trackerLocData.lat == 0 && trackerLocData.lon == 0) {
					trackerLocDataResponseData.list.remove(i);
				}
			}
			aMapHistoryLocations = trackerLocDataResponseData.list;
			aMapAllHL.clear();
			aMapAllHL.addAll(trackerLocDataResponseData.list);
			Log.i(TAG, "历史位置数据长度》" + aMapHistoryLocations.size());
			if (aMapHistoryLocations == null || aMapHistoryLocations.size() <= 0) {
				ToastCustom.getToast(this).showToast(getString(com.teldalia.kt.loc.R.string.history_no_data), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Requires indexOfList to be in range when the list is not empty. Every caller sets it to 0 or
	 * clamps it before calling.
	 */
	private void setCurrentHistoryLocation() {
		if (aMapHistoryLocations == null || aMapHistoryLocations.isEmpty()) {
			Log.i(TAG, "服务器无此当天历史数据");
			currentHistoryLocation = null;
		} else {
			currentHistoryLocation = aMapHistoryLocations.get(indexOfList);
		}
	}

	private void initData() {
		// Failures here, such as no head photo for the wearer, are ignored. The marker icon is
		// built again in addStaticKidMark.
		try {
			Map<String, Bitmap> headImgMap = LoveSdk.mHeadImgMap;
			circlePhoto = headImgMap.get(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId());
			childView = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(HistoryLocationActivity.this, headImgMap.get(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId())));
		} catch (Exception e) {
		}

		// 设置地图类型
		boolean isSatellite = Utils.getBooleanSharedPreferences(HistoryLocationActivity.this, "key_is_satellite", 0);
		// Applies the saved map type with the same type-to-icon mapping that updateMapType uses.
		if (isSatellite) {
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			mMapTypeToggle.setImageResource(com.teldalia.kt.loc.R.drawable.a_map_model_normal);
		} else {
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			mMapTypeToggle.setImageResource(com.teldalia.kt.loc.R.drawable.a_map_model_satellite);
		}
	}

	private void initMap() {
		mMapView = (MapView) findViewById(com.teldalia.kt.loc.R.id.history_amap);
		mMapView.showZoomControls(false);
		mMapView.setVisibility(View.VISIBLE);
		if (mBaiduMap == null) {
			mBaiduMap = mMapView.getMap();
		}
		mBaiduMap.setIndoorEnable(true);
		mBaiduMap.setMyLocationEnabled(true);
		// Tapping any marker moves the photo marker onto it. Only markers from mMarketList update
		// the cursor, because getMarderIndex returns -1 for any other marker. Returning false
		// leaves the map's default click handling in place.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				Log.i(TAG, "点击了marker>" + marker.getId());
				addStaticKidMark(marker.getPosition());
				showMarkerInfo(marker);
				return false;
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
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
				// Records the zoom once a gesture or animation finishes, so later re-centring
				// keeps the user's zoom.
				mMapZoom = mapStatus.zoom;
			}
		});
	}

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.wearhistoryget");
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The constant exists
		// from API 33, so older versions use the two-argument overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}
	}

	private void initBaiduSearch() {
		mCoder = GeoCoder.newInstance();
		mCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// Fills the address and building labels when a reverse geocode started by
				// showMarkerInfo completes. Failed or empty results leave the placeholder text in
				// place.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					android.util.Log.i("ReverseGeoCodeResult", "没有检索到结果");
					return;
				} else {
					// Address source, in order of preference: the first POI's address, then the
					// overall address, then a fixed fallback word.
					if (result.getPoiList() != null && result.getPoiList().size() > 0) {
						addressName = result.getPoiList().get(0).getAddress();
					} else if (!TextUtils.isEmpty(result.getAddress())) {
						addressName = result.getAddress();
					} else {
						addressName = "位置";
					}
					hs_address.setText(addressName);
					// Building source, in order of preference: the first POI's name, then the
					// first entry of the comma-separated business circle (for example "A,B" gives
					// "A"), then the address, then the fallback word.
					if (result.getPoiList() != null && result.getPoiList().size() > 0) {
						hs_build.setText(result.getPoiList().get(0).name);
					} else if (!TextUtils.isEmpty(result.getBusinessCircle())) {
						String[] split = result.getBusinessCircle().split(",");
						hs_build.setText(split[0]);
					} else if (!TextUtils.isEmpty(result.getAddress())) {
						hs_build.setText(result.getAddress());
					} else {
						hs_build.setText("位置");
					}
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {

			}
		});
	}

	/**
	 * Binds the title bar views. The right button starts hidden, showing the image for starting
	 * the walk.
	 */
	private void initTitleBar() {
		centerView = (TextView) findViewById(R.id.ivTitleName);
		centerView.setText(R.string.getmore_history);
		mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setOnClickListener(this);
		mImageArrow = (ImageView) findViewById(R.id.img_arrow);
		mImageArrow.setOnClickListener(this);

		mRightImageView = (ImageView) findViewById(R.id.ivTitleBtnRightButton);
		mRightImageView.setVisibility(View.GONE);
		mRightImageView.setImageResource(com.teldalia.kt.loc.R.drawable.history_walking_begin);

		mRightImageView.setOnClickListener(this);
	}

	/**
	 * BaiduMap.clear removes every overlay, including the polyline and the photo marker. The list
	 * markers are then removed one by one and the list is emptied. The shown points are cleared
	 * too, but aMapAllHL keeps its own copy.
	 */
	private void clearMarkList() {
		try {
			mBaiduMap.clear();
		} catch (Exception e) {
			Log.e(TAG, "clearMarkList 清除marker exception");
		}

		if (mMarketList != null) {
			for (int i = 0; i < mMarketList.size(); i++) {
				if (mMarketList.get(i) != null && mMarketList.get(i).isVisible()) {
					mMarketList.get(i).remove();
				}
			}
			mMarketList.clear();
			Log.i(TAG, "clearMarkList 清掉mMarketList所有标记");
		}
		if (aMapHistoryLocations != null) {
			aMapHistoryLocations.clear();
		}
		mMapView.invalidate();
	}

	/**
	 * Hides the list markers without removing them, so their indices still match the points.
	 */
	private void hideListMarkers() {
		for (int i = 0; i < mMarketList.size(); i++) {
			if (mMarketList.get(i) != null) {
				mMarketList.get(i).setVisible(false);
			}
		}
		mMapView.invalidate();
	}

	private void findView() {
		Date date = new Date(System.currentTimeMillis());
		flWalking = (FrameLayout) findViewById(com.teldalia.kt.loc.R.id.fl_amap_history_run);
		kidWalkingView = (KidWalkView) findViewById(com.teldalia.kt.loc.R.id.kidWalk_amap_history_run);
		ivRoundPic = (ImageView) findViewById(com.teldalia.kt.loc.R.id.iv_history_round_conner);
		ivMapBg = (InterceptView) findViewById(com.teldalia.kt.loc.R.id.intercept_history_map_bottom);
		setViewVisible(View.GONE);
		ivMapBg.setVisibility(View.GONE);
		iv_map_type_tv = (TextView) findViewById(com.teldalia.kt.loc.R.id.iv_map_type_tv);
		iv_map_type_tv.setVisibility(View.GONE);// 隐藏设置地图类型
		hs_build = (TextView) findViewById(com.teldalia.kt.loc.R.id.hs_build);
		hs_address = (TextView) findViewById(com.teldalia.kt.loc.R.id.hs_address);

		// The calendar popup uses width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT). Being
		// focusable, outside-touchable and having a background lets a tap outside dismiss it.
		View contentView = LayoutInflater.from(this).inflate(com.teldalia.kt.loc.R.layout.popuwindow_calendar, null);
		myCalendarView = (MyCalendarView) contentView.findViewById(com.teldalia.kt.loc.R.id.calendarView);
		myCalendarView.setOnItemClickListener(new CalendarItemClickListener());
		calendarPopWindow = new PopupWindow(contentView, -1, -2);
		calendarPopWindow.setFocusable(true);
		calendarPopWindow.setBackgroundDrawable(getResources().getDrawable(com.teldalia.kt.loc.R.drawable.bg_popuwindow));
		calendarPopWindow.setOutsideTouchable(true);
		calendarPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		contentView.findViewById(com.teldalia.kt.loc.R.id.id_last_month).setOnClickListener(this);
		contentView.findViewById(com.teldalia.kt.loc.R.id.id_next_month).setOnClickListener(this);
		tvMonth = (TextView) contentView.findViewById(com.teldalia.kt.loc.R.id.id_year_month);
		tvMonth.setText(myCalendarView.getYearAndmonth());
		locTypeNameTime = (TextView) findViewById(com.teldalia.kt.loc.R.id.loc_posi_address1);

		mGhlLL = (LinearLayout) findViewById(com.teldalia.kt.loc.R.id.history_ghl_ll);
		mFirstLL = (LinearLayout) findViewById(com.teldalia.kt.loc.R.id.ghl_data_first_ll);
		mPreLL = (LinearLayout) findViewById(com.teldalia.kt.loc.R.id.ghl_data_pre_ll);
		mNextLL = (LinearLayout) findViewById(com.teldalia.kt.loc.R.id.ghl_data_next_ll);
		mLastLL = (LinearLayout) findViewById(com.teldalia.kt.loc.R.id.ghl_data_last_ll);

		mPreIv = (ImageView) findViewById(com.teldalia.kt.loc.R.id.ghl_data_pre);
		mNextIv = (ImageView) findViewById(com.teldalia.kt.loc.R.id.ghl_data_next);
		mFirstIv = (ImageView) findViewById(com.teldalia.kt.loc.R.id.ghl_data_first);
		mLastIv = (ImageView) findViewById(com.teldalia.kt.loc.R.id.ghl_data_last);

		mHistoryDate = (TextView) findViewById(com.teldalia.kt.loc.R.id.ghl_data);
		// Starts with today's date. showCalender or a calendar pick later replaces it with the day
		// being shown.
		mHistoryDate.setText(DateFormatUtils.format(date, "yyyy-MM-dd"));

		mMapTypeToggle = (ImageView) findViewById(com.teldalia.kt.loc.R.id.iv_map_type);

		btnZoomPlus = (ImageView) findViewById(com.teldalia.kt.loc.R.id.btn_zoom_plus);
		btnZoomMinus = (ImageView) findViewById(com.teldalia.kt.loc.R.id.btn_zoom_minus);

		mMapTypeToggle.setOnClickListener(this);
		btnZoomMinus.setOnClickListener(this);
		btnZoomPlus.setOnClickListener(this);
		mHistoryDate.setOnClickListener(this);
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
	 * The first dismissal check runs after 1680 ms, and dialogHandler then repeats it every 200 ms
	 * until the reply arrives.
	 */
	private void showDialog() {
		showProgressDlg(getString(com.teldalia.kt.loc.R.string.dialog_message_history_location));
		postDelayDismissDialog(1680);// 延迟消失的时间,毫秒
	}

	/**
	 * Only refreshes the navigation button states through setOperationBtnEnable.
	 */
	private void setOperationBarVisiable(int visable) {
		setOperationBtnEnable();

	}

	/**
	 * First and previous are disabled at index 0, and last and next are disabled at the final
	 * index. With a single point all four are disabled. With 3 points and index 1 all four are
	 * enabled.
	 */
	private void setOperationBtnEnable() {
		if (aMapHistoryLocations == null || aMapHistoryLocations.size() < 1) {
			mFirstIv.setEnabled(false);
			mFirstIv.setBackgroundResource(com.teldalia.kt.loc.R.drawable.history_data_before_ten_press);
			mPreIv.setEnabled(false);
			mPreIv.setBackgroundResource(com.teldalia.kt.loc.R.drawable.date_before_uncheckable);
			mLastIv.setEnabled(false);
			mLastIv.setBackgroundResource(com.teldalia.kt.loc.R.drawable.history_data_after_ten_press);
			mNextIv.setEnabled(false);
			mNextIv.setBackgroundResource(com.teldalia.kt.loc.R.drawable.date_later_uncheckable);
		} else {
			if (indexOfList == 0) {
				mFirstIv.setEnabled(false);
				mFirstIv.setBackgroundResource(com.teldalia.kt.loc.R.drawable.history_data_before_ten_press);
				mPreIv.setEnabled(false);
				mPreIv.setBackgroundResource(com.teldalia.kt.loc.R.drawable.date_before_uncheckable);
			} else {
				mFirstIv.setEnabled(true);
				mFirstIv.setBackgroundResource(com.teldalia.kt.loc.R.drawable.history_data_before_selector_ten);
				mPreIv.setEnabled(true);
				mPreIv.setBackgroundResource(com.teldalia.kt.loc.R.drawable.history_data_before_selector);
			}

			if (indexOfList == aMapHistoryLocations.size() - 1) {
				mLastIv.setEnabled(false);
				mLastIv.setBackgroundResource(com.teldalia.kt.loc.R.drawable.history_data_after_ten_press);
				mNextIv.setEnabled(false);
				mNextIv.setBackgroundResource(com.teldalia.kt.loc.R.drawable.date_later_uncheckable);
			} else {
				mLastIv.setEnabled(true);
				mLastIv.setBackgroundResource(com.teldalia.kt.loc.R.drawable.history_data_after_selector_ten);
				mNextIv.setEnabled(true);
				mNextIv.setBackgroundResource(com.teldalia.kt.loc.R.drawable.history_data_after_selector);
			}
		}

	}

	/**
	 * An untagged or 0-tagged arrow becomes tag 1 and points up. An arrow already tagged 1 is left
	 * unchanged. setDefaultImageArrow sets it back to 0 and points it down.
	 */
	private void changeImageArrow() {
		Integer imgTag = (Integer) mImageArrow.getTag();
		int index = imgTag == null ? 0 : imgTag;
		if (index == 0) {
			mImageArrow.setTag(1);
			mImageArrow.setImageResource(com.teldalia.kt.loc.R.drawable.title_arrow_up);
		}
	}

	private void setDefaultImageArrow() {
		mImageArrow.setTag(0);
		mImageArrow.setImageResource(com.teldalia.kt.loc.R.drawable.title_arrow_down);
	}

	private void showFirstData() {
		indexOfList = 0;
		setOperationBtnEnable();
		showMarkerInfo(indexOfList);

	}

	private void showLastData() {
		indexOfList = aMapHistoryLocations.size() - 1;
		setOperationBtnEnable();
		showMarkerInfo(indexOfList);

	}

	/**
	 * Stepping back from 0 stays at 0.
	 */
	private void showPreData() {
		indexOfList = indexOfList - 1;
		if (indexOfList <= 0) {
			indexOfList = 0;
		}
		setOperationBtnEnable();
		showMarkerInfo(indexOfList);

	}

	private void showNextData() {
		// Stepping past the end stays on the last point. For example, with 4 points, index 3
		// becomes 4 and is clamped back to 3.
		indexOfList = indexOfList + 1;
		if (indexOfList >= aMapHistoryLocations.size()) {
			indexOfList = aMapHistoryLocations.size() - 1;
		}
		setOperationBtnEnable();
		showMarkerInfo(indexOfList);

	}

	/**
	 * Draws the path first, then adds one centred marker per point, all sharing a single icon.
	 * Marker i is appended at position i, so the two lists stay aligned.
	 */
	void initListMarks() {
		BitmapDescriptor bitmapDescr = BitmapDescriptorFactory.fromResource(com.teldalia.kt.loc.R.drawable.history_marker);
		if (mMarketList == null) {
			mMarketList = new ArrayList<>();
		} else {
			mMarketList.clear();
		}
		drawLine();
		for (int i = 0; i < aMapHistoryLocations.size(); i++) {
			MarkerOptions mMarkerOptions = new MarkerOptions().animateType(MarkerOptions.MarkerAnimateType.none).position(new LatLng(aMapHistoryLocations.get(i).getLatLng().latitude, aMapHistoryLocations.get(i).getLatLng().longitude)).perspective(false).draggable(false)
					.anchor(0.5f, 0.5f).icon(bitmapDescr);
			Marker marker = (Marker) mBaiduMap.addOverlay(mMarkerOptions);
			mMarketList.add(marker);
			mMarketList.get(i).setVisible(true);
		}
		mMapView.invalidate();
		if (aMapHistoryLocations.size() > 0) {
			setOperationBarVisiable(View.VISIBLE);
		} else {
			setOperationBarVisiable(View.GONE);
		}
	}

	/**
	 * Every point gets texture index 0, which refers to the single asset texture in textureList. A
	 * line needs at least two points, so zero or one point draws nothing.
	 */
	private void drawLine() {
		BitmapDescriptor mCustomTextureHigh = BitmapDescriptorFactory.fromAsset("histpry_line_bg.png");
		List<BitmapDescriptor> textureList = new ArrayList<>();
		List<Integer> textureIndex = new ArrayList<>();
		List<LatLng> points = new ArrayList<>();
		for (int i = 0; i < aMapHistoryLocations.size(); i++) {
			points.add(new LatLng(aMapHistoryLocations.get(i).getLatLng().latitude, aMapHistoryLocations.get(i).getLatLng().longitude));
			textureIndex.add(0);
			textureList.add(mCustomTextureHigh);
		}
		if (points.size() < 2) {
			return;
		}

		PolylineOptions polylineOptions = new PolylineOptions()
				.width(16).dottedLine(true)
				.points(points).keepScale(false)
				.customTextureList(textureList)
				.textureIndex(textureIndex);
		mBaiduMap.addOverlay(polylineOptions);
	}

	private void setViewVisible(int visable) {
		ivRoundPic.setVisibility(visable);
		kidWalkingView.setVisibility(visable);

	}

	private void addKidMark(LatLng fromLatLng) {

	}

	/**
	 * Removes the previous photo marker so only one is on the map, then rebuilds its icon from the
	 * wearer's head photo. An anchor of 0.95 puts the bottom of the icon on the point.
	 */
	private void addStaticKidMark(LatLng fromLatLng) {
		if (kidMarker != null) {
			kidMarker.remove();
		}
		childView = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(HistoryLocationActivity.this, LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().getCurrentWearer().getWearerId())));
		MarkerOptions mMarkerOptions = new MarkerOptions().animateType(MarkerOptions.MarkerAnimateType.none).position(fromLatLng).perspective(true).draggable(false).visible(true)
				.yOffset(9).anchor(0.5f, 0.95f).icon(childView);

		kidMarker = (Marker) mBaiduMap.addOverlay(mMarkerOptions);
	}

	private void addPolylineOpt(LatLng latLng) {

	}

	private void removePolyline() {

	}

	public void startWalkandMove(LatLng marker) {
	}

	private void enableMapSroll(boolean isEnanble) {
	}

	protected void showCalender() {
		// Used only on the first call after start. A valid latest-fix time requests that day at
		// once; otherwise the calendar opens.
		if (mLastLocation != null) {
			String lastDimeStr = mLastLocation.time;
			if (StringUtils.isNotBlank(lastDimeStr)) {
				// The stored time lacks the century, so "20" is prefixed. Characters 0-4, 4-6 and
				// 6-8 then give year, month and day, joined with dashes.
				lastDimeStr = "20" + lastDimeStr;
				mHistoryDate.setText(String.format("%s-%s-%s", StringUtils.substring(lastDimeStr, 0, 4), StringUtils.substring(lastDimeStr, 4, 6), StringUtils.substring(lastDimeStr, 6, 8)));
				String hStartTime = DateUtil.formateLastLocationTime2HistoryTime(lastDimeStr);
				addQueryHistoryLocationPacket(hStartTime);
			} else {
				// Showing the popup after a delay lets the activity window attach before it is
				// anchored to mTitle. The isFinishing check skips it if the screen is closing.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!isFinishing()) {
							calendarPopWindow.showAsDropDown(mTitle, 0, DisplayUtil.dip2px(HistoryLocationActivity.this, 10));
						}
					}
				}, 500);
			}
			mLastLocation = null;
		} else {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!isFinishing()) {
						calendarPopWindow.showAsDropDown(mTitle, 0, DisplayUtil.dip2px(HistoryLocationActivity.this, 10));
					}
				}
			}, 300);
		}
	}

	private void initLastLocation() {
		try {
			// Any error, for example when no wearer is selected, is swallowed and leaves
			// mLastLocation null, so showCalender opens the calendar.
			mLastLocation = LoveSdk.getLoveSdk().trackerLeastMap.get(LoveSdk.getLoveSdk().currentWearer.imei);
			if (mLastLocation != null) {
				LatLng loc;
				// A (0,0) fix is treated as no position, and the map uses the fixed fallback
				// coordinates instead.
				if (mLastLocation.loc.getLat() == 0 && mLastLocation.loc.getLon() == 0) {// 显示北京
					loc = new LatLng(39.904983, 116.427287);
				} else {
					loc = new LatLng(mLastLocation.loc.getLat(), mLastLocation.loc.getLon());
				}
				mapBuild = new MapStatus.Builder();
				mapBuild.target(loc).zoom(mMapZoom);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapBuild.build()));
			}

		} catch (Throwable e) {
		}
	}

	/**
	 * Closes the popup, shows the picked date, and requests that day from midnight
	 * ("yyyyMMdd000000"). The zoom is reset to 16 so the reply's first point is shown at that
	 * level.
	 */
	private class CalendarItemClickListener implements MyCalendarView.OnItemClickListener {

		@Override
		public void OnItemClick(Date date) {
			calendarPopWindow.dismiss();
			mHistoryDate.setText(DateFormatUtils.format(date, "yyyy-MM-dd"));
			String dateTime = DateFormatUtils.format(date, "yyyyMMdd000000");
			addQueryHistoryLocationPacket(dateTime);
			mMapZoom = 16;
		}
	}

	// 重新设置中心点
	private void moveToFirstLocation() {
		// Runs only when the reply produced points. It centres on point 0, and showMarkerInfo(0)
		// then places the photo marker and fills the labels.
		if (currentHistoryLocation != null && !aMapHistoryLocations.isEmpty()) {
			indexOfList = 0;
			setCurrentHistoryLocation();
			mapBuild = new MapStatus.Builder();
			mapBuild.target(new LatLng(currentHistoryLocation.getLatLng().latitude, currentHistoryLocation.getLatLng().longitude)).zoom(mMapZoom);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapBuild.build()));
			showMarkerInfo(indexOfList);
		}
	}

	/*
	 * zoomChange（进行放大缩小）
	 */
	public void zoomChange(int level) {
		// Level must stay within 4..22, otherwise a toast explains the limit. For example, zoom
		// 22.0 plus 1 gives 23, which shows the maximum toast. The map is centred on the current
		// point rather than the current map centre.
		if (mBaiduMap == null || currentHistoryLocation == null) {
			return;
		}
		if (level > 22) {
			ToastCustom.getToast(HistoryLocationActivity.this).showToastRes(R.string.zoom_max, Toast.LENGTH_SHORT).show();
		} else if (level < 4) {
			ToastCustom.getToast(HistoryLocationActivity.this).showToastRes(R.string.zoom_min, Toast.LENGTH_SHORT).show();
		} else {
			mapBuild = new MapStatus.Builder();
			mapBuild.target(new LatLng(currentHistoryLocation.getLatLng().latitude, currentHistoryLocation.getLatLng().longitude)).zoom(level);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapBuild.build()));
		}
	}

	/*
	 * 根据marker获取当前位置item的位置
	 */
	private int getMarderIndex(Marker marker) {
		for (int i = 0; i < mMarketList.size(); i++) {
			if (marker.equals(mMarketList.get(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Handles a marker tap. It moves the cursor to the tapped point and refreshes the buttons and
	 * labels, but does not move the map. The tap listener has already placed the photo marker.
	 */
	private void showMarkerInfo(Marker marker) {
		if (marker == null) {
			return;
		}
		try {
			int index = getMarderIndex(marker);
			if (index < 0) {
				return;
			}
			indexOfList = index;
			setOperationBtnEnable();
			TrackerLocData loc = aMapHistoryLocations.get(index);
			if (loc != null) {
				String timetxt = "";
				if (!TextUtils.isEmpty(loc.time)) {
					// Characters 6-11 of the time hold hour, minute and second. For example, a
					// value ending in 083015 gives 08:30:15. A shorter string throws, and the
					// surrounding catch swallows it.
					timetxt = loc.time.substring(6, 8) + ":" + loc.time.substring(8, 10) + ":" + loc.time.substring(10, 12);
				}
				locTypeNameTime.setText(timetxt);// 气泡标题
				// Placeholder text is shown until the reverse geocode callback, searching within
				// 50 m, replaces it.
				hs_address.setText(getString(com.teldalia.kt.loc.R.string.history_no_locaddress));// 位置
				hs_build.setText(getString(com.teldalia.kt.loc.R.string.history_no_locaddress));// 所在建筑
				if (mCoder != null) {
					mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(loc.lat, loc.lon)).radius(50));
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Shows the point at index with the same text and geocode steps as the marker version. It also
	 * moves the photo marker there and centres the map at mMapZoom. An out-of-range index is
	 * swallowed by the catch.
	 */
	private void showMarkerInfo(int index) {
		try {
			TrackerLocData loc = aMapHistoryLocations.get(index);
			if (loc != null) {
				String timetxt = "";
				if (!TextUtils.isEmpty(loc.time)) {
					timetxt = loc.time.substring(6, 8) + ":" + loc.time.substring(8, 10) + ":" + loc.time.substring(10, 12);
				}
				locTypeNameTime.setText(timetxt);// 气泡标题
				hs_address.setText(getString(com.teldalia.kt.loc.R.string.history_no_locaddress));// 位置
				hs_build.setText(getString(com.teldalia.kt.loc.R.string.history_no_locaddress));// 所在建筑
				if (mCoder != null) {
					mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(loc.lat, loc.lon)).radius(50));
				}
				addStaticKidMark(new LatLng(loc.getLatLng().latitude, loc.getLatLng().longitude));
				mapBuild = new MapStatus.Builder();
				mapBuild.target(new LatLng(loc.getLatLng().latitude, loc.getLatLng().longitude)).zoom(mMapZoom);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapBuild.build()));
			}
		} catch (Exception e) {
		}
	}

	private void setWalkStop() {

	}

	/**
	 * Converts a map coordinate to screen pixels using the map's current projection.
	 */
	public Point toScreenPoint(LatLng gp) {
		return mBaiduMap.getProjection().toScreenLocation(gp);
	}
}
