/*
 * Map helper shared through one lazily created instance: it matches Wi-Fi scans by MAC, builds
 * AMap and Baidu accuracy circles coloured by location type, and looks up a wearer's name, mobile
 * or head image by IMEI. It also starts an asynchronous reverse geocode, stores the result in the
 * public city, address and placeName fields, and then broadcasts. Call setTrackerList and
 * setWearers before the IMEI lookups, and setMode before requestAddress, because the mode picks
 * the broadcast action. Listeners should read the public fields after the broadcast arrives.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.mapapi.map.Stroke;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WiFiData;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图工具类
 */
public class LocationAMapUtil implements GeocodeSearch.OnGeocodeSearchListener {

	private Context context;
	/**
	 * Kept by getAMapUtil, so the context passed on the first call stays in use for the life of
	 * the process.
	 */
	private static LocationAMapUtil sAMapUtil;
	private GeocodeSearch geocodeSearch;
	public static final String TAG = "Location";
	public String city;
	private boolean wifiMatched = false;
	/**
	 * Index into the local list of the last match found; it keeps its old value when matchWifi
	 * finds no match.
	 */
	public int matchedWifiIndex;
	private List<TrackerLeastData> trackerList = new ArrayList<TrackerLeastData>();
	private List<Wearer> wearers;
	public String address = "";
	public String placeName = "未知";


	private   Bitmap defaultHeadBitmap ;
	/**
	 * Compared only against "offline" in onRegeocodeSearched; any other value, including this
	 * default, selects the online broadcast.
	 */
	private String mode = " ";

	public LocationAMapUtil(Context context) {
		this.context = context;
		// Wearers are taken from the SDK only when that list is non-empty, so the field can stay
		// null until setWearers supplies a list.
		if (LoveSdk.getLoveSdk().trackerData != null&&LoveSdk.getLoveSdk().trackerData.mWearers!=null&&LoveSdk.getLoveSdk().trackerData.mWearers.size()>0) {
			this.wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
		}
	}
	
	/**
	 * Creates the instance only on first use; later calls return it unchanged and ignore their
	 * context argument.
	 */
	public static LocationAMapUtil getAMapUtil(Context context){
		if(sAMapUtil ==null){
			sAMapUtil = new LocationAMapUtil(context);
		}
		return sAMapUtil;
	}

	/**
	 * 匹配WIFI
	 * */
	public boolean matchWifi(List<WiFiData> localWifis,List<WiFiData> resultWifi){
		// A null or empty list on either side resets wifiMatched to false without scanning.
		if(null!=localWifis && localWifis.size()>0&&null!=resultWifi && resultWifi.size()>0){
			wifiMatched = false;
			// Every pair is compared with no early exit, so the last match wins. For example, with
			// result [A,B] and local [B,A], j=0 sets the index to 1, then j=1 sets it to 0.
			for (int j = 0; j < resultWifi.size(); j++) {
				for (int i = 0; i < localWifis.size(); i++) {
					if(null!=resultWifi.get(j).mac && resultWifi.get(j).mac.equals(localWifis.get(i).mac)){//匹配到wifi
						wifiMatched = true;
						matchedWifiIndex = i;
					}
				}				
			}
		}else{
			wifiMatched = false;
		}
		return wifiMatched;
	}
	/**
	 * 构建定位精度圆圈
	 * */
	public CircleOptions buildCircleOptions(LatLng latlng,int type,float accuracy) {

		// Indexed by type 0 to 3. Types 2 and 3 share a fill colour, and any other type throws
		// ArrayIndexOutOfBoundsException outside ODM mode.
		int[] circleColors = new int[] {
				R.color.loc_circle_gps,
				R.color.loc_circle_agps,
				R.color.loc_circle_wifi,
				R.color.loc_circle_wifi
		};
		int[] strokeColors = new int[] { 
				R.color.loc_line_gps,
				R.color.loc_line_agps,
				R.color.loc_line_wifi,
				R.color.loc_circle_wifi
		};

		CircleOptions options = new CircleOptions();
		options.center(latlng);
		options.strokeWidth(1);
		options.radius(accuracy);
		// In ODM mode the type is ignored and the fixed title and area colours are used.
		if(Utils.isODM){
			options.strokeColor(context.getResources().getColor(R.color.color_title));
			options.fillColor(context.getResources().getColor(R.color.color_area));
		}else{
			options.strokeColor(context.getResources().getColor(strokeColors[type]));
			options.fillColor(context.getResources().getColor(circleColors[type]));
		}
		return options;
	}
	
