/*
 * Lets the user draw, rename, edit, delete and switch on or off an alert area for the current
 * wearer on a Google map. Requests go out through SocketManager, and results come back as
 * broadcasts that the receiver turns into state (mAlertAreas, isAreaOn, mLat/mLng) before
 * redrawing with setArea or initMap. Drawing is a chain: the action button opens a name dialog,
 * addArea enables the DrawAreaView overlay, onDrawEnd projects the traced screen points into a
 * polygon, and the confirm dialog's doOk converts them to latitude/longitude pairs and sends them.
 * The switch state is stored locally under "key_area_on" and also sent to the server, except while
 * isPUSH is set.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.DPoint;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.AlertArea;
import com.teldalia.kt.loc.data.LocTypeData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.MyDialog.OnMyDialogListener;
import com.teldalia.kt.res.RoundBGRelativeLayout;
import com.teldalia.kt.res.widget.DrawAreaView;
import com.teldalia.kt.res.widget.OnDrawAreaListener;
import com.teldalia.kt.res.widget.SelectPopupWindow;
import com.teldalia.kt.utils.AreaLine;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.LocationMobileGMapUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.MapManager;
import com.teldalia.kt.utils.MapMarkerUtil;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for the action buttons, the DrawAreaView overlay, the
 * save-confirm dialog and long presses on the map.
 */
