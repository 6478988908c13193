/*
 * Shows a tracked device's last position on a Baidu map and keeps the address line and overlays in
 * step with it. refreshMap loads the stored location for selectedChild and rebuilds the overlay
 * list as graphics first, marker second; it must run before updateLocation, which reuses both
 * overlays when a new LocationInfo arrives. A latitude and longitude both equal to zero means no
 * fix: the map centres on the default coordinates and draws no marker. startLocating and
 * onAddressResolved share an address cache keyed by the E6 coordinates, and showCompassOverlay
 * adds a compass layer that updateLocation and refreshSideBar remove again.
 */
package com.teldalia.kt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teldalia.kt.app.AppHelper;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.CircleStrategy;
import com.teldalia.kt.ui.MarkerIcons;
import com.teldalia.kt.ui.MarkerStrategy;
import com.teldalia.kt.ui.PinStrategy;
import com.teldalia.kt.utils.AddressCache;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.BitmapUtils;
import com.teldalia.kt.utils.GeoUtils;
import com.teldalia.kt.utils.LocationHelper;
import com.teldalia.kt.utils.LocationNotifier;

import java.util.ArrayList;
import java.util.List;

public class MainBDFragment extends BaseMapFragment {

	private static String logTag3 = "MainBDFragment";

	MapView mapView;
	GraphicsOverlay graphicsOverlay;
	MarkerOverlay markerOverlay;
	MKSearch search;
	CompassOverlay compassOverlay;
	/**
	 * Position in the overlay list where the compass overlay was appended, so a later call can
	 * replace it in place.
	 */
	int overlayIndex = 0;
	GeoPoint currentPoint;
	MarkerStrategy markerStyle = null;
	LocationData locationData;
	LocationHelper locationHelper;
	/**
	 * Map area in pixels used for fit-to-bounds zooming; zero on both means it has not been
	 * measured yet.
	 */
	int mapWidth = 0, mapHeight = 0;
	boolean isLocationValid = true;

	@Override
	public void initData(Bundle savedInstanceState) {
		search = new MKSearch();
		// The listener receives search results, including the reverse-geocode replies that end in
		// onAddressResolved.
		search.init(AppHelper.getMapManager(activity.getApplication()), new MapSearchListener());
	}

	@Override
	public void bindLayout(View mRootView) {
		
		
	}

	@Override
	public void refreshMap() {
		locationHolder = DataManager.getInstance(activity).getLocation(selectedChild.getImei());
		// Both coordinates at zero count as no fix; a real point with only one of them at zero is
		// still accepted.
		if (locationHolder.getLatitude() == 0 && locationHolder.getLongitude() == 0) {
			// Degrees become integer micro-degrees, truncated toward zero: 39.915 gives 39915000.
			currentPoint = new GeoPoint((int) (AppUtils.DEFAULT_LATITUDE * 1e6), (int) (AppUtils.DEFAULT_LONGITUDE * 1e6));
			isLocationValid = false;
		} else {
			currentPoint = new GeoPoint((int) (locationHolder.getLatitude() * 1e6), (int) (locationHolder.getLongitude() * 1e6));
			isLocationValid = true;
		}

		// A zero timestamp means no report has arrived, so the default address text fills both the
		// time line and the visible placeholder.
		if (locationHolder.getTimestamp() != 0) {
			showMessageContent(selectedChild.getImei(), timeText, selectedChild.getName(), AppUtils.formatTime(locationHolder.getTime()));
			defaultText.setVisibility(View.GONE);
		} else {
			showMessageContent(selectedChild.getImei(), timeText, selectedChild.getName(), getString(R.string.default_address));
			defaultText.setVisibility(View.VISIBLE);
			showMessageContent(selectedChild.getImei(), defaultText, selectedChild.getName(), getString(R.string.default_address));
		}
		// getMarkPickID indexes ICON_IDS directly, so it must lie within that array's bounds.
		Drawable marker = getResources().getDrawable(MarkerIcons.ICON_IDS[selectedChild.getMarkPickID()]);
		OverlayItem item1 = new OverlayItem(currentPoint, "item1", "item1");

		markerOverlay = new MarkerOverlay(marker, mapView);
		graphicsOverlay = new GraphicsOverlay(mapView);

		// Clearing first drops any compass overlay and earlier markers, so the list holds exactly
		// these two overlays afterwards.
		mapView.getOverlays().clear();
		mapView.getOverlays().add(graphicsOverlay);
		mapView.getOverlays().add(markerOverlay);

		MarkerStrategy style;
		// Location type 0 draws a pin; any other value draws a circle.
		if (locationHolder.getLocationType() == 0) {
			style = new PinStrategy(currentPoint);
		} else {
			style = new CircleStrategy(currentPoint);
		}

		markerOverlay.removeAll();
		// 添加绘制覆盖物
		if (isLocationValid) {
			graphicsOverlay.setData(style.getGraphic());
			markerOverlay.addItem(item1);
		}

		mapView.setBuiltInZoomControls(false);
		mapView.getController().setZoom(16);
		mapView.getController().animateTo(currentPoint);
		mapView.refresh();

		if (isLocationValid) {
			refreshAll();
		}
	}