	/**
	 * 构建定位精度圆圈
	 * */
	public com.baidu.mapapi.map.CircleOptions buildBaiduCircleOptions(com.baidu.mapapi.model.LatLng latlng,int type,float accuracy) {
		int[] circleColors = new int[] {
				R.color.loc_circle_gps,                  
				R.color.loc_circle_agps,
				R.color.loc_circle_wifi,
				R.color.loc_circle_wifi
		};
		int[] strokeColors = new int[] { 
				R.color.loc_line_gps,
				R.color.loc_line_agps,
				R.color.loc_line_wifi,
				R.color.loc_circle_wifi
		};

		com.baidu.mapapi.map.CircleOptions options = new com.baidu.mapapi.map.CircleOptions();
		options.center(latlng);

		// The Baidu circle takes a whole-number radius, so 35.8 becomes 35 by truncation.
		options.radius((int)accuracy);
		if(Utils.isODM){
			options.stroke(new Stroke(1, context.getResources().getColor(R.color.color_title)));
			options.fillColor(context.getResources().getColor(R.color.color_area));
		}else{
			options.stroke(new Stroke(1,context.getResources().getColor(strokeColors[type])));
			options.fillColor(context.getResources().getColor(circleColors[type]));
		}

		return options;
	}

	/**
	 * Returns -2 when the tracker list is null or empty, and -1 when no tracker's imei equals
	 * resultImei. resultImei must be non-null once the list has entries.
	 */
	public int findTrackerIndex(String resultImei){
		if(null!=trackerList&&trackerList.size()>0){
			for (int i=0;i<trackerList.size();i++) {
				if(resultImei.equals(trackerList.get(i).imei)){
					return i;
				}
			}
		}else{
			return -2;
		}

		return -1;
	}
	public void requestAddress(LatLonPoint latLonPoint) {
		// A new GeocodeSearch is built on every call, with this object as listener. The answer
		// comes back through onRegeocodeSearched, not as a return value.
		geocodeSearch = new GeocodeSearch(context.getApplicationContext());
		geocodeSearch.setOnGeocodeSearchListener(this);
		// Searches within 200 metres of the point, with the point given in AMap ("autonavi")
		// coordinates.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,  "autonavi");
		geocodeSearch.getFromLocationAsyn(query);
	}
	
	 /**
     * 测量两点之间的距离
     */
    public float calculateDistance(LatLng latLng, LatLng latLng2) {
        // Straight-line distance in metres between the two points.
        return AMapUtils.calculateLineDistance(latLng, latLng2);
    }
    public boolean isNetworkLocationEnabled() {
		boolean networkState = false;
        LocationManager locationManager
                 = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is checked; the GPS setting does not affect the result.
        networkState = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return networkState;
    }
    
    /**
     * The tracker list only gates the search: an empty list gives "", and otherwise the first
     * wearer whose imei matches is returned. The wearers list must be set.
     */
    public String getWearerName2(String resultImei){
		if(null!=trackerList&&trackerList.size()>0){
			for (int i=0;i<trackerList.size();i++) {
				for (int j = 0; j < wearers.size(); j++) {
					if(resultImei.equals(wearers.get(j).imei)){
						return wearers.get(j).getWearerName();
					}	
				}

			}
		}else{
			return "";
		}

		return "";
	}
	public String getWearerMobile(String resultImei){
		if(null!=trackerList&&trackerList.size()>0){
			for (int i=0;i<trackerList.size();i++) {
				for (int j = 0; j < wearers.size(); j++) {
					if(resultImei.equals(wearers.get(j).imei)){
						return wearers.get(j).mobile;
					}	
				}

			}
		}else{
			return "";
		}

		return "";
	}
	
	
	/**
	 * The default image is decoded again on every call and returned when the tracker list is empty
	 * or no cached head is found.
	 */
	public Bitmap getHeadBitmap(String resultImei){	
		defaultHeadBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.default_img_boy);
		Bitmap head =null;

