/*
 * Lets the user sketch a safety area for the current child on a Baidu map and save it. The flow
 * has two steps kept in state. In step one the map shows the child's marker and any stored area,
 * and tapping the draw container enables AreaDrawView. When a sketch finishes, its pixel points
 * become GeoPoints drawn as a polygon, and step two offers OK or Again. OK sends a create or
 * update request through SocketClient; the handler given to SocketClient in onCreate receives the
 * JSON reply, stores the area through DataManager and closes the screen.
 */
package com.teldalia.kt;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapStatus;
import com.baidu.mapapi.map.MKMapStatusChangeListener;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.teldalia.kt.app.AppHelper;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.FamilyArea;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.map.AreaDrawView;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.ui.MarkerIcons;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.GeoUtils;
import com.teldalia.kt.utils.LogUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ActivitySetAreaBaidu extends BaseActivity implements
		View.OnClickListener {
	public static final String STATE_TAG = "StatePager";

	private static final String TAG = "AreaSetActivityBaidu";
	
	/**
	 * Values of state: MODE_FIRST_STEP while a sketch may be drawn, MODE_SECOND_STEP once one is
	 * finished and waiting for OK or Again.
	 */
	private static final int MODE_FIRST_STEP = 1;
	private static final int MODE_SECOND_STEP = 2;

	/**
	 * Values of locationMode: LOCATION_LAST goes with myLocation and LOCATION_CURRENT with
	 * targetPoint; the location-type button flips between them and pans the map to the matching
	 * point.
	 */
	private static final int LOCATION_LAST = 1;
	private static final int LOCATION_CURRENT = 2;

	MapView mapView;
	LinearLayout contentLayout;
	LinearLayout step1Layout;
	LinearLayout step2Layout;
	LinearLayout step3Layout;

	Button okButton;
	Button againButton;
	ImageButton zoomInButton;
	ImageButton zoomOutButton;

	private ImageView avatarView;

	private TextView nameView;

	private TextView statusView;

	private GraphicsOverlay graphicsOverlay;
	private AreaItemOverlay markerOverlay;

	LinearLayout drawContainer;

	AreaDrawView drawView;
	int state;

	/**
	 * Holds the request string built by GeoUtils.buildAreaRequest and handed to SocketClient.
	 */
	String requestId;

	LoadingDialog progressDialog;

	Child child;

	/**
	 * Vertices of the latest finished sketch. resetArea sets this to null, and saveArea sends
	 * nothing while it is null or empty.
	 */
	List<GeoPoint> points;

	/**
	 * myLocation is the child's stored position or the default coordinates. targetPoint is the
	 * stored area's center, or the map center at the moment a sketch finished.
	 */
	GeoPoint myLocation;
	GeoPoint targetPoint;
	private int locationMode;
	private ImageView locationTypeView;

	AppHelper appHelper;

	/**
	 * Acts only on messages whose obj is a JSONObject; anything else just reaches super. A failed
	 * reply shows errorMsg and leaves the screen open, so the user can press OK again.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtils.error(TAG, "handleMessage...msg=" + msg);
			if (msg != null && msg.obj instanceof JSONObject) {
				if (progressDialog != null)
					progressDialog.dismiss();
				JSONObject jsonObject = (JSONObject) msg.obj;
				if (jsonObject.optBoolean("success")) {
					// Runs before finish so the area is written through DataManager while the
					// activity and child are still available; the user argument is passed as an
					// empty string.
					handleSaveResponse(jsonObject, "", points, "PG");
					finish();
				} else {
					Toast.makeText(ActivitySetAreaBaidu.this,
							jsonObject.optString("errorMsg"),
							Toast.LENGTH_SHORT).show();
				}
			}

			super.handleMessage(msg);
		};
	};
	View.OnClickListener zoomClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ib_map_fangda_area:
				mapView.getController().zoomIn();
				break;
			case R.id.ib_map_suoxiao_area:
				mapView.getController().zoomOut();
				break;
			}

		}
	};

	/** 地图状态变化事件 ：当手势导致地图状态发生变化时，会触发此事件 */
	MKMapStatusChangeListener mapStatusListener = new MKMapStatusChangeListener() {
		@Override
		public void onMapStatusChange(MKMapStatus mapStatus) {
			// A null status leaves both buttons as they are. Otherwise zoom in is enabled only
			// below the max level and zoom out only above the min level, so at the max level only
			// zoom out stays enabled.
			if (mapStatus != null) {
				if (mapStatus.zoom < mapView.getMaxZoomLevel()) {
					zoomInButton.setEnabled(true);
				} else {
					zoomInButton.setEnabled(false);
				}
				if (mapStatus.zoom > mapView.getMinZoomLevel()) {
					zoomOutButton.setEnabled(true);
				} else {
					zoomOutButton.setEnabled(false);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is registered before anything else, so save replies reach this activity's
		// handler.
		SocketClient.setHandler(handler);
		PushAgent.getInstance(this).onAppStart();
		AppHelper.init(getApplication());
		setContentView(R.layout.baidu_area_set);
		initViews();
		// The zoom buttons are looked up after initViews, which has already registered the map
		// status listener that enables and disables them.
		zoomInButton = (ImageButton) findViewById(R.id.ib_map_fangda_area);
		zoomOutButton = (ImageButton) findViewById(R.id.ib_map_suoxiao_area);
		zoomInButton.setOnClickListener(zoomClickListener);
		zoomOutButton.setOnClickListener(zoomClickListener);
	}

	@Override
	public void onResume() {
		// Overlays are rebuilt on every resume, so a stored area changed elsewhere is redrawn when
		// the screen returns.
		LogUtils.debug("tag", "map onResume");
		// showChildOnMap must run before showStoredArea, because it creates
		// graphicsOverlay, which showStoredArea clears or draws into.
		showChildOnMap();
		showStoredArea();
		RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.bas_relativeLayout1);
		// The draw view is created and added only once, so repeated resumes don't stack views.
		// Drawing stays disabled until the draw container is tapped in step one.
		if (drawView == null) {
			drawView = new AreaDrawView(this);
			linearLayout.addView(drawView);
		}
		drawView.setEnable(false);
		drawView.setOnDrawAreaListener(new AreaDrawView.OnDrawAreaListener() {

			@Override
			public void onDrawAreaFinish(ArrayList<AreaDrawView.DrawPoint> drawPoints) {
				// A finished sketch counts only in step one; in step two it is ignored and the
				// earlier points are kept.
				if (state == MODE_FIRST_STEP) {
					points = toGeoPoints(drawPoints);
					showInContainer(step2Layout);
					state = MODE_SECOND_STEP;
				}
			}
		});
		drawContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (state == MODE_FIRST_STEP) {
					drawView.setEnable(true);
				}
			}
		});
		mapView.onResume();
		super.onResume();
	}

	/**
	 * Inflates the step layouts without a parent and shows step one. The child comes from the
	 * preferences current_imei and key_nameex, so it must load here before onResume reads child.
	 */
	private void initViews() {
		contentLayout = (LinearLayout) findViewById(R.id.bas_lin);
		step1Layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.baidu_area_set_1, null);

		step2Layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.baidu_area_set_2, null);

		step3Layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.baidu_area_set_3, null);

		drawContainer = (LinearLayout) findViewById(R.id.line_bas_draw);

		findViewById(R.id.bas_title).setOnClickListener(this);

		showInContainer(step1Layout);
		state = MODE_FIRST_STEP;

		okButton = (Button) step2Layout.findViewById(R.id.bas_ok);
		againButton = (Button) step2Layout.findViewById(R.id.bas_again);
		okButton.setOnClickListener(this);
		againButton.setOnClickListener(this);
		avatarView = (ImageView) step1Layout.findViewById(R.id.bas_image);
		nameView = (TextView) step1Layout.findViewById(R.id.bas_name);

		statusView = (TextView) step1Layout
				.findViewById(R.id.bas_is_set_area);

		locationTypeView = (ImageView) findViewById(R.id.bas_location_type);
		locationTypeView.setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.bas_bmapsView);
		mapView.regMapStatusChangeListener(mapStatusListener);


		String imei = AppUtils.getString(ActivitySetAreaBaidu.this,
				"current_imei", SocketClient.DEFAULT_VALUE);
		String user = AppUtils.getString(ActivitySetAreaBaidu.this,
				"key_nameex", SocketClient.DEFAULT_VALUE);
		child = DataManager.getInstance(ActivitySetAreaBaidu.this).getChild(user, imei);
	}

	/**
	 * Also switches locationMode to LOCATION_CURRENT and its icon, so the next press on the
	 * location button pans to myLocation.
	 */
	private void setTargetPoint(GeoPoint targetPoint) {
		this.targetPoint = targetPoint;
		this.locationMode = LOCATION_CURRENT;
		this.locationTypeView.setBackgroundResource(R.drawable.love_circle);
	}

	/**
	 * Fills the header with the child's avatar and name, then shows the stored area, or clears the
	 * polygon when the child has none.
	 */
	final void showStoredArea() {
		Bitmap bitmap = ActivityPager.childBitmaps.get(child.getImei());
		if (bitmap != null) {
			avatarView.setImageBitmap(bitmap);
		} else {
			avatarView.setImageResource(R.drawable.defualt_img);
		}
		nameView.setText(child.getName());

		FamilyArea household = DataManager
				.getInstance(ActivitySetAreaBaidu.this)
				.getFamilyArea(child.getFamlyAreaID());
		// These three zeroed points are read back after getPoints as the area's center and its
		// northeast and southwest corners.
		GeoPoint center = new GeoPoint(0, 0);
		GeoPoint northeast = new GeoPoint(0, 0);
		GeoPoint southwest = new GeoPoint(0, 0);
		List<GeoPoint> list = household.getPoints(center, northeast,
				southwest);
		// An empty point list means no area: the status says so and any polygon left on the
		// overlay is removed.
		if (list.size() == 0) {
			statusView.setText(getString(R.string.set_no_safety_area));
			graphicsOverlay.removeAll();
			mapView.refresh();
		} else {
			statusView.setText(getString(R.string.area_have_set));
			drawArea(list);
			mapView.getController().setCenter(center);
			setTargetPoint(center);
			LogUtils.debug(STATE_TAG, new StringBuilder(
					String.valueOf(northeast.getLatitudeE6())).append(",")
					.append(northeast.getLongitudeE6()).append(";")
					.append(southwest.getLatitudeE6()).append(",")
					.append(southwest.getLongitudeE6()).toString());
			Display display = this.getWindowManager().getDefaultDisplay();
			int width = display.getWidth() ;
			// The bounds are fitted into the full width and 80% of the height; for example, a 1280
			// px tall display gives a 1024 px fit height.
			int height = (int) ((display.getHeight()) * 0.8);
			float level = mapView.getZoomToBound(northeast, southwest, width,
					height);
			LogUtils.debug(STATE_TAG, "设置缩放的级别：" + level + ",宽度：" + width
					+ ",高度：" + height);
			mapView.getController().setZoom(level );
			mapView.refresh();

		}
	}

	/**
	 * Reads the child again from preferences and refreshes the header. The status text is always
	 * set to area_have_set, whatever the stored area holds.
	 */
	final void reloadChild() {
		String child_imei = AppUtils.getString(ActivitySetAreaBaidu.this,
				"current_imei", SocketClient.DEFAULT_VALUE);
		String user = AppUtils.getString(ActivitySetAreaBaidu.this,
				"key_nameex", SocketClient.DEFAULT_VALUE);
		child = DataManager.getInstance(ActivitySetAreaBaidu.this)
				.getChild(user, child_imei);
		Bitmap bitmap = ActivityPager.childBitmaps.get(child_imei);
		if (bitmap != null) {
			avatarView.setImageBitmap(bitmap);
		} else {
			avatarView.setImageResource(R.drawable.defualt_img);
		}
		nameView.setText(child.getName());
		statusView.setText(getString(R.string.area_have_set));
	}

	/**
	 * Removing the old view first keeps exactly one step layout in the content area.
	 */
	private void showInContainer(View view) {

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		contentLayout.removeAllViews();

		contentLayout.addView(view, param);
	}

	/**
	 * The map view is paused with the activity, matching the mapView.onResume call in onResume.
	 */
	@Override
	public void onPause() {
		LogUtils.debug("tag", "map onPause");
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.destroy()，实现地图生命周期管理
		LogUtils.debug("tag", "map onDestroy");
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// In the second step the back key returns to step one, discards the sketch and redraws
		// the stored area instead of leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Other keys, and back in step one, fall through to the default handling.
			if (state == MODE_SECOND_STEP) {
				showInContainer(step1Layout);
				state = MODE_FIRST_STEP;
				showStoredArea();
				drawView.setEnable(false);
				drawView.clear();
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view writes its own state into the same bundle, and onRestoreInstanceState gives
		// that bundle back to it.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// The title bar closes the screen without saving. The location button pans between
		// myLocation and targetPoint according to locationMode.
		int id = v.getId();
		if (id == R.id.bas_ok) {
			saveArea();
		} else if (id == R.id.bas_again) {
			resetArea();
		} else if (id == R.id.bas_title) {
			finish();
		} else if (id == R.id.bas_location_type) {
			if (locationMode == LOCATION_CURRENT) {
				locationMode = LOCATION_LAST;
				this.locationTypeView
						.setBackgroundResource(R.drawable.to_last_location);
				mapView.getController().animateTo(myLocation);
			} else if (locationMode == LOCATION_LAST) {
				locationMode = LOCATION_CURRENT;
				this.locationTypeView
						.setBackgroundResource(R.drawable.love_circle);
				mapView.getController().animateTo(targetPoint);
			}
		}
	}

	/**
	 * Needs a finished sketch. The loading dialog is stored in progressDialog, and the handler
	 * dismisses it when the JSON reply arrives.
	 */
	private void saveArea() {
		if (points != null && points.size() > 0) {
			progressDialog = new LoadingDialog(ActivitySetAreaBaidu.this)
					.setIconRes(R.drawable.refresh_normal);
			progressDialog
					.setMessageText(getString(R.string.dialog_message_save_data));
			progressDialog.show();
			// Every area is sent with the same fixed name and the type PG.
			uploadArea("竹园小区", points, "PG", progressDialog);
		} else {
			Toast.makeText(ActivitySetAreaBaidu.this, getString(R.string.set_area_first),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Back to step one with drawing already on, so the user can sketch again right away, unlike
	 * the back key, which turns drawing off. The old polygon is cleared too.
	 */
	private void resetArea() {
		if (points != null) {
			points = null;
		}
		drawView.clear();
		state = MODE_FIRST_STEP;
		drawView.setEnable(true);
		graphicsOverlay.removeAll();
		mapView.refresh();
	}

	/**
	 * Converts each screen pixel through the map's current projection, so the GeoPoints depend on
	 * where the map was panned and zoomed when the sketch ended. The result is drawn at once, and
	 * the map center becomes the target point. Arrays.asList returns a fixed-size list backed by
	 * the same array that AppUtils.areaPoints refers to.
	 */
	private List<GeoPoint> toGeoPoints(ArrayList<AreaDrawView.DrawPoint> list) {
		int size = list.size();
		GeoPoint[] geoPoints = new GeoPoint[size];
		graphicsOverlay.removeAll();
		Projection projection = mapView.getProjection();
		for (int i = 0; i < size; i++) {
			AreaDrawView.DrawPoint drawPoint = list.get(i);
			geoPoints[i] = projection
					.fromPixels(drawPoint.x, drawPoint.y);
			AppUtils.areaPoints = geoPoints;
		}
		graphicsOverlay.setData(buildGraphic(geoPoints));
		setTargetPoint(mapView.getMapCenter());
		mapView.refresh();
		return Arrays.asList(geoPoints);
	}

	/**
	 * Replaces any previous polygon with the given points.
	 */
	private void drawArea(List<GeoPoint> list) {

		graphicsOverlay.removeAll();
		graphicsOverlay.setData(buildGraphic(list.toArray(new GeoPoint[list.size()])));
		mapView.refresh();
	}

	/**
	 * Overlay for the child's marker. A tap on an item is consumed (true) and only printed; a tap
	 * elsewhere on the map returns false, so it is not consumed.
	 */
	class AreaItemOverlay extends ItemizedOverlay<OverlayItem> {
		public AreaItemOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		protected boolean onTap(int index) {
			System.out.println("item onTap: " + index);
			// 在此处理item点击事件
			return true;
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			// 在此处理MapView的点击事件
			super.onTap(p, mapView);
			return false;
		}
	}

	/**
	 * Rebuilds the map from scratch: all overlays are cleared, then the marker overlay and a new
	 * graphics overlay are added. The view is then zoomed to level 16 and centered on the child.
	 */
	public void showChildOnMap() {
		LocationInfo locationInfo = DataManager.getInstance(ActivitySetAreaBaidu.this)
				.getLocation(child.getImei());
		// A latitude and longitude both equal to 0.0 count as no fix and fall back to AppUtils'
		// defaults. Degrees become microdegrees by multiplying by 1E6 and truncating; for example,
		// 22.5 becomes 22500000.
		if (locationInfo.getLatitude() == 0.0 && locationInfo.getLongitude() == 0.0) {
			myLocation = new GeoPoint((int) (AppUtils.defaultLatitude * 1E6),
					(int) (AppUtils.defaultLongitude * 1E6));
		} else {
			myLocation = new GeoPoint((int) (locationInfo.getLatitude() * 1E6), (int) (locationInfo
					.getLongitude() * 1E6));
		}
		targetPoint = myLocation;
		// Starts in LOCATION_LAST with both points equal; showStoredArea later moves targetPoint
		// to the area center when an area exists.
		locationMode = LOCATION_LAST;
		LogUtils.debug(STATE_TAG, "我的位置：" + myLocation.getLatitudeE6() + ";"
				+ myLocation.getLongitudeE6());
		// The child's marker pick ID is used as an index into MarkerIcons.icons to choose the
		// marker image.
		Drawable mDrawable = getResources().getDrawable(
				MarkerIcons.icons[child.getMarkPickID()]);
		OverlayItem item1 = new OverlayItem(myLocation, "item1", "item1");
		markerOverlay = new AreaItemOverlay(mDrawable, mapView);
		graphicsOverlay = new GraphicsOverlay(mapView);
		mapView.getOverlays().clear();
		mapView.getOverlays().add(markerOverlay);
		mapView.getOverlays().add(graphicsOverlay);
		markerOverlay.addItem(item1);
		mapView.getController().setZoom(16.0F);
		mapView.getController().setCenter(myLocation);
		mapView.refresh();

	}

	/**
	 * Wraps the points in a polygon Graphic. The fill alpha 0x7e is 126 of 255, so the map shows
	 * through the area; the outline uses width 5 and ARGB color 0x99000000.
	 */
	private Graphic buildGraphic(GeoPoint[] points) {
		Geometry r = new Geometry();
		r.setPolygon(points);
		Symbol fillSymbol = new Symbol();
		Symbol.Color fillColor = fillSymbol.new Color();
		fillColor.red = 0xd2;
		fillColor.green = 0x79;
		fillColor.blue = 0x2a;
		fillColor.alpha = 0x7e;
		Symbol.Stroke stroke = new Symbol.Stroke(5,
				fillSymbol.new Color(0x99000000));
		fillSymbol.setSurface(fillColor, 1, 3, stroke);
		return new Graphic(r, fillSymbol);
	}

	/**
	 * A child with no area ID, null or empty, gets a create request with a null ID and false flag;
	 * otherwise the existing ID is sent as an update with a true flag.
	 */
	private void uploadArea(String areaName, List<GeoPoint> list, String type, Dialog dialog) {
		String id = child.getFamlyAreaID();
		if (id ==null || "".equals(id)) {
			requestId = GeoUtils.buildAreaRequest(null, areaName, 0, list, type,
			child.getId(), false);
			LogUtils.error(TAG, "去创建电子区域");
			SocketClient.createArea(requestId);
		} else {

			requestId = GeoUtils.buildAreaRequest(id, areaName, 0, list, type,
			child.getId(), true);
			LogUtils.error(TAG, "去更新电子区域");
			SocketClient.updateArea(requestId);
		}
	}

	/**
	 * Reads the area ID and the lut time from the reply. Because optString returns an empty string
	 * for a missing key, a missing or non-numeric lut makes parseLong throw; nothing is then
	 * saved, yet the handler still finishes the activity.
	 */
	private void handleSaveResponse(Object object, String user,
			List<GeoPoint> list, String type) {

		JSONObject json = (JSONObject) object;
		String id;
		long lut;
		try {
			id = json.optString("id");
			lut = Long.parseLong(json.optString("lut"));
			LogUtils.debug(TAG, "tm:" + lut + ",id:" + id);
		} catch (Exception e) {
			// 时间出错。
			e.printStackTrace();
			return;
		}
		// The points are stored as JSON text produced by GeoUtils.toJson.
		String jsonData = GeoUtils.toJson(list);
		LogUtils.debug(TAG, "updataDB...");
		sendAreaToServer(id, jsonData, user, list, type, lut);
	}

	/**
	 * Passes the server's area ID, the JSON points, the type and lut to DataManager.saveArea,
	 * keyed by the child's user and IMEI; the callback ignores the result.
	 */
	private void sendAreaToServer(String id, String jsonData, String user,
			List<GeoPoint> points, String oaName, long lut) {

		DataManager.getInstance(ActivitySetAreaBaidu.this).saveArea(
				child.getUser(), child.getImei(), id, user,
				jsonData, oaName, lut, new DefaultInitCallBack() {
					@Override
					public void onFinish(Object response, boolean isSuccess) {

					}

				});
	}
}