	@Override
	public void startLocating() {
		// The cache key joins the two E6 values with no separator, e.g. 39915000 and 116404000
		// give "39915000116404000"; onAddressResolved stores under the same key.
		String blockName = AddressCache.getAddress(activity, "" + currentPoint.getLatitudeE6() + currentPoint.getLongitudeE6(), "");
		// Cache miss: the address arrives later through the search listener.
		if ("".equals(blockName)) {
			search.reverseGeocode(currentPoint);
		} else {
			addressText.setText(blockName);
		}
	}

	
	@Override
	public void updateLocation(LocationInfo info, String imei) {
		// This local flag shadows the field, so the field keeps the value refreshMap last set.
		boolean isLocationValid = true;
		markerOverlay.removeAll();
		if (info.getLatitude() == 0 && info.getLongitude() == 0) {
			currentPoint = new GeoPoint((int) (AppUtils.DEFAULT_LATITUDE * 1e6), (int) (AppUtils.DEFAULT_LONGITUDE * 1e6));
			isLocationValid = false;
			showMessageContent(selectedChild.getImei(), timeText, selectedChild.getName(), getString(R.string.default_address));
			defaultText.setVisibility(View.VISIBLE);
			showMessageContent(selectedChild.getImei(), defaultText, selectedChild.getName(), getString(R.string.default_address));

		} else {
			currentPoint = new GeoPoint((int) (info.getLatitude() * 1e6), (int) (info.getLongitude() * 1e6));
			isLocationValid = true;

			showMessageContent(selectedChild.getImei(), timeText, selectedChild.getName(), AppUtils.formatTime(info.getTime()));
			defaultText.setVisibility(View.GONE);

		}
		if (isLocationValid) {
			// The old graphic is cleared before the new one is set, for valid and missing fixes
			// alike.
			graphicsOverlay.removeAll();
			MarkerStrategy style = info.getLocationType() == 0 ? new PinStrategy(currentPoint) : new CircleStrategy(currentPoint);
			graphicsOverlay.setData(style.getGraphic());
			Log.i(logTag3, "gpsleexing./////>>>>" + info.getLocationType());
			OverlayItem item1 = new OverlayItem(currentPoint, "item", "item1");
			Drawable drawable = getResources().getDrawable(MarkerIcons.ICON_IDS[selectedChild.getMarkPickID()]);
			// The chosen icon is re-rendered into a marker bitmap and set on this item only,
			// overriding the overlay's default drawable.
			Bitmap icon = BitmapUtils.createMarkerBitmap(getActivity(), drawable, null);
			item1.setMarker(BitmapUtils.toDrawable(getResources(), icon));
			markerOverlay.addItem(item1);
			mapView.refresh();

		} else {
			graphicsOverlay.removeAll();
		}

		batteryView.setBatteryPercent(watchSettings.getBatteryPercent());
		// The displayed point, default coordinates included, is stored as E6 integers under
		// LatitudeE6 and LongitudeE6.
		AppUtils.savePreferences(getActivity(), new int[] { currentPoint.getLatitudeE6(), currentPoint.getLongitudeE6() }, new String[] { "LatitudeE6", "LongitudeE6" }, SocketClient.PREFS_NAME);
		mapView.getController().animateTo(currentPoint);
		if (isLocationValid) {
			refreshAll();
		} else {
			// With no fix the address line is blanked rather than left showing the previous place.
			addressText.setText("");
		}

		// A new position makes any compass framing stale, so that overlay is dropped.
		if (compassOverlay != null && mapView.getOverlays().contains(compassOverlay)) {
			mapView.getOverlays().remove(compassOverlay);
		}
		mapView.invalidate();
		mapView.refresh();
	}

	@Override
	public void onAddressResolved(MKAddrInfo addrInfo) {
		String blockName = addrInfo.strAddr;
		addressText.setText(blockName);
		// Cached under the key of currentPoint at reply time, so a point change before the reply
		// arrives files the address under the newer point.
		AddressCache.putAddress(activity,
				"" + currentPoint.getLatitudeE6() + currentPoint.getLongitudeE6(), blockName);
	}

	@Override
	public void stopLocating() {
		mapView.getController().animateTo(currentPoint);
	}

	@Override
	public void updateUi() {
	}

	@Override
	void showMessageText(String imei) {
		// Each call builds a new helper, scanning with span 30, and replaces the reference
		// onPauseRelease stops; the imei argument does not affect it.
		locationHelper = LocationHelper.create(getActivity(), locationListener);
		locationHelper.setScanSpan(30);
		locationHelper.start();
	}