		if(null!=trackerList&&trackerList.size()>0){
			for (int i=0;i<trackerList.size();i++) {
				for (int j = 0; j < wearers.size(); j++) {
					if(resultImei.equals(wearers.get(j).imei)){
						try{
							// Later matching wearers overwrite head, so the last match's cached
							// image is used.
							head = LoveSdk.mHeadImgMap.get(wearers.get(j).getWearerId());
						}catch(Exception e){
							
						}
					}	
				}

			}
		}
		
		return (null==head)?defaultHeadBitmap:head;
	}
	/**
	 * 我的头像
	 * */
    public BitmapDescriptor getHeadMarker() {
		BitmapDescriptor bitmap;
		// Uses the current wearer's cached head image and turns the inflated layout into an AMap
		// marker bitmap.
		View markerView = MapMarkerUtil.converLayoutGDView(context, LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().currentWearer.getWearerId()));
		bitmap = BitmapDescriptorFactory.fromView(markerView);
		return bitmap;
	}
	public void setTrackerList(List<TrackerLeastData> trackerList) {
		// A null or empty argument falls back to the SDK's stored locations instead of clearing
		// the list.
		if(null!=trackerList&&trackerList.size()>0){
			this.trackerList =trackerList;
		}else{
			this.trackerList = LoveSdk.getLoveSdk().getLocs();
		}
		
	}
	
	public void setMode(String mode) {
		this.mode = mode;
	}
	
	
	public void setWearers(List<Wearer> wearers) {
		// A null or empty argument is ignored and the previous wearer list is kept.
		if(null!=wearers&&wearers.size()>0){
			this.wearers =wearers;
		}
	}
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// 1000 is AMap's success code; any other code leaves the previous city, address and
		// placeName in place.
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
					city = result.getRegeocodeAddress().getCity();
					if(TextUtils.isEmpty(city)){
						// When the city is empty, the province is used as the city value.
						city = result.getRegeocodeAddress().getProvince();
					}

					Log.e(TAG, "getRegeocodeAddress()==>" + result.getRegeocodeAddress().getFormatAddress());
					Log.e(TAG, "getBuilding()==>" + result.getRegeocodeAddress().getBuilding().toString());
					Log.e(TAG, "getDistrict()==>" + result.getRegeocodeAddress().getDistrict().toString());
					Log.e(TAG, "getStreetNumber()==>" + result.getRegeocodeAddress().getStreetNumber().getStreet());
					Log.e(TAG, "getStreetNumber()==>" + result.getRegeocodeAddress().getStreetNumber().getNumber());
					Log.e(TAG, "getTownship()==>" + result.getRegeocodeAddress().getTownship().toString());
					String street = result.getRegeocodeAddress().getStreetNumber().getStreet();
					String number = result.getRegeocodeAddress().getStreetNumber().getNumber();
					String townShip = result.getRegeocodeAddress().getTownship().toString();
					// Builds the district, a full-width comma, and then street plus number, or the
					// township when the street is empty. For example, district "D", street "S",
					// number "5" gives "D，S5".
					address = (result.getRegeocodeAddress().getDistrict()+("，"));
                    if(!TextUtils.isEmpty(street)){
                    	address+=street+number;
                    }else{
                    	address += townShip;
                    }
					// The first POI title is preferred, then the first AOI name. If neither
					// exists, placeName keeps its earlier value, which is "未知" at first.
					if (result.getRegeocodeAddress().getPois()!=null &&result.getRegeocodeAddress().getPois().size()>0) {
						placeName = result.getRegeocodeAddress().getPois().get(0).getTitle();
						Log.e(TAG, "getBuilding()==>" + result.getRegeocodeAddress().getPois().get(0).getTitle());
					}else if (result.getRegeocodeAddress().getAois()!=null &&result.getRegeocodeAddress().getAois().size()>0) {
						placeName = result.getRegeocodeAddress().getAois().get(0).getAoiName();
						Log.e(TAG, "getBuilding()==>" + placeName);
					}
					// The broadcast carries only empty extras, so receivers must read this
					// object's public fields for the result.
					if("offline".equals(mode)){
						SendBroadcasts.sendBoastcasts("com.teldalia.kt.regeocodeom", context, "","","");
					}else{
						SendBroadcasts.sendBoastcasts("com.teldalia.kt.regeocode", context, "","","");
					}

				}
			}
		}
	}

}
