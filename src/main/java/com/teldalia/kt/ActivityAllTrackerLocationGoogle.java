/*
 * Shows each tracker's last known location as a marker on a Google map and lets the user pick one.
 * onCreate loads the locations into the static trackers list, then refreshMarkers rebuilds the
 * positions, markerOptions and markers lists so that the same index refers to the same tracker in
 * all four lists. A marker tap goes through onMarkerClick to selectMarker, which swaps the
 * highlighted icon, recentres the camera and starts a background reverse-geocode of the selected
 * position. The address text is handed to addressHandler as message 3. The refresh button asks
 * SocketClient for all locations behind a loading dialog.
 */
package com.teldalia.kt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.map.MapFactory;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.ui.MarkerIcons;
import com.teldalia.kt.utils.AddressCache;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.LogUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ActivityAllTrackerLocationGoogle extends BaseActivity implements View.OnClickListener, GoogleMap.OnMarkerClickListener {

	private static String TAG = "ActivityAllTrackerLocationGoogle";
	TextView addressView;
	private TextView timeView;
	String addressText = "";
	GoogleMap map;
	private MapView mapView;

	private ImageButton zoomInButton;
	private ImageButton zoomOutButton;

	float zoom;

	/**
	 * Static, so these lists outlive the activity instance; index i in trackers, positions,
	 * markerOptions and markers always describes the same tracker once refreshMarkers has run.
	 */
	static final List<LocationInfo> trackers = new ArrayList<LocationInfo>();
	static final List<LatLng> positions = new ArrayList<LatLng>();
	private static final List<MarkerOptions> markerOptions = new ArrayList<MarkerOptions>();
	private static final List<Marker> markers = new ArrayList<Marker>();
	/**
	 * Index into trackers of the highlighted tracker; lastIndex keeps the previously highlighted
	 * one so selectMarker can restore its normal icon.
	 */
	int selectedIndex;
	String timeText;
	ImageView iconView;
	Child currentChild;
	private int lastIndex;

	Child previousChild;

	/**
	 * Single background geocoding thread; callers start a new one only when this is null or
	 * finished, so taps in quick succession do not pile up lookups.
	 */
	Thread thread;
	String account;
	Handler handler = new LocationUpdateHandler(this);
	LoadingDialog loadingDialog;

	Handler addressHandler = new Logger(this);
	GeocodeTask geocodeTask;
	View.OnClickListener zoomClickListener = new ZoomClickListener(this);
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only receives the location
	 * broadcast while this screen exists.
	 */
	BroadcastReceiver receiver3 = new AlertSender(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.google_all_tracker_location);
		PushAgent.getInstance(this).onAppStart();
		// The socket handler is installed before the map is built, so socket messages can reach
		// this screen from the start.
		SocketClient.setHandler(handler);

		final FrameLayout root = (FrameLayout) findViewById(R.id.gatl_MapRoot);
		mapView = new MapView(this);
		mapView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
		// MapView needs its lifecycle calls forwarded by hand; onCreate here is paired with
		// onResume, onPause and onDestroy below.
		mapView.onCreate(savedInstanceState);
		root.addView(mapView);
		MapFactory factory = new MapFactory(this);
		map = factory.createMap(mapView, GoogleMap.MAP_TYPE_NORMAL, false);
		// Must run before initViews, because initViews ends in refreshMarkers, which reads
		// trackers.
		DataManager.getInstance(this).loadLocations(ActivityPager.children, trackers);
		initViews();
		if (AppUtils.getLanguageType(this) == 2) {
			((TextView) findViewById(R.id.gg_title)).setTextSize(17);
		}

		findViewById(R.id.line_google_all_obj_loc).setOnClickListener(new BackClickListener(this));

		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("com.example.utils.location");
		registerReceiver(receiver3, filter3);
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		LogUtils.debug("tag", "map onPause");
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver3);
		LogUtils.debug("tag", "map onDestroy");
		mapView.onDestroy();
		// markers and markerOptions are static, so they are cleared here to keep the next instance
		// from touching Marker objects of a destroyed map.
		markers.clear();
		markerOptions.clear();
		super.onDestroy();
	}

	/**
	 * 初始化控件并加载所有对象的位置
	 */
	private void initViews() {
		timeView = (TextView) findViewById(R.id.gatl_time);
		addressView = (TextView) findViewById(R.id.gatl_address);
		findViewById(R.id.gatl_updata_all_tracker).setOnClickListener(this);
		iconView = (ImageView) findViewById(R.id.gatl_icon);
		String imei = AppUtils.getPreference(this, "current_imei", SocketClient.PREFS_NAME);
		account = AppUtils.getPreference(this, "key_nameex", SocketClient.PREFS_NAME);
		currentChild = DataManager.getInstance(this).getChild(account, imei);
		// indexOfTracker falls back to 0, so an IMEI with no stored location highlights the first
		// tracker.
		selectedIndex = indexOfTracker(imei);
		lastIndex = selectedIndex;
		zoomInButton = (ImageButton) findViewById(R.id.ib_map_fangda_all_obj_loc);
		zoomOutButton = (ImageButton) findViewById(R.id.ib_map_suoxiao_all_obj_loc);
		zoomInButton.setOnClickListener(zoomClickListener);
		zoomOutButton.setOnClickListener(zoomClickListener);
		map.setOnCameraChangeListener(new FlagStore(this));
		refreshMarkers();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.gatl_updata_all_tracker:
			refreshAllLocations();
			break;
		}
	}

	/**
	 * Compares the camera zoom exactly with the map's limits: at the minimum only zoom-out is
	 * disabled, at the maximum only zoom-in, and anywhere between both are re-enabled with their
	 * selector backgrounds.
	 */
	void updateZoomButtons(float value) {

		if (value == map.getMinZoomLevel()) {
			zoomOutButton.setEnabled(false);
			zoomOutButton.setBackgroundResource(R.drawable.map_zoon_suoxiao_enable);
		} else if (value == map.getMaxZoomLevel()) {
			zoomInButton.setEnabled(false);
			zoomInButton.setBackgroundResource(R.drawable.map_zoon_fangda_enable);

		} else {
			zoomOutButton.setEnabled(true);
			zoomInButton.setEnabled(true);
			zoomOutButton.setBackgroundResource(R.drawable.map_zoon_suoxiao_selector);
			zoomInButton.setBackgroundResource(R.drawable.map_zoon_fangda_selector);
		}
	}

	private void refreshAllLocations() {
		loadingDialog = new LoadingDialog(this).withIcon(R.drawable.refresh_normal);
		loadingDialog.setMessageText(getString(R.string.dialog_message_history_location));
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		// The dialog is cancelable, so the user can dismiss it with back while the request is
		// pending.
		SocketClient.requestAllLocations();
	}

	/**
	 * With no trackers it only shows a toast and leaves the map untouched; otherwise it discards
	 * every marker and rebuilds all lists from trackers.
	 */
	final void refreshMarkers() {
		if (trackers.size() == 0) {
			Toast.makeText(this, R.string.no_location_his, Toast.LENGTH_SHORT).show();
			return;
		}
		currentChild = DataManager.getInstance(this).getChild(account, trackers.get(selectedIndex).getImei());
		Bitmap bitmap = ActivityPager.childBitmaps.get(currentChild.getImei());
		if (bitmap != null) {
			iconView.setImageBitmap(bitmap);
		} else {
			iconView.setImageResource(R.drawable.defualt_img);
		}
		// map.clear removes the old markers from the map, so the static lists are emptied too, to
		// keep indices aligned with the new markers.
		map.clear();
		positions.clear();
		markerOptions.clear();
		markers.clear();
		for (int i = 0, length = trackers.size(); i < length; i++) {
			LocationInfo tracker = trackers.get(i);
			LatLng position = new LatLng(tracker.getLatitude(), tracker.getLongitude());
			positions.add(position);
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(position);

			Child c = ActivityPager.findChild(tracker.getImei());
			int iconIndex = c.getMarkPickID();
			// The icon arrays are indexed by the child's mark picture id, so that id must be
			// within MarkerIcons' arrays; the selected tracker gets the selected variant.
			if (i == selectedIndex) {
				markerOption.icon(BitmapDescriptorFactory.fromResource(MarkerIcons.selectedIcons[iconIndex]));
			} else {
				markerOption.icon(BitmapDescriptorFactory.fromResource(MarkerIcons.normalIcons[iconIndex]));
			}
			markerOptions.add(markerOption);
			markers.add(map.addMarker(markerOption));

		}
		if (positions.size() == 0) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(AppUtils.DEFAULT_LATITUDE, AppUtils.DEFAULT_LONGITUDE), 13));
			return;
		}
		timeText = AppUtils.formatTime(trackers.get(selectedIndex).getTime());
		timeView.setText(timeText);
		map.setOnMarkerClickListener(this);
		// Zoom 13 is used for every recentring, here and in selectMarker.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(positions.get(selectedIndex), 13));
		// An existing thread is reused only if not interrupted; onKeyDown nulls it after
		// interrupting, so a later refresh starts a fresh lookup.
		if (thread == null || thread.isInterrupted()) {
			thread = new Thread(new AddressLookupRunnable());
			thread.start();
		}

		updateAddress(positions.get(selectedIndex));

	}

	/**
	 * 处理地址
	 * 
	 * @param position
	 *            当前经纬度
	 */
	private void updateAddress(LatLng position) {
		if (geocodeTask != null) {
			if (!geocodeTask.isCancelled()) {
				geocodeTask.cancel(true);
			}
		}
		// The cache key is latitude followed directly by longitude, with no separator; for example
		// 22.5 and 114.1 give "22.5114.1".
		String value = new StringBuilder().append(position.latitude).append(position.longitude).toString();
		String address = AddressCache.get(this, value, "");
		// A cache miss starts a lookup thread; a hit is shown at once without geocoding.
		if ("".equals(address)) {
			if (thread == null || thread.isInterrupted()) {
				thread = new Thread(new AddressLookupRunnable());
				thread.start();
			}
		} else {
			addressView.setText(address);
		}
	}

	/**
	 * Returns 0, not -1, when nm is not found, so callers always get a valid index while trackers
	 * is non-empty; nm must not be null.
	 */
	private int indexOfTracker(String nm) {
		for (int i = 0; i < trackers.size(); i++) {
			if (nm.equals(trackers.get(i).getImei())) {
				return i;
			}
		}
		return 0;

	}

	private int indexOfMarker(Marker marker) {
		for (int i = 0; i < markers.size(); i++) {
			if (marker.equals(markers.get(i))) {
				return i;
			}
		}
		return -1;

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int index = indexOfMarker(marker);
		LogUtils.debug("tag", "当前的index=" + index);
		if (index != -1) {
			selectMarker(index);
		}
		return false;
	}

	/**
	 * Does nothing when the tapped marker is already selected, which also keeps index and
	 * lastIndex different below.
	 */
	private void selectMarker(int index) {
		if (index != selectedIndex) {
			selectedIndex = index;
			previousChild = currentChild;
			currentChild = DataManager.getInstance(this).getChild(account, trackers.get(index).getImei());
			// 点击的新的marker
			int markPick = currentChild.getMarkPickID();
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(MarkerIcons.selectedIcons[markPick]);
			// 原来的marker
			int markcurrentPick = previousChild.getMarkPickID();
			BitmapDescriptor bitmapcurrentDescriptor = BitmapDescriptorFactory.fromResource(MarkerIcons.normalIcons[markcurrentPick]);
			// Marker icons are not changed in place: both affected markers are removed from the
			// map and re-added from their stored options with the new icon.
			markers.get(index).remove();
			markers.get(lastIndex).remove();
			Marker mCurrent = map.addMarker(markerOptions.get(index).icon(bitmapDescriptor));
			// Add-then-remove replaces the list entry without shifting the others; with [A, B, C]
			// and index 2, add gives [A, B, M, C] and removing index 3 leaves [A, B, M].
			markers.add(index, mCurrent);
			markers.remove(index + 1);

			Marker mPrevious = map.addMarker(markerOptions.get(lastIndex).icon(bitmapcurrentDescriptor));
			markers.add(lastIndex, mPrevious);
			markers.remove(lastIndex + 1);

			timeText = AppUtils.formatTime(trackers.get(index).getTime());
			timeView.setText(timeText);
			Bitmap bitmap = ActivityPager.childBitmaps.get(currentChild.getImei());
			if (bitmap != null) {
				iconView.setImageBitmap(bitmap);
			} else {
				iconView.setImageResource(R.drawable.defualt_img);
			}

			map.moveCamera(CameraUpdateFactory.newLatLngZoom(positions.get(selectedIndex), 13));
			// Unlike refreshMarkers, this checks isAlive, so a finished thread is replaced even if
			// it was never interrupted.
			if (thread == null || !thread.isAlive()) {
				thread = new Thread(new AddressLookupRunnable());
				thread.start();
			}
			// Updated last, because the code above still needs lastIndex to locate the previously
			// highlighted marker.
			lastIndex = index;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press interrupts and drops the lookup thread before the key is handled normally.
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void exitWithTransition() {
		finish();
		overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
	}

	private class AddressLookupRunnable implements Runnable {

		@Override
		public void run() {
			LogUtils.debug("location", "doInBackground  所有对象位置");
			Geocoder geocoder = new Geocoder(ActivityAllTrackerLocationGoogle.this);
			// Reads the shared selectedIndex when the thread runs, not when it was started, so it
			// geocodes whichever tracker is selected at that moment.
			double latitude = positions.get(selectedIndex).latitude;
			double longitude = positions.get(selectedIndex).longitude;
			List<Address> addresses = null;
			try {
				LogUtils.debug("location", "ActivityAllTrackerLocationGoogle  单点定位地址解析开始");
				addresses = geocoder.getFromLocation(latitude, longitude, 1);
				LogUtils.debug("location", "ActivityAllTrackerLocationGoogle 单点定位地址解析结束");
			} catch (Exception e) {
				// On a failed lookup the coordinates themselves, formatted by AppUtils, become the
				// address text.
				e.printStackTrace();
				addressText = AppUtils.formatLatLng(positions.get(selectedIndex));
				LogUtils.debug("location", "-------AllTrackerLocatoinGoogle addressText==" + addressText);
				Message msg = Message.obtain();
				msg.what = 3;
				addressHandler.sendMessage(msg);
			}
			// An empty result with no exception sends no message, so the previous address text
			// stays on screen.
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				StringBuilder sb = new StringBuilder();
				if (address.getMaxAddressLineIndex() >= 0) {
					sb.append(address.getAddressLine(0));
				}

				addressText = String.format("%s %s%s%s%s%s", sb.toString(), address.getCountryName() == null ? "" : address.getCountryName(), address.getLocality() == null ? "" : address.getLocality(), address.getSubLocality() == null ? "" : address.getSubLocality(),
						address.getThoroughfare() == null ? "" : address.getThoroughfare(), address.getSubThoroughfare() == null ? "" : address.getSubThoroughfare());
				Message msg = Message.obtain();
				msg.what = 3;
				addressHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 在异步线程里返回对应经纬度的地址信息
	 */
	private class GeocodeTask extends AsyncTask {

		Context context;

		public GeocodeTask(Context context) {
			this.context = context;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The varargs params are cast to LatLng[], and only the first element is used.
			return reverseGeocode((LatLng[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showAddress((String) result);
		}

		protected String reverseGeocode(final LatLng... params) {
			final Geocoder gc = new Geocoder(context);
			double latitude = params[0].latitude;
			double longitude = params[0].longitude;
			List<Address> addresses = null;
			try {
				addresses = gc.getFromLocation(latitude, longitude, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// On an IOException or empty result nothing is cached, and the previous value of
			// addressText is returned.
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);

				addressText = String.format("%s %s%s%s%s", address.getCountryName() == null ? "" : address.getCountryName(), address.getLocality() == null ? "" : address.getLocality(), address.getSubLocality() == null ? "" : address.getSubLocality(),
						address.getThoroughfare() == null ? "" : address.getThoroughfare(), address.getSubThoroughfare() == null ? "" : address.getSubThoroughfare());

				// The cache key is built from the currently selected position, in the same
				// latitude-then-longitude form updateAddress reads.
				AddressCache.put(ActivityAllTrackerLocationGoogle.this, new StringBuilder().append(positions.get(selectedIndex).latitude).append(positions.get(selectedIndex).longitude).toString(), addressText);

			}
			return addressText;
		}

		protected void showAddress(String text) {
			// Runs from onPostExecute, so it updates the view on the UI thread.
			addressView.setText(text);
		}
	}

}
