/*
 * Shows every tracked member's last reported location as markers on a Baidu map, with one selected
 * member highlighted and its report time and address shown. Locations are loaded from DataManager
 * into the static locations list at creation, on any SocketClient message to handler, and on the
 * "com.example.utils.location" broadcast. Each of these paths reloads the list and calls
 * showTrackOverlays, which rebuilds points and overlayItems in the same order so a marker index
 * equals a location index. Tapping a marker reaches selectPoint through MarkerOverlay.onTap, which
 * swaps two marker icons in place instead of rebuilding the overlay. Addresses come from
 * AddressCache, keyed by E6 coordinates, or else from an MKSearch reverse geocode whose result
 * ReverseGeocodeListener caches and displays.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapStatus;
import com.baidu.mapapi.map.MKMapStatusChangeListener;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teldalia.kt.app.AppHelper;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.ui.MarkerIcons;
import com.teldalia.kt.utils.AddressCache;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.GeoUtils;
import com.teldalia.kt.utils.LogUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityAllTrackerLocationBaidu extends BaseActivity implements OnClickListener{
	MapView mapView;
	ImageButton zoomInButton;
	ImageButton zoomOutButton;
	TextView timeView;
	TextView addressView;

	/**
	 * Index into locations, and into the parallel points and overlayItems lists, of the
	 * highlighted member; showTrackOverlays resets it to 0 when it falls past the end of the list.
	 */
	private int selectedIndex;
	private int previousIndex;
	MKSearch search;
	
	static String TAG = "ActivityAllTrackerLocationBaidu";
	
	/**
	 * These three are passed to GeoUtils.computeBounds, after which center is used as the map
	 * centre and the two corners size the zoom; selectPoint later recentres on center again.
	 */
	GeoPoint center = new GeoPoint(0, 0);
	GeoPoint northEast = new GeoPoint(0, 0);
	GeoPoint southWest = new GeoPoint(0, 0);
	
	/**
	 * Static, so these lists are shared by all instances of this activity; entry j of points,
	 * overlayItems and locations always describes the same member, which selectPoint relies on
	 * when it indexes them by tap position.
	 */
	private static final List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
	private static final List<GeoPoint> points = new ArrayList<GeoPoint>();
	
	MarkerOverlay overlay;
	
	static final List<LocationInfo> locations = new ArrayList<LocationInfo>();
	
	private AppHelper mapApp;
	
	String address;
	/** 
	 * 地图缩放等级
	 */
	float zoomLevel;
	
	LoadingDialog loadingDialog;
	
	Child currentChild;//当前需要显示的成员
	Child previousChild;
	
	String imei;
	ImageView photoView;
	
	/**
	 * Registered with SocketClient in onCreate; it ignores the message contents, reloads all
	 * locations, redraws, and closes the refresh dialog if refreshLocation left one open.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			locations.clear();
			DataManager.getInstance(ActivityAllTrackerLocationBaidu.this).loadLocations(ActivityPager.children, locations);
			showTrackOverlays();
			
			if(null != loadingDialog && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
	};

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);

		PushAgent.getInstance(this).onAppStart();
		// The map manager is requested before setContentView inflates the layout that holds the
		// MapView.
		AppHelper.getMapManager(getApplication());
		setContentView(R.layout.baidu_all_tracker_location);

		
		SocketClient.registerHandler(handler);

		backLayout = (LinearLayout) findViewById(R.id.all_loc_line_current);
		backLayout.setOnClickListener(this);
		
		
		if(AppUtils.getScreenType(this) == 2){
			TextView tv = (TextView)findViewById(R.id.bd_title);
			tv.setTextSize(17);
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.utils.location");
		// Broadcasts on this action trigger the same reload and redraw as handler; the receiver is
		// unregistered in onDestroy.
		registerReceiver(locationReceiver, filter);
		
		initViews();
	} 
	
    @Override
    protected void onResume() {
		// mapView is assigned in initViews, which onCreate calls, so it exists before
		// onResume runs.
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
    	unregisterReceiver(locationReceiver);
    	LogUtils.d("tag", "map onDestroy");
        mapView.destroy();
        super.onDestroy();
    }
   

    private void initViews() {	
    	mapView = (MapView) findViewById(R.id.batl_bmapsView);
		timeView = (TextView) findViewById(R.id.batl_time);
		addressView = (TextView) findViewById(R.id.batl_address);
		findViewById(R.id.batl_updata_all_tracker).setOnClickListener(this);
		photoView = (ImageView) findViewById(R.id.iv_all_obj_photo);
		
		// current_imei picks which member starts highlighted, while key_nameex supplies the imei
		// passed as the first argument of every DataManager.getChild call here.
		String targetImeiCurrent = AppUtils.getPrefString(this, "current_imei", SocketClient.DEFAULT_VALUE);
		imei = AppUtils.getPrefString(this, "key_nameex", SocketClient.DEFAULT_VALUE);
		
		search = new MKSearch();
		// The listener must be attached before showTrackOverlays runs below, because that call may
		// already start a reverse geocode through showAddress.
		search.init(AppHelper.getMapManager(getApplication()), new ReverseGeocodeListener());
		
		
		
		//取得所有成员数据
		locations.clear();
		DataManager.getInstance(this).loadLocations(ActivityPager.children, locations);
		// indexOfImei falls back to 0 when the stored imei matches no loaded location.
		selectedIndex = indexOfImei(targetImeiCurrent);
		
		showTrackOverlays();
		
		zoomInButton = (ImageButton) findViewById(R.id.ib_map_fangda_all_obj_loc);
		zoomOutButton = (ImageButton) findViewById(R.id.ib_map_suoxiao_all_obj_loc);
		
		zoomInButton.setOnClickListener(clickListener);
		zoomOutButton.setOnClickListener(clickListener);
		
		mapView.regMapStatusChangeListener(mapStatusListener);
	}
    
	LinearLayout backLayout;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.batl_updata_all_tracker:
			refreshLocation();
			break;
		case R.id.all_loc_line_current:
			finish();
			break;

		default:
			break;
		}

	}
	
	private void refreshLocation(){
		// A new dialog is built on each tap; handler dismisses it when the socket reply arrives.
		loadingDialog = new LoadingDialog(this).setIconResource(R.drawable.refresh_normal);
		loadingDialog.setMessageText(getString(R.string.dialog_message_all_location));
		loadingDialog.show();
		
		SocketClient.requestAllLocations();
	}
	
	

	/** 
	 * 移动到中心点，并画出各成员的位置点
	 */
	final void showTrackOverlays() {
		// With no locations only a toast appears; the map and any earlier overlay are left as they
		// were.
		if (locations.size() == 0) {
			Toast.makeText(this, R.string.no_location_his, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Guards against a shrunken list, e.g. selectedIndex 2 after a reload returns two
		// locations becomes 0.
		if (selectedIndex >= locations.size()) {
			selectedIndex = 0;
		}
		currentChild = DataManager.getInstance(this).getChild(imei, locations.get(selectedIndex).getImei());
		Bitmap bitmapTemp = ActivityPager.childBitmaps.get(currentChild.getImei());
		
		if(bitmapTemp != null){
			photoView.setImageBitmap(bitmapTemp);
		}else{
			photoView.setImageResource(R.drawable.defualt_img);
		}
		
		points.clear();
		overlayItems.clear();
		
		for (int j = 0; j < locations.size(); j++) {
			LocationInfo l = locations.get(j);
			// Degrees are scaled by one million and truncated to int, e.g. latitude 22.5430961
			// becomes 22543096.
			GeoPoint p = new GeoPoint((int) (l.getLatitude() * 1e6),
					(int) (l.getLongitude() * 1e6));
			points.add(p);
			OverlayItem item = new OverlayItem(p, "item1", "item1");
			
			// markID indexes both MarkerIcons arrays, so each member keeps its own icon and only
			// the SELECTED or NORMAL variant differs.
			int markID = ActivityPager.getChildByImei(l.getImei()).getMarkPickID();
			if (j == selectedIndex) {
				Drawable drawable = getResources().getDrawable(
						MarkerIcons.SELECTED[markID]);
				item.setMarker(drawable);
			} else {
				Drawable drawable = getResources().getDrawable(
						MarkerIcons.NORMAL[markID]);
				item.setMarker(drawable);
			}
			overlayItems.add(item);
		}
		

		if (points.size() == 0) {
			mapView.getController().setCenter(new GeoPoint((int) (AppUtils.DEFAULT_LAT * 1e6), (int) (AppUtils.DEFAULT_LNG * 1e6)));
			zoomLevel = 16f;
			mapView.getController().setZoom(zoomLevel);
			mapView.refresh();
			timeView.setText(getString(R.string.default_address));
			return;
		}
		
		address = AppUtils.formatTime(locations.get(selectedIndex).getTime());
        timeView.setText(address);

		// A fresh overlay replaces all existing overlays so markers from the previous load are not
		// drawn twice.
		overlay = new MarkerOverlay(null, mapView);
		overlay.addItem(overlayItems);
		mapView.getOverlays().clear();
		mapView.getOverlays().add(overlay);

		// 调整zoom和移动到中心点
		if (points.size() > 1) {			
			// The zoom is chosen so the bounds fit 90% of the screen width and 80% of its height,
			// e.g. a 1080×1920 display gives 972×1536.
			GeoUtils.computeBounds(points, center, northEast, southWest);
			mapView.getController().setCenter(center);
			Display dis = getWindowManager().getDefaultDisplay();
			int width = (int) (0.9*dis.getWidth()); 		 
			int height = (int) (0.8*dis.getHeight());
			
			zoomLevel = mapView.getZoomToBound(northEast, southWest, width, height);
		} else {
			// With a single location selectedIndex is 0, so the map centres on that point at a
			// fixed zoom of 16.
			zoomLevel = 16f;
			mapView.getController().setCenter(points.get(selectedIndex));
		}
		LogUtils.d("tag", "缩放的等级：" + zoomLevel+":listPoints.size()=" + points.size());
		mapView.getController().setZoom(zoomLevel);
		mapView.refresh();
		// Fills the address line from the cache or asynchronously from the reverse geocode.
		showAddress(points.get(selectedIndex));
	}
	
	/** 
	 * 自定义缩放按钮
	 */
	android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) { 
			switch (v.getId()) {
			case R.id.ib_map_fangda_all_obj_loc:
				mapView.getController().zoomIn();
				break;
			case R.id.ib_map_suoxiao_all_obj_loc:
				mapView.getController().zoomOut();
				break;
			}
		}
	};
	   
	MKMapStatusChangeListener mapStatusListener = new MKMapStatusChangeListener() {
		@Override
		public void onMapStatusChange(MKMapStatus status) {
		}
	};
    
	public class ReverseGeocodeListener implements MKSearchListener{

		@Override
		public void onGetAddrResult(MKAddrInfo result, int error) {
			// On a search error the address line is cleared and nothing is cached.
			if (error != 0) { 
				addressView.setText("");
				return;
			}
			int type = result.type;
			// 1: 反地理编码结果
			if (result.type == 1) {
				String address = result.strAddr;
				/**
				 * 缓存该位置的地址
				 */
				String key = new StringBuilder().append(result.geoPt.getLatitudeE6()).append(result.geoPt.getLongitudeE6()).toString();
				AddressCache.saveAddress(ActivityAllTrackerLocationBaidu.this, key, address); 
				
				addressView.setText(address);
				LogUtils.d("tag", "解析地址：" + address);

			}
			
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int error) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int error) {
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {
		}
		
	}


	private void showAddress(GeoPoint p) {
		// A cache miss returns the "" default passed here, which starts a reverse geocode instead
		// of showing text.
		String key = new StringBuilder().append(p.getLatitudeE6()).append(p.getLongitudeE6()).toString();
		String address = AddressCache.getAddress(this, key, "");
		if("".equals(address)){
			search.reverseGeocode(p);
		}else{
			addressView.setText(address);
		}
	}

	/** 
	 * 成员位置点点击事件
	 */
	private void selectPoint(int index) {
		// Tapping the already selected marker changes nothing.
		if (index == selectedIndex) {
			return;
		}
		previousIndex = selectedIndex;
		selectedIndex = index;
		previousChild = currentChild;
		currentChild = DataManager.getInstance(this).getChild(imei, locations.get(index).getImei());
		
		// Icons come from each member's mark ID, and only the two affected items are updated on
		// the existing overlay rather than rebuilding it.
		Drawable current = getResources().getDrawable(MarkerIcons.SELECTED[currentChild.getMarkPickID()]);
		Drawable previous = getResources().getDrawable(MarkerIcons.NORMAL[previousChild.getMarkPickID()]);
		
		overlayItems.get(index).setMarker(current);
		overlayItems.get(previousIndex).setMarker(previous);
		
		overlay.updateItem(overlayItems.get(index));
		overlay.updateItem(overlayItems.get(previousIndex));
		
		address = AppUtils.formatTime(locations.get(index).getTime());
        timeView.setText(address);
		// The map returns to the centre and zoom from the last showTrackOverlays call rather than
		// panning to the tapped marker.
		mapView.getController().setCenter(center);
		mapView.getController().setZoom(zoomLevel);
		mapView.refresh();
		previousIndex = index;
		// This lookup skips the cache read done in showAddress, though the listener still stores
		// the result.
		search.reverseGeocode(points.get(index));
	}

	/**
	 * Marker taps are forwarded by index to selectPoint and reported as handled; taps elsewhere on
	 * the map return false after the superclass runs, so they are not consumed.
	 */
	class MarkerOverlay extends ItemizedOverlay<OverlayItem> {
		/**
		 * @param defaultMarker
		 *            默认的覆盖物图标，可以在OverlayItem中单独指定每个点的图标
		 * @param mapView
		 *            地图控件，管理overlay显示的View
		 */
		public MarkerOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}
		
		@Override
		protected boolean onTap(int index) {
			selectPoint(index);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			super.onTap(pt, mMapView);
			return false;
		}
	}

	/**
	 * Codes 9 and -9 zoom in or out and repost themselves every 600 ms, repeating until a 17 or
	 * -17 message clears the pending repeats; 7 and -7 zoom a single step.
	 */
	@SuppressLint("HandlerLeak")
	 Handler updateHandler = new Handler() {

		@Override
	    public void handleMessage(Message msg) {
			if (msg.what == 9) {
				mapView.getController().zoomIn();
				updateHandler.sendEmptyMessageDelayed(9, 600);
			} else if (msg.what == -9) {
				mapView.getController().zoomOut();
				updateHandler.sendEmptyMessageDelayed(-9, 600);
			} else if (msg.what == 7) {
				mapView.getController().zoomIn();
			} else if (msg.what == -7) {
				mapView.getController().zoomOut();
			} else if (msg.what == 17) {
				updateHandler.removeMessages(17);
				updateHandler.removeMessages(9);
				updateHandler.removeMessages(-9);
			} else if (msg.what == -17) {
				updateHandler.removeMessages(-17);
				updateHandler.removeMessages(9);
				updateHandler.removeMessages(-9);
			}

		}
	};

    /**
     * 广播接收数据
     */
	BroadcastReceiver locationReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			locations.clear();
			DataManager.getInstance(ActivityAllTrackerLocationBaidu.this).loadLocations(ActivityPager.children, locations);
			showTrackOverlays();
		}
	};
     
     
	/**
	 * Returns the first location whose imei equals targetIMEI, or 0 when none match or the list is
	 * empty; targetIMEI must not be null because equals is called on it.
	 */
	private int indexOfImei(String targetIMEI) { 
		for (int i = 0; i < locations.size(); i++) {
			if (targetIMEI.equals(locations.get(i).getImei())) {
				return i;
			}
		}
    	return 0;
	}
  
}