	BDLocationListener locationListener = new MapLocationListener(this);

	LocationNotifier.LocationCallback locationCallback = new DeviceLocationCallback(this);

	public class PoiTapOverlay extends PoiOverlay {
		Context context;

		public PoiTapOverlay(Activity activity, MapView mapView, Context paramContext) {
			super(activity, mapView);
			context = paramContext;
		}

		@Override
		protected boolean onTap(int foucsIndex) {
			MKPoiInfo poi = this.getPoi(foucsIndex);
			String name = poi.name;
			String address = poi.address;
			String phoneNum = poi.phoneNum;
			// Shows the tapped place's name, address and phone in a long toast; returning false
			// leaves the tap unconsumed.
			Toast.makeText(context, "店名:" + name + "\n" + "地址:" + address + "\n" + "电话:" + phoneNum, Toast.LENGTH_LONG).show();
			return false;
		}
	}

	class MarkerOverlay extends ItemizedOverlay<OverlayItem> {

		public MarkerOverlay(Drawable paramDrawable, MapView paramMapView) {
			super(paramDrawable, paramMapView);
		}

		@Override
		protected boolean onTap(int focusIndex) {
			// Returning true consumes taps on marker items.
			return true;
		}

		/**
		 * 坐标点击事件
		 */
		@Override
		public boolean onTap(GeoPoint point, MapView mapView) {
			// Plain map taps go to the default handling and are then reported as unconsumed.
			super.onTap(point, mapView);
			return false;
		}

	}

	void showCompassOverlay(GeoPoint marker1, GeoPoint marker2) {
		// 获取设置的地图尺寸
		if (mapWidth == 0 && mapHeight == 0) {
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			mapWidth = (int) (display.getWidth() * 0.8);
			mapHeight = (int) (display.getHeight() * 0.6);
		}

		// 如果两个点处于斜对角，那么设置第三个点saneorth
		GeoPoint sanePoint = new GeoPoint(marker1.getLatitudeE6(), marker2.getLongitudeE6());
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		points.add(marker1);
		points.add(marker2);
		points.add(sanePoint);

		// 这个在层地图中心定位
		zoomToFit(points);
		// Heading from marker2 toward marker1, shown by the compass marker.
		locationData.direction = LocationHelper.getDirection(marker2, marker1);
		if (mapView.getOverlays().contains(compassOverlay)) {
			compassOverlay.enableCompass();
			compassOverlay.setMarker(getResources().getDrawable(R.drawable.myloc_overlay));
			compassOverlay.setLocationMode(MyLocationOverlay.LocationMode.COMPASS);
			compassOverlay.setData(locationData);
			// Replaces the entry at the stored index, which assumes the list has not been
			// reordered since it was added.
			mapView.getOverlays().set(overlayIndex, compassOverlay);
		} else {
			compassOverlay = new CompassOverlay(mapView);
			compassOverlay.enableCompass();
			compassOverlay.setMarker(getResources().getDrawable(R.drawable.myloc_overlay));
			compassOverlay.setLocationMode(MyLocationOverlay.LocationMode.COMPASS);
			compassOverlay.setData(locationData);
			Log.i(logTag3, "mMapView.getOverlays().contains no");
			// The index is taken before adding, so it equals the new overlay's position.
			overlayIndex = mapView.getOverlays().size();
			mapView.getOverlays().add(compassOverlay);
		}

		mapView.refresh();
	}

	private void zoomToFit(List<GeoPoint> points) {
		GeoPoint center = new GeoPoint(0, 0);
		GeoPoint southwest = new GeoPoint(0, 0);
		GeoPoint northeast = new GeoPoint(0, 0);
		// computeBounds fills the three points passed in, which start at (0, 0).
		GeoUtils.computeBounds(points, center, southwest, northeast);

		mapView.getController().setCenter(center);
		// Picks the zoom that fits the south-west to north-east box into the measured map area.
		float zoom = mapView.getZoomToBound(southwest, northeast, mapWidth, mapHeight);
		mapView.getController().setZoom(zoom);

	}

	@Override
	public void onResumeRefresh() {
		mapView.onResume();
	}

	@Override
	public void onPauseRelease() {
		// The helper exists only after showMessageText, hence the null check.
		if (locationHelper != null) {
			locationHelper.stop();
		}
		mapView.onPause();
	}

	@Override
	public void onDestroyRelease() {
		mapView.destroy();
	}

	@Override
	public void refreshSideBar() {
		if (compassOverlay != null && mapView.getOverlays().contains(compassOverlay)) {
			mapView.getOverlays().remove(compassOverlay);
		}
	}

	class CompassOverlay extends MyLocationOverlay {

		public CompassOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		public void setMarker(Drawable marker) {
			// The argument is ignored; the marker is always myloc_overlay.
			super.setMarker(activity.getResources().getDrawable(R.drawable.myloc_overlay));
		}

	}
}