public class SettingAreaGMapActivity extends BaseActivity implements
		OnClickListener, OnDrawAreaListener, OnMyDialogListener, OnMapLongClickListener, OnMapClickListener {
	private Wearer mWearer;
	private String mAreaName;
	private String mAreaEditName;
	private ImageView mAreaOnOff;
	private LatLng mLocationLatLng;
	private Marker mMarker;
	private RoundBGRelativeLayout mObjectPhoto;
	private TextView mObjectName;
	private String mWearerId;
	private String mWearerName;
	private MapView mMapView;
	private GoogleMap mMap;
	private DrawAreaView mDrawAreaView;
	private LatLng mAreaLatLng;
	private LatLngBounds mBounds;
	private PolygonOptions mPolygonOptions;// 点集合
	private MyDialog mEditNameDialog;// 编辑区域名称对话框
	/**
	 * Together with mLat below, 0/0 means no wearer fix; initData then requests a location and
	 * initMap falls back to the phone's position.
	 */
	private double mLat = 0;// 移动到指定经纬度的lat
	private double mLng = 0;// 移动到指定经纬度的lng
	private MyDialog mMyDialog;
	/**
	 * Used as the camera zoom level and, in setArea, also as the pixel padding passed to
	 * newLatLngBounds.
	 */
	private int current_map_zoom = 15;
	private List<AlertArea> mAlertAreas;
	/**
	 * Index of the polygon last hit by a long press, set in checkLatLng; being static, it is
	 * shared by all instances.
	 */
	public static int mSeleIndex;
	private SelectPopupWindow mPopupWindow;
	private LocTypeData mLocations;// 最后一次的坐标
	/**
	 * True once an area exists and the action button reads edit; decides the name dialog's text
	 * and what its cancel does.
	 */
	private boolean isEdit = false;
	private boolean isAreaOn = false;// 区域开关
	/**
	 * Vertices of the area being saved, each an inner list [latitude, longitude], the same form
	 * that setLatLng reads back from an AlertArea.
	 */
	private List<List<Double>> mLatLngList = new ArrayList<List<Double>>();
	private TextView mAction;
	/**
	 * True means the long-pressed point lies inside a polygon; it starts true, and checkArea
	 * returns the previous value when a polygon has no points.
	 */
	private boolean INVALIDREGION = true;// 判断是否在区域内
	/**
	 * Centre of each drawn area's bounding box, appended by addArea(List) in the order of
	 * mAlertAreas.
	 */
	private List<LatLng> allareaList = new ArrayList<LatLng>();
	private List<WearerPara> mWearerSets = new ArrayList<WearerPara>();// 开关

	/**
	 * One entry per area in mAlertAreas, same order, used for the long-press hit test.
	 */
	private List<PolygonOptions> mPolygonList = new ArrayList<PolygonOptions>();// 点集合

	/**
	 * Id of the first stored area, or "0" when none has been loaded.
	 */
	private String mAreaID = "0";
	private int mAlertAreaSize = 0;// 区域个数
	private MyDialog mDeleteDialog;
	/**
	 * Set in onClick or the popup before the name dialog, and read in setArea(List) to choose an
	 * update or a new-area packet.
	 */
	private boolean isEditArea = true;// true修改闭合区域，false增加区域
	/**
	 * While true, setAreaOn stores the switch locally but sends no enable packet, so applying a
	 * list from the server does not send it back.
	 */
	private boolean isPUSH = false;// 是否更新区域解析
	/**
	 * When true, initMap keeps existing overlays instead of clearing the map; location broadcasts
	 * set it and initMap resets it.
	 */
	private boolean isNeedRefreshLoc = false;// 是否需要刷新定位信息

	private TextView rightViewText;

    private long startTime;
	private long endTime;

	/** 接收器,进行相关消息的处理 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action is a reply or push from the socket layer; status "0" marks success.
			String action = intent.getAction();
			if ("com.teldalia.kt.alertareaget".equals(action)) {
				dismissProgressDlg();
				String status = intent.getStringExtra("status");
				if ("0".equals(status)) {
					// Set before setArea so that applying the fetched list stores the switch state
					// without sending an enable packet.
					isPUSH = true;
					mAlertAreas = new ArrayList<AlertArea>();
					mAlertAreas.clear();
					// The reply only signals arrival; the areas themselves are read from the SDK's
					// cache, keyed by wearer id.
					mAlertAreas = LoveSdk.getLoveSdk().trackerData
							.getAlertAreas(mWearer.getWearerId());
					mAlertAreaSize = mAlertAreas.size();
					setArea();
				}
			} else if ("com.teldalia.kt.alertareaset".equals(action) || "com.teldalia.kt.alertareaupdate".equals(action)) {
				dismissProgressDlg();
				String status = intent.getStringExtra("status");
				if ("0".equals(status)) {
					if (mWearer != null) {
						// After a successful add or update the area list is fetched again, using
						// the wearer's first area id, so the alertareaget branch redraws from the
						// server's copy.
						SocketManager.addAlertAreaGetPkg(LoveSdk.getLoveSdk().currentWearer.areas.get(0).id);
					}
					Toast.makeText(SettingAreaGMapActivity.this, getString(R.string.love_area_seting), Toast.LENGTH_SHORT).show();
				} else {
					// On failure the server's msg text is shown only when present.
					String from = intent.getStringExtra("msg");
					if (!TextUtils.isEmpty(from)) {
						Toast.makeText(SettingAreaGMapActivity.this, from, Toast.LENGTH_SHORT).show();
					}
				}
			} else if (action.equals("com.teldalia.kt.alertareadel")) {

			} else if (action.equals("com.teldalia.kt.wearerparaquery")) {
				dismissProgressDlg();
				String status = intent.getStringExtra("status");
				if ("0".equals(status)) {
					// Reads the "fenceSwh" parameter: "1" sets isAreaOn, "0" clears it, any other
					// value leaves it unchanged; a later duplicate key overrides an earlier one.
					mWearerSets = LoveSdk.getLoveSdk().trackerData
							.getWearerSets(mWearer.imei);
					if (mWearerSets != null && mWearerSets.size() > 0) {
						for (int i = 0; i < mWearerSets.size(); i++) {
							if (mWearerSets.get(i).key.equals("fenceSwh")) {
								if (mWearerSets.get(i).value.equals("1")) {
									isAreaOn = true;
								} else if (mWearerSets.get(i).value.equals("0")) {
									isAreaOn = false;
								}
							}
						}
					}
				}
			} else if (action.equals("com.teldalia.kt.wearerparapush")) {
				dismissProgressDlg();
				// Same parsing as the query reply, but a push is applied without checking a status
				// extra.
				mWearerSets = LoveSdk.getLoveSdk().trackerData
						.getWearerSets(mWearer.imei);
				if (mWearerSets != null && mWearerSets.size() > 0) {
					for (int i = 0; i < mWearerSets.size(); i++) {
						if ("fenceSwh".equals(mWearerSets.get(i).key)) {
							if ("1".equals(mWearerSets.get(i).value)) {
								isAreaOn = true;
							} else if ("0".equals(mWearerSets.get(i).value)) {
								isAreaOn = false;
							}
						}
					}
				}
			} else if (action.equals("com.teldalia.kt.trackerldpush")) {
				// Reloads mLat/mLng and moves the marker; isNeedRefreshLoc makes initMap keep the
				// drawn areas instead of clearing the map.
				refreshWearerLocation();
				isNeedRefreshLoc = true;
				initMap();
			}else if (action.equals("com.teldalia.kt.trackerldget")) {
				// A requested location is handled the same way as a pushed one.
				refreshWearerLocation();
				isNeedRefreshLoc = true;
				initMap();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.teldalia.kt.loc.R.layout.activity_set_area);
		// Registered before the Play Services check, so onDestroy unregisters it even when the
		// activity finishes early.
		initReceiver();
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
			Toast.makeText(this, getString(R.string.map_no_google_hint),
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Order matters: mWearer must be set before findView and initData read it, and the views
		// and mMap must exist before initData may call setArea.
		initWearerData();
		initCustomActionBar();
		findView();
		initMap(savedInstanceState);
		initData();
	}

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.alertareaget");
		filter.addAction("com.teldalia.kt.alertareaset");
		filter.addAction("com.teldalia.kt.alertareaupdate");
		filter.addAction("com.teldalia.kt.wearerparaquery");
		filter.addAction("com.teldalia.kt.wearerparapush");
		filter.addAction("com.teldalia.kt.trackerldpush");
		filter.addAction("com.teldalia.kt.alertareadel");
		filter.addAction("com.teldalia.kt.trackerldget");
		registerReceiver(receiver, filter);
	}

	private void initData() {

		LocationMobileAMapUtil.getInstance().startLocating();// 开启定位
		// Uses this wearer's cached last location if any; a missing entry or a 0/0 fix sends a
		// location request instead, and the map is then drawn when the trackerldget broadcast
		// arrives.
		if (LoveSdk.getLoveSdk().trackerLeastMap != null
				&& LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei) != null) {
			mLocations = LoveSdk.getLoveSdk().trackerLeastMap
					.get(this.mWearer.imei).loc;
			mLat = mLocations.getLat();
			mLng = mLocations.getLon();
			if (mLat == 0 && mLng == 0) {
				SocketManager.addTrackerLDGetPkg(mWearer.imei);
			} else {
				setArea();
			}
		} else {
			SocketManager.addTrackerLDGetPkg(mWearer.imei);
		}
		// The progress dialog shown here is dismissed by the alertareaget branch of the receiver.
		if (LoveSdk.getLoveSdk().currentWearer.areas != null && LoveSdk.getLoveSdk().currentWearer.areas.size() > 0) {
			showProgressDlg(getString(R.string.setting));
			SocketManager.addAlertAreaGetPkg(LoveSdk.getLoveSdk().currentWearer.areas.get(0).id);
		}
		// The initial switch image comes from the stored "key_area_on" value; values other than 0
		// or 1 leave the layout's default image.
		if (Utils.getPositionkey(this, mWearer.id, mWearer.imei, 0,
				"key_area_on") == 1) {
			mAreaOnOff.setImageResource(R.drawable.btn_switch_on);
		} else if (Utils.getPositionkey(this, mWearer.id, mWearer.imei, 0,
				"key_area_on") == 0) {
			mAreaOnOff.setImageResource(R.drawable.btn_switch_off);
		}
	}

	private void refreshWearerLocation() {
		// Unlike initData, leaves mLat/mLng unchanged when the cache has no entry for this wearer.
		if (LoveSdk.getLoveSdk().trackerLeastMap != null
				&& LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei) != null) {
			mLocations = LoveSdk.getLoveSdk().trackerLeastMap.get(mWearer.imei).loc;
			mLat = mLocations.getLat();
			mLng = mLocations.getLon();
		}
	}

	private void initWearerData() {
		// currentWearer must be non-null here, since it is dereferenced at once.
		mWearer = LoveSdk.getLoveSdk().currentWearer;
		mWearerName = mWearer.getWearerName();
		mWearerId = mWearer.getWearerId();
	}

	private void findView() {
		((RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.setarea_object_rl))
				.setOnClickListener(this);
		mObjectPhoto = (RoundBGRelativeLayout) findViewById(com.teldalia.kt.loc.R.id.setarea_object_icon);
		// A failed head-image lookup leaves iconBitmap null and falls through to the default:
		// gender 0 gets the girl image, anything else the boy image.
		Bitmap iconBitmap = null;
		try {
			iconBitmap = LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().currentWearer.getWearerId());
		} catch (Exception e) {
		}
		((RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.right_fun_ll)).setVisibility(View.GONE);
		if (null != iconBitmap) {
			mObjectPhoto.setBGBitmap(iconBitmap);
		} else {
			if (mWearer != null && mWearer.gender == 0) {
				mObjectPhoto.setBGResource(R.drawable.default_img_girl);
			} else {
				mObjectPhoto.setBGResource(R.drawable.default_img_boy);
			}
		}
		mObjectName = (TextView) findViewById(com.teldalia.kt.loc.R.id.setarea_object_name);
		mObjectName.setText(mWearerName);
		mAreaOnOff = (ImageView) findViewById(com.teldalia.kt.loc.R.id.setarea_object_onoff);
		mAreaOnOff.setOnClickListener(this);
	}

	private void initMap(Bundle savedInstanceState) {
		try {
			FrameLayout mSetingArea_gmap_fl = (FrameLayout) findViewById(com.teldalia.kt.loc.R.id.setingarea_gmap_fl);
			// The MapView is added to the frame first and the DrawAreaView after it, so the
			// overlay lies above the map; the overlay starts disabled.
			mMapView = new MapView(this);
			mMapView.setLayoutParams(new android.view.WindowManager.LayoutParams(
					android.view.WindowManager.LayoutParams.FILL_PARENT,
					android.view.WindowManager.LayoutParams.FILL_PARENT));
			// MapView needs its lifecycle calls forwarded: onCreate here, onResume, onPause and
			// onDestroy further down.
			mMapView.onCreate(savedInstanceState);
			mSetingArea_gmap_fl.addView(mMapView);
			mMap = new MapManager(this, true).setupGoogleMap(mMapView,
					1, false);
			mDrawAreaView = new DrawAreaView(this);
			mDrawAreaView.setEnable(false);
			mDrawAreaView.setOnDrawAreaListener(this);
			mSetingArea_gmap_fl.addView(mDrawAreaView);
			mMap.setOnMapClickListener(this);
			mMap.setOnMapLongClickListener(this);
			// This PolygonOptions collects a newly drawn outline in onDrawEnd; addArea(List)
			// replaces it with a fresh one per stored area.
			mPolygonOptions = new PolygonOptions();
			mPolygonOptions.strokeColor(Color.BLACK);
			mPolygonOptions.fillColor(704643327);
			mPolygonOptions.strokeWidth(6.0F);
			mPolygonOptions.getPoints().clear();
		} catch (Exception e) {
		}
	}

	private void initMap() {
		// During a location refresh the map is not cleared, so stored area polygons stay and only
		// the marker is replaced.
		if (!isNeedRefreshLoc) {
			mMap.clear();
		}
		// With no wearer fix (0/0) the phone's position is used as the centre.
		if (mLat == 0 && mLng == 0) {
			mLocationLatLng = LocationMobileGMapUtil.getLatLng();
		} else {
			mLocationLatLng = new LatLng(mLat, mLng);
		}
		mAreaLatLng = mLocationLatLng;
		if(mMarker != null) {
            mMarker.remove();
        }
		mMarker = addMarker(mLocationLatLng);
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLocationLatLng,
				current_map_zoom));
		isNeedRefreshLoc = false;
	}

	private void initCustomActionBar() {
		((ImageView) findViewById(R.id.img_exit)).setOnClickListener(this);
		((TextView) findViewById(R.id.txt_activity_title))
				.setText(com.teldalia.kt.loc.R.string.love_area_title);
		// mAction is the single add/edit/cancel button; onClick tells its modes apart by comparing
		// its current text.
		mAction = (TextView) findViewById(R.id.txt_action);
		mAction.setText(R.string.btn_add);
		mAction.setOnClickListener(this);
		((ImageView) findViewById(R.id.img_menu)).setVisibility(View.GONE);
	}

	/**
	 * Title bar setup with ids that onClick handles alongside those of the custom action bar.
	 */
	private void initTitleBar() {
		((TextView) findViewById(R.id.ivTitleName))
				.setText(com.teldalia.kt.loc.R.string.love_area_title);
		ImageView leftButton = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightViewText = (TextView) findViewById(R.id.ivTitleBtnRightText);
		rightViewText.setVisibility(View.VISIBLE);
		rightViewText.setText(getString(R.string.btn_add));
		rightViewText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Action button: if it reads cancel, drawing is dropped and the stored areas redrawn;
		// otherwise the name dialog opens, as an update when an area exists (isEdit) or as a new
		// area.
		if (v.getId() == R.id.ivTitleBtnRightText ||  v.getId() == R.id.txt_action) {
			if (isEdit) {
				if (((TextView) this.findViewById(v.getId())).getText()
						.toString().trim()
						.equals(getResources().getString(R.string.btn_cancel))) {
					mDrawAreaView.clear();
					setArea();
					mDrawAreaView.setEnable(false);
				} else {
					// isEditArea true makes the later save send an update for mAreaID; updateMap
					// first removes the old polygon from view.
					isEditArea = true;
					updateMap();
					addAreaNameDialog();
				}
			} else {
				if (((TextView) this.findViewById(v.getId())).getText()
						.toString().trim()
						.equals(getResources().getString(R.string.btn_cancel))) {
					mDrawAreaView.clear();
					setArea();
					mDrawAreaView.setEnable(false);
				} else {
					isEditArea = false;
					addAreaNameDialog();
				}
			}
		} else if (v.getId() == R.id.ivTitleBtnLeftButton ||  v.getId() == R.id.img_exit) {
			toBack();
		} else if (v.getId() == com.teldalia.kt.loc.R.id.setarea_object_onoff) {
			// Needs at least one area. From stored 0 it always switches on, with the hint toast
			// only when the "locSwh" status is false; from stored 1 it switches off. The stored
			// value is re-read each time rather than taken from isAreaOn.
			if (mAlertAreas != null && mAlertAreas.size() > 0) {
				if (Utils.getPositionkey(this, mWearer.id, mWearer.imei, 0, "key_area_on") == 0) {
					if (!LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(LoveSdk.getLoveSdk().currentWearer.imei, "locSwh")) {
						mAreaOnOff.setImageResource(R.drawable.btn_switch_on);
						Toast.makeText(this, getString(R.string.set_hint_area_on),Toast.LENGTH_SHORT).show();
						setAreaOn(1);
					} else {
						if (Utils.getPositionkey(this, mWearer.id, mWearer.imei, 0, "key_area_on") == 1) {
							mAreaOnOff.setImageResource(R.drawable.btn_switch_off);
							setAreaOn(0);
							Toast.makeText(this, getString(R.string.set_hint_area_off),Toast.LENGTH_SHORT).show();
						} else if (Utils.getPositionkey(this, mWearer.id,mWearer.imei, 0,"key_area_on") == 0) {
							mAreaOnOff.setImageResource(R.drawable.btn_switch_on);
							setAreaOn(1);
						}
					}
				} else if (Utils.getPositionkey(this, mWearer.id, mWearer.imei, 0,"key_area_on") == 1) {
					mAreaOnOff.setImageResource(R.drawable.btn_switch_off);
					setAreaOn(0);
					Toast.makeText(this, getString(R.string.set_hint_area_off),Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.love_area_sizehint3),Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void changeTextView() {
		// Syncs the switch image to isAreaOn, which the parameter broadcasts set.
		if (isAreaOn) {
			mAreaOnOff.setImageResource(R.drawable.btn_switch_on);
		} else {
			mAreaOnOff.setImageResource(R.drawable.btn_switch_off);
		}
	}

	private void setAreaOn(int areaOn) {
		List<Map<String, String>> positionInfo = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		// Whatever was stored under "key_area_on" for this wearer is replaced by one map entry:
		// imei mapped to imei followed by the digit, e.g. imei "123" with areaOn 1 gives "1231".
		positionInfo = Utils.getPositionInfo(this, mWearer.id,"key_area_on");
		map.clear();
		map.put(mWearer.imei, mWearer.imei + areaOn);
		if (map.size() > 0) {
			positionInfo.clear();
			positionInfo.add(map);
		}
		Utils.savePositionInfo(this, mWearer.id, positionInfo,"key_area_on");
		// The enable packet is sent only outside a push refresh and when both the wearer id and
		// the area id are non-empty.
		if (!isPUSH && !TextUtils.isEmpty(mWearerId) && !TextUtils.isEmpty(mAreaID)) {
			if (areaOn == 1) {
				SocketManager.addAlertAreaEnableSetPkg(mWearerId, mAreaID,true);
				setLocationTime();
			} else {
				SocketManager.addAlertAreaEnableSetPkg(mWearerId, mAreaID,false);
			}
		}
	}

	private void addAreaNameDialog() {
		String message;
		// In edit mode the message shows the current name and the input hint asks for a new one.
		if (isEdit) {
			message = getString(R.string.love_area_name) + "  " + mAreaEditName;
		} else {
			message = getString(R.string.love_area_namehint);
		}
		mEditNameDialog = new MyDialog(this).createDialog(message);
		if (isEdit) {
			mEditNameDialog.setEditTextHint(getString(R.string.love_area_namehint4));
		}
		mEditNameDialog
				.setMyDialogListener(new OnMyDialogListener() {
					@Override
					public void doOk() {
						mAreaName = mEditNameDialog.getEditText();
						// Name rules: empty is refused, more than 10 characters is refused, and
						// RegExp.StringEditRegExp must accept it; only then does the dialog close
						// and drawing start. An 11-letter name shows the length hint and keeps the
						// dialog open.
						if (mAreaName.length() <= 0) {
							Toast.makeText(SettingAreaGMapActivity.this, getString(R.string.love_area_namehint),Toast.LENGTH_SHORT).show();
						} else {
							if (mAreaName != ""&& mAreaName.length() > 10) {
								Toast.makeText(SettingAreaGMapActivity.this,getString(R.string.love_area_namehint3),Toast.LENGTH_SHORT).show();
							} else {
								if (mAreaName != ""&& mAreaName.length() <= 10) {
									if (!RegExp.StringEditRegExp(mAreaName)) {
										Toast.makeText(SettingAreaGMapActivity.this,getString(R.string.position_editname_hint),Toast.LENGTH_SHORT).show();
										return;
									}
									if (mEditNameDialog.isShowing()
											&& mEditNameDialog != null) {
										mEditNameDialog.dismiss();
									}
									addArea();
								}
							}
						}
					}

					@Override
					public void doCancel() {
						if (mEditNameDialog.isShowing()
								&& mEditNameDialog != null) {
							mEditNameDialog.dismiss();
						}
						// Cancel while editing keeps the old name and still enters drawing mode;
						// cancel while adding drops back to the stored areas.
						if (isEdit) {
							mAreaName = mAreaEditName;
							addArea();
						} else {
							mDrawAreaView.clear();
							setArea();
						}
					}
				});
		mEditNameDialog.show();
	}

	/**
	 * 画区域，并传参保存
	 */
	private void addArea() {
		// Enters drawing mode: the button becomes cancel and the overlay is enabled; isEdit stays
		// false until doOk sets it again after a save.
		isEdit = false;
		mAction.setText(getString(R.string.btn_cancel));
		mObjectName.setText(mWearerName + "\n"
				+ getString(com.teldalia.kt.loc.R.string.love_area_setinghint));
		mDrawAreaView.setEnable(true);
	}

	private void setArea(List<List<Double>> list) {
		// Sends the vertices as an update of mAreaID or as a new area with id "0", per isEditArea;
		// the progress dialog closes on the alertareaset or alertareaupdate broadcast.
		showProgressDlg(getString(R.string.love_area_setingmessage));
		if (isEditArea) {
			SocketManager.addAlertAreaUpdatePkg(mWearerId, mAreaID, mAreaName, list);
		} else {
			SocketManager.addAlertAreaSetPkg(mWearerId, "0", mAreaName, list);
		}
		// Saving an area turns the switch on when it was stored off.
		if (Utils.getPositionkey(this, mWearer.id, mWearer.imei, 0, "key_area_on") == 0) {
			setAreaOn(1);
			mAreaOnOff.setImageResource(R.drawable.btn_switch_on);
			LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(mWearer.imei, "locSwh");
		} else {
			setLocationTime();
		}
	}

	private void setArea() {
		try {
			// Redraws from mAlertAreas: marker first, then one polygon per area, then label,
			// button and switch from the first area.
			initMap();
			mPolygonList.clear();
			if (mAlertAreas != null && mAlertAreas.size() > 0) {
				List<LatLng> latlngs;
				// Only the first area's name and id are kept for editing, deleting and switching.
				mAreaEditName = mAlertAreas.get(0).name;
				mAreaID = mAlertAreas.get(0).areaID;
				allareaList = new ArrayList<LatLng>();
				for (int i = 0; i < mAlertAreas.size(); i++) {
					latlngs = setLatLng(mAlertAreas.get(i).cors);
					addArea(latlngs);
				}
				// Each pass builds bounds from a single centre, so mBounds ends as the last area's
				// centre point.
				for (int j = 0; j < mAlertAreas.size(); j++) {
					mBounds = new LatLngBounds.Builder().include(allareaList.get(j)).build();
				}
				mMap.moveCamera(CameraUpdateFactory.zoomTo(current_map_zoom));
				// Here current_map_zoom is the padding in pixels, not a zoom level.
				mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mBounds,current_map_zoom));
				mObjectName.setText(mWearerName + "\n"+ getString(R.string.love_area_seting));
				mAction.setText(getString(R.string.btn_edit));
				isEdit = true;
				int openArea = Utils.getPositionkey(this, mWearer.id, mWearer.imei, 0, "key_area_on");
				// The first area's enabled flag decides the switch; setAreaOn stores it, sending
				// no packet while isPUSH is true.
				if (mAlertAreas.get(0).enabled) {
					openArea = 1;
				} else {
					openArea = 0;
				}
				setAreaOn(openArea);
				if (openArea == 1) {
					mAreaOnOff.setImageResource(R.drawable.btn_switch_on);
				} else {
					mAreaOnOff.setImageResource(R.drawable.btn_switch_off);
				}
				isPUSH = false;
			} else {
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLocationLatLng,current_map_zoom));
				mObjectName.setText(mWearerName + "\n"+ getString(com.teldalia.kt.loc.R.string.love_area_setinghint));
				mAction.setText(getString(R.string.btn_add));
				isEdit = false;
			}
		} catch (Exception e) {
		}
		// Runs after either branch, even after an exception, so the camera ends centred on the
		// wearer position at current_map_zoom, replacing the bounds move above.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLocationLatLng,
				current_map_zoom));
	}

	private void setLocationTime() {
	}

	private void setAreaType(LatLng areaLatLng) {
		// Only records the given centre in mAreaLatLng.
		mAreaLatLng = areaLatLng;
	}

	private List<LatLng> setLatLng(List<List<Double>> mLatLngList2) {
		List<LatLng> mLatLngList = new ArrayList<LatLng>();
		mLatLngList.clear();
		// Each inner list holds latitude at index 0 and longitude at 1, e.g. [22.5, 114.0] becomes
		// LatLng(22.5, 114.0); an inner list with fewer than two values throws.
		for (int i = 0; i < mLatLngList2.size(); i++) {
			mLatLngList.add(new LatLng(mLatLngList2.get(i).get(0), mLatLngList2
					.get(i).get(1)));
		}
		return mLatLngList;
	}

	/** 保存区域 **/
	private void setLatLngToList(List<LatLng> pointToList) {
		// Builds the same [latitude, longitude] pairs that setLatLng reads, keeps them in
		// mLatLngList and sends them at once through setArea(List).
		mLatLngList = new ArrayList<List<Double>>();
		mLatLngList.clear();
		for (int i = 0; i < pointToList.size(); i++) {
			List<Double> listInner = new ArrayList<Double>();
			listInner.add(0, pointToList.get(i).latitude);
			listInner.add(1, pointToList.get(i).longitude);
			mLatLngList.add(listInner);
		}
		setArea(mLatLngList);
	}

	@Override
	public void doOk() {// 保存区域
        if (mMyDialog.isShowing() && mMyDialog != null) {
            mMyDialog.dismiss();
        }
        // mPolygonOptions still holds the outline built in onDrawEnd; its points are sent, then
        // the button returns to edit and the overlay is disabled.
        setLatLngToList(mPolygonOptions.getPoints());
        isEdit = true;
        mAction.setText(getString(R.string.btn_edit));
        mDrawAreaView.setEnable(false);
    }

    @Override
    public void doCancel() {
        if (mMyDialog.isShowing() && mMyDialog != null) {
            mMyDialog.dismiss();
        }
        // Redraw chosen: clears the rejected outline and re-enables the overlay so the user can
        // trace again, with the button left as cancel.
        updateMap();
        mAction.setText(getString(R.string.btn_cancel));
        mObjectName.setText(mWearerName + "\n"
                + getString(com.teldalia.kt.loc.R.string.love_area_setinghint));
        mDrawAreaView.setEnable(true);
    }

    @Override
    public void onDrawCancel() {
        // Cancelled drawing clears the overlay and resets the map to the marker alone.
        mDrawAreaView.clear();
        Toast.makeText(this, getString(com.teldalia.kt.loc.R.string.love_area_cancel),
                Toast.LENGTH_SHORT).show();
        updateMap();
    }

    @Override
    public void onDrawStart() {
    }

    @SuppressLint("NewApi")
    @Override
    public void onDrawEnd(ArrayList<DrawAreaView.Position> points) {
        // The overlay is cleared and disabled and the map reset before projecting, so only the new
        // outline shows.
        mDrawAreaView.clear();
        mDrawAreaView.setEnable(false);
        updateMap();
        // Screen points become map coordinates through the projection of the camera as it is now.
        Projection projection = mMap.getProjection();
        LatLng latLng;
        for (DrawAreaView.Position position : points) {
            latLng = projection.fromScreenLocation(new Point(position.x,
                    position.y));
            mPolygonOptions.add(latLng);
            Log.i("tag", "经度==" + latLng.latitude + "  纬度==" + latLng.longitude);
        }
        mMap.addPolygon(mPolygonOptions);

        // The confirm text depends on the stored switch state; in both cases doOk saves and
        // doCancel redraws.
        if (Utils.getPositionkey(this, mWearer.id, mWearer.imei, 0,"key_area_on") == 1) {
            mMyDialog = new MyDialog(SettingAreaGMapActivity.this)
                    .createDialog(getString(R.string.dialog_title),getString(R.string.love_area_ok),getString(R.string.dialog_ok),getString(R.string.dialog_again));
        } else {
            mMyDialog = new MyDialog(SettingAreaGMapActivity.this)
                    .createDialog(getString(R.string.dialog_title),getString(R.string.love_area_ok_on1),getString(R.string.dialog_ok),getString(R.string.dialog_again));
        }
        mMyDialog.setMyDialogListener(SettingAreaGMapActivity.this);
        mMyDialog.show();

        setAreaType(mMap.getCameraPosition().target);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            // Back is consumed: toBack finishes the activity and false is returned without calling
            // the superclass.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toBack() {
        finish();
    }

    private void updateMap() {
        // Clears every overlay and the pending outline points, then restores only the wearer
        // marker when a position is known.
        mMap.clear();
        mPolygonOptions.getPoints().clear();
        if (mMarker != null) {
            mMarker.remove();
        }
        if (mLocationLatLng != null) {
            mMarker = addMarker(mLocationLatLng);
        }
    }
    // 添加多边形区域

    private void addArea(List<LatLng> latlngs) {
        // Each stored area gets its own PolygonOptions so entries in mPolygonList stay distinct;
        // mPolygonOptions is left pointing at the last one.
        mPolygonOptions = new PolygonOptions();
        mPolygonOptions.strokeColor(Color.BLACK);
        mPolygonOptions.fillColor(704643327);
        mPolygonOptions.strokeWidth(6.0F);
        mPolygonOptions.getPoints().clear();
        boolean first = true;
        // Bounding box of the vertices; the first point seeds all four limits.
        double minLat = 0, maxLat = 0, minLng = 0, maxLng = 0;
        for (LatLng latlng : latlngs) {
            mPolygonOptions.add(latlng);
            if (first) {
                minLat = latlng.latitude;//设置参数初值
                maxLat = latlng.latitude;
                minLng = latlng.longitude;
                maxLng = latlng.longitude;
                first = false;
            }
            if (latlng.latitude > maxLat) {
                maxLat = latlng.latitude;
            }
            if (latlng.latitude < minLat) {
                minLat = latlng.latitude;
            }
            if (latlng.longitude > maxLng) {
                maxLng = latlng.longitude;
            }
            if (latlng.longitude < minLng) {
                minLng = latlng.longitude;
            }
        }
        if (mPolygonOptions != null) {
            mPolygonList.add(mPolygonOptions);
            mMap.addPolygon(mPolygonOptions);
        }
        double clat = (maxLat + minLat) / 2;// 中心点的纬度
        double clng = (maxLng + minLng) / 2;// 中心点 的经度
        Log.e("tag", "移动到中点：" + clat + "，" + clng);
        // E.g. latitudes 22.0 to 22.2 and longitudes 114.0 to 114.4 give a centre of (22.1,
        // 114.2); with no vertices it stays (0, 0).
        setAreaType(new LatLng(clat, clng));
        allareaList.add(new LatLng(clat, clng));

    }

    /** 添加坐标信息 **/
    private Marker addMarker(LatLng latLng) {
        // No marker is added for null or exactly (0, 0), and then the previous mMarker is
        // returned; the icon is built from the wearer's cached head image.
        if (latLng != null && (latLng.latitude != 0 || latLng.longitude != 0)) {
            mMarker = mMap
                    .addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(MapMarkerUtil
                                            .converLayoutGoogleView(
                                                    this,
                                                    LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().currentWearer.getWearerId())))));
        }
        return mMarker;
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // A plain tap does nothing; only a long press starts the area hit test.
        checkLatLng(latLng);
    }

    private void checkLatLng(LatLng latLng) {
        // A match stores its index in mSeleIndex and opens the edit/delete popup, with the name
        // and id taken from the first area whatever the index.
        for (int i = 0; i < mPolygonList.size(); i++) {
            INVALIDREGION = checkArea(mPolygonList.get(i).getPoints(), latLng);
            if (INVALIDREGION) {
                mSeleIndex = i;
                mAreaEditName = mAlertAreas.get(0).name;
                mAreaID = mAlertAreas.get(0).areaID;
                mPopupWindow = new SelectPopupWindow(
                        SettingAreaGMapActivity.this, itemsOnClick,
                        mAreaEditName);
                mPopupWindow.showAtLocation((View) this.findViewById(com.teldalia.kt.loc.R.id.set_area_rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    /**
     * @param list
     *            区域点坐标集合
     * @param point
     *            所要判断的点
     */
    public boolean checkArea(List<LatLng> list, LatLng point) {
        List<DPoint> mapList = new ArrayList<DPoint>();
        // Coordinates are scaled to millionths of a degree and truncated to int before the test,
        // e.g. 22.5431239 becomes 22543123.
        for (int i = 0; i < list.size(); i++) {
            mapList.add(new DPoint(
                    (int) (list.get(i).latitude * 1e6), (int) (list.get(i).longitude * 1e6)));
        }
        if (mapList.size() != 0) {
            DPoint aMapPoint = new DPoint(
                    (int) (point.latitude * 1e6), (int) (point.longitude * 1e6));
            // Any result from AreaLine.isPointInPolygon other than -1 counts as inside; the result
            // is also written to INVALIDREGION.
            INVALIDREGION = AreaLine.isPointInPolygon(aMapPoint,
                    mapList.toArray(new DPoint[mapList.size()])) != -1;
        }
        return INVALIDREGION;
    }

    /**
     * 修改/删除区域
     */
    private OnClickListener itemsOnClick = new OnClickListener() {

        public void onClick(View v) {
            // The popup closes first; delete asks for confirmation, edit clears the map and
            // reopens the name dialog in update mode.
            mPopupWindow.dismiss();
            if (v.getId() == R.id.btommenu_btn_deleted) {
                mDeleteDialog = new MyDialog(SettingAreaGMapActivity.this).createDialog(getString(R.string.dialog_title),getString(com.teldalia.kt.loc.R.string.love_area_deleted));
                mDeleteDialog.setMyDialogListener(new OnMyDialogListener() {
                    @Override
                    public void doOk() {
                        if (mDeleteDialog.isShowing()&& mDeleteDialog != null) {
                            mDeleteDialog.dismiss();
                        }
                        // Only the delete request is sent; the map is not changed here.
                        SocketManager.addAlertAreaDelPkg(mAreaID);
                    }

                    @Override
                    public void doCancel() {
                        if (mDeleteDialog.isShowing()
                                && mDeleteDialog != null) {
                            mDeleteDialog.dismiss();
                        }
                    }
                });
                mDeleteDialog.show();
            } else if (v.getId() == R.id.btommenu_btn_edit) {
                mPopupWindow.dismiss();
                isEditArea = true;
                updateMap();
                addAreaNameDialog(); // 编辑
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page "E" is ended here and started again in onResume, paired with the MapView
        // lifecycle calls.
        mMapView.onPause();
        MobclickAgent.onPageEnd("E");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        MobclickAgent.onPageStart("E");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mMapView is null when onCreate finished early on missing Play Services; the receiver was
        // registered before that check.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Runnable that sends a "cxwz" command for the wearer's imei through SocketManager, printing
     * any exception.
     */
    public class LocObjectThread implements Runnable {
        @Override
        public void run() {
            try {
                SocketManager.addCMDSendPkg("cxwz", mWearer.imei,
                        "kt*cxwz*" + mWearer.imei
                                + "*");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
