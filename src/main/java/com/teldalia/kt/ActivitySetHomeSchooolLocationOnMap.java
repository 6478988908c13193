/*
 * Lets the user pick a home or school location by panning an AMap map, shows the reverse-geocoded
 * address of the camera centre, and returns the pick to the calling activity. onCreate takes the
 * child from the intent and picks a start point: the intent's lat and lon, else the child's stored
 * location, else the app default. It then moves the camera there. Each finished camera move stores
 * the target in selectedLocation and starts an asynchronous reverse geocode, whose listener fills
 * the address text. Save returns the address and coordinates with RESULT_OK, and every click
 * closes the page.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.LogUtils;

public class ActivitySetHomeSchooolLocationOnMap extends BaseActivity implements View.OnClickListener
{
	private LoadingDialog loadingDialog;
	
	com.amap.api.maps.AMap aMap;
	LatLng selectedLocation;

	private GeocodeSearch geocodeSearch;

	private TextView titleView;

	private MapView mapView;

	ImageView markerIcon;
	private EditText locationNameEdit;
	private Button saveButton;

	private LinearLayout backLayout;
	TextView addressText;
	String TAG = "ActivitySetHomeSchooolLocationOnMap";
	boolean isFirstLocate = true;
	private String locationName = "";
	private Child child;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case WatchUtils.baseMessage + MessageType.LOCATIONINFO:
				LocationInfo location = DataManager.getInstance(ActivitySetHomeSchooolLocationOnMap.this)
						.getLocation(child.getImei());
				if (location != null && location.imei.equals(child.getImei())) {
					// Recentres only while isFirstLocate is false; setting it to true afterwards
					// stops later reports from moving the camera again.
					if (!isFirstLocate) {
						aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16.0f));
						isFirstLocate = true;
						searchSelectedAddress();
					}
				}

				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_set_home_school_location);
		// The intent must carry extras with a "child" entry. lat and lon are read only when both
		// keys exist, and are cast straight to double.
		child = (Child) getIntent().getExtras().get("child");
		double lat=0;
		double lon=0;
		if (getIntent().getExtras().containsKey("lat")&& getIntent().getExtras().containsKey("lon")) {
			 lat = (double) getIntent().getExtras().get("lat");
			lon = (double) getIntent().getExtras().get("lon");
		}
		// A latitude or longitude of exactly 0 counts as not supplied.
		if (lat != 0 && lon != 0) {
			selectedLocation = new LatLng(lat, lon);
			searchSelectedAddress();
		}

		addressText = (TextView) findViewById(R.id.address);
		markerIcon = (ImageView) findViewById(R.id.iv_marker);

		saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.position_to_amap);
		mapView.onCreate(savedInstanceState);

		if (aMap == null) {
			aMap = mapView.getMap();
		}
		try {
			// Any failure while placing the logo is swallowed, so map setup continues.
			aMap.getUiSettings().setLogoPosition(2);
		} catch (Exception e) {
		}

		aMap.setOnCameraChangeListener(cameraListener);
		aMap.setOnMapLoadedListener(new com.amap.api.maps.AMap.OnMapLoadedListener() {

			@Override
			public void onMapLoaded() {
				LogUtils.log(TAG, "onMapLoaded");
			}
		});
		aMap.getUiSettings().setZoomControlsEnabled(false);
		// Fallback chain: first the default coordinates, then the child's stored location if its
		// latitude is non-zero; for example, with no intent coordinates and a stored fix of
		// (31.2,121.4), the camera opens there at zoom 16.
		if (selectedLocation == null || selectedLocation.latitude == 0) {
			selectedLocation = new LatLng(AppUtils.DEFAULT_LAT, AppUtils.DEFAULT_LNG);
			LocationInfo location = DataManager.getInstance(ActivitySetHomeSchooolLocationOnMap.this).getLocation(
					child.getImei());
			if (location != null) {
				if (location.getLatitude() != 0) {
					selectedLocation = new LatLng(location.getLatitude(), location.getLongitude());
				}
			}
		}
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLocation, 16));

		backLayout = (LinearLayout) findViewById(R.id.line_wifi_amend_back);
		backLayout.setOnClickListener(this);

		locationNameEdit = (EditText) findViewById(R.id.et_loc_name);
		if (!TextUtils.isEmpty(locationName)) {
			locationNameEdit.setText(locationName);
		}
		// Runs after the camera is placed. A stored location is used only when no selectedLocation
		// is set, so the point shown on the map is kept.
		LocationInfo location = DataManager.getInstance(ActivitySetHomeSchooolLocationOnMap.this).getLocation(
				child.getImei());
		if (location != null && selectedLocation == null) {
			selectedLocation = new LatLng(location.getLatitude(), location.getLongitude());
		}
		// Location reports start reaching the handler once it is registered; onDestroy drops any
		// messages still queued.
		SocketClient.registerHandler(handler);
		BaseActivity.activityStack.add(this);
	}

	GeocodeSearch.OnGeocodeSearchListener geocodeListener = new GeocodeSearch.OnGeocodeSearchListener() {

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			if (result != null && result.getRegeocodeAddress() != null) {
				addressText.setText(result.getRegeocodeAddress().getFormatAddress());
			}
		}

		@Override
		public void onGeocodeSearched(GeocodeResult s, int i) {

		}
	};

	com.amap.api.maps.AMap.OnMapLoadedListener mapListener = new com.amap.api.maps.AMap.OnMapLoadedListener() {

		@Override
		public void onMapLoaded() {
			LogUtils.log(TAG, "onMapLoaded");
		}
	};

	/**
	 * The GeocodeSearch is created on first use and reused. selectedLocation must be non-null
	 * here, and a query of radius 200 around it is sent; the answer arrives in geocodeListener.
	 */
	protected void searchSelectedAddress() {
		if (geocodeSearch == null) {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(geocodeListener);
		}
		LatLonPoint latLonPoint = new LatLonPoint(selectedLocation.latitude, selectedLocation.longitude);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
		geocodeSearch.getFromLocationAsyn(query);
	}

	com.amap.api.maps.AMap.OnCameraChangeListener cameraListener = new com.amap.api.maps.AMap.OnCameraChangeListener() {

		@Override
		public void onCameraChange(CameraPosition arg0) {
			// The address is cleared while the map is moving, so text for the previous centre is
			// never shown next to the new one.
			addressText.setText("");
		}

		@Override
		public void onCameraChangeFinish(CameraPosition cameraPosition) {

			double lat = cameraPosition.target.latitude;
			double lng = cameraPosition.target.longitude;
			// The camera centre becomes the selected point, so the value saved is always where the
			// map stopped.
			selectedLocation = new LatLng(lat, lng);
			searchSelectedAddress();
		}
	};

	AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {

		@Override
		public void onMapClick(LatLng arg0) {

		}
	};

	@Override
	public void onClick(View v) {
		// Only the save button sets a result; any other click, such as the back row, closes the
		// page without one.
		if (v.getId() == R.id.save) {
			Intent intent = new Intent();
			intent.putExtra("address", addressText.getText().toString());
			intent.putExtra("latitude", selectedLocation.latitude);
			intent.putExtra("longitude", selectedLocation.longitude);
			setResult(Activity.RESULT_OK, intent);
		}
		this.finish();
		this.overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view gets the saved state so it can restore itself together with the activity.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		BaseActivity.activityStack.remove(this);
		// Drops pending handler messages so no location report is processed after the views are
		// gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page with the slide-out animation. The method returns false for every
		// key without calling super, so other keys get no default handling here.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
		}
		return false;
	}
}
