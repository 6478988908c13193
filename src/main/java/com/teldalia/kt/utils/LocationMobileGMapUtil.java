/*
 * Tracks the device's own position through the platform LocationManager, turns it into an address,
 * and announces results with app broadcasts. The constructor registers GPS and network updates.
 * The first accepted fix is stored in static fields and posted to the Handler. Its finishLocating
 * step stops updates, starts a worker that reverse-geocodes over HTTP and stores the text in
 * addressName, and broadcasts that a position is ready. A second path runs the platform Geocoder
 * on a worker and lets the Handler format the first result. The getters are static, so every
 * instance shares the latest position and address.
 */
package com.teldalia.kt.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.teldalia.kt.loc.data.response.BaiduLocationBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

/**
 * 手机自身定位类
 */
public class LocationMobileGMapUtil {
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the
	 * constructing thread. The constructor therefore has to run on a thread with a Looper, and all
	 * finishLocating and address formatting runs on that thread.
	 */
	public Handler handler;
	private Context context;
	/**
	 * In milliseconds: 1000 * 60 * 2 = 120000, compared against the difference of two
	 * Location.getTime values in isBetterLocation.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	/**
	 * Starts true and is set true again whenever a fix is rejected; LocGMapMobileThread restarts
	 * updates only while it is true.
	 */
	private boolean waitingForFix = true;
	/**
	 * Message.what codes for the handler: 1 triggers finishLocating and 2 triggers formatting of
	 * addresses.
	 */
	private int locateMessage = 1;
	private int retryCount = 0;
	private int addressMessage = 2;
	/**
	 * Written by the GetAddressThread worker and read on the Handler thread when message 2
	 * arrives, so the handler sees whatever list the latest geocoding run assigned.
	 */
	private List<Address> addresses = new ArrayList<>();
	private Location lastLocation = null;
	private LocationManager locationManager;
	/**
	 * These fields are static, so the address, coordinates and LatLng are shared by every instance
	 * and persist until overwritten.
	 */
	private static String addressName;
	private static double mMobileLng;
	private static double mMobileLat;
	private static LatLng mMobileLatLng;

	public LocationMobileGMapUtil(Context context) {
		this.context = context;
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == locateMessage) {
					finishLocating();
				} else if ((msg.what == addressMessage) && (addresses != null) && (addresses.size() > 0)) {
					broadcastAddress(
							String.format("%s %s%s%s%s",
									new Object[] { addresses.get(0).getSubThoroughfare() == null ? "" : addresses.get(0).getSubThoroughfare(),
											addresses.get(0).getThoroughfare() == null ? "" : addresses.get(0).getThoroughfare(),
											addresses.get(0).getSubLocality() == null ? "" : addresses.get(0).getSubLocality(),
											addresses.get(0).getLocality() == null ? "" : addresses.get(0).getLocality(),
											addresses.get(0).getCountryName() == null ? "" : addresses.get(0).getCountryName(),
											addresses.get(0).getMaxAddressLineIndex() > 0 ? addresses.get(0).getAddressLine(0) : ""}),
							"");
				}
				super.handleMessage(msg);
			}
		};
		// Fallback position that getLatLng returns until both stored coordinates are non-zero.
		mMobileLatLng = new LatLng(39.904983D, 116.427287D);
		// Called last, so the handler and the fallback position already exist before any fix can
		// arrive.
		startLocationUpdates();
	}

	/**
	 * X509TrustManager that hands each check to the platform default trust manager, which it looks
	 * up again on every call.
	 */
	private static TrustManager myX509TrustManager = new X509TrustManager() {
		private X509TrustManager platformTrustManager() throws CertificateException {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the system default trust store.
				tmf.init((KeyStore) null);
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						return (X509TrustManager) tm;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			// Reached when the factory yields no X509TrustManager. Lookup failures are also
			// rethrown as CertificateException, so callers of the check methods see one exception
			// type.
			throw new CertificateException("No X509TrustManager available");
		}
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			platformTrustManager().checkClientTrusted(chain, authType);
		}
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			platformTrustManager().checkServerTrusted(chain, authType);
		}
		public X509Certificate[] getAcceptedIssuers() {
			try {
				return platformTrustManager().getAcceptedIssuers();
			} catch (CertificateException e) {
				// getAcceptedIssuers cannot throw a checked exception, so a failed lookup yields
				// an empty array instead.
				return new X509Certificate[0];
			}
		}
	};

	/**
	 * Returns true only when a permission request was actually issued, and the caller should then
	 * wait for onRequestPermissionsResult with request code 1003. Returns false when both
	 * permissions are already granted or CheckVersion.isVersion23() is false; in those cases
	 * nothing is requested.
	 */
	public boolean requestLocationPermission(Activity context) {
		final String[] permissionsList = new String[]{
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION
		};

		boolean isNeedRequestLocationPermission = false;
		if (CheckVersion.isVersion23()) {
			List<String> requestList = new ArrayList<>();
			for (int i = 0; i < permissionsList.length; i++) {
				if (context.checkSelfPermission(permissionsList[i]) != PackageManager.PERMISSION_GRANTED) {
					requestList.add(permissionsList[i]);
				}
			}
			if (requestList.size() > 0) {
				isNeedRequestLocationPermission = true;
				context.requestPermissions(requestList.toArray(new String[requestList.size()]), 1003);
			}
		}
		return isNeedRequestLocationPermission;
	}
	/**
	 * Receives updates from every provider registered in startLocationUpdates.
	 */
	LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (isBetterLocation(location, lastLocation)) {
				waitingForFix = false;
				// A fix whose latitude or longitude is exactly 0.0 is treated as no fix: the
				// stored coordinates stay unchanged and waiting continues.
				if ((location.getLatitude() != 0.0D) && (location.getLongitude() != 0.0D)) {
					mMobileLat = location.getLatitude();
					mMobileLng = location.getLongitude();
					// Posting to the Handler moves finishLocating onto the Looper thread.
					handler.sendEmptyMessage(locateMessage);
				}else{
					waitingForFix = true;
				}
			}else{
				waitingForFix = true;
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Writes the static field through an instance; getLatLng replaces this value whenever both
	 * stored coordinates are non-zero.
	 */
	public void setMobileLatLng(LatLng mMobileLatLng) {
		this.mMobileLatLng = mMobileLatLng;
	}

	/**
	 * Decides in order. A missing previous location accepts the new one. A fix more than two
	 * minutes newer is accepted and one more than two minutes older is rejected. Otherwise
	 * accuracy (a smaller getAccuracy radius is better) and recency decide. Example: a fix 30 s
	 * newer with 50 m accuracy against 20 m gives accuracyDelta 30. That is less accurate but not
	 * by more than 200, so it is accepted only when both fixes share a provider.
	 */
	private boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation == null) {
			return true;
		}

		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;

		// If it's been more than two minutes since the current location, use the new location
		if (isSignificantlyNewer) {
			return true;
			// If the new location is more than two minutes older, reject it
		} else if (isSignificantlyOlder) {
			return false;
		}

		// The cast truncates toward zero, so 20.4 m against 20.0 m gives 0 and counts as neither
		// more nor less accurate.
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		boolean isFromSameProvider = isSameProvider(location.getProvider(),
				currentBestLocation.getProvider());

		if (isMoreAccurate) {
			return true;
		} else if (isNewer && ! isLessAccurate) {
			return true;
		} else if (isNewer && ! isSignificantlyLessAccurate && isFromSameProvider) {
			return true;
		}
		return false;
	}

	/**
	 * Null-tolerant comparison: two null providers match, but a single null does not.
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}


	/**
	 * Simply requests active updates from all available providers. Fresh locations
	 * are then handled from within the LocationListener's onLocationChanged method.
	 */
	private void startLocationUpdates() {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) return;
		List<String> providers = locationManager.getAllProviders();
		if (providers.isEmpty()) {
			return ;
		}
		// GPS is requested only when fine or coarse permission is granted, checked against
		// SocketManager.context. Without either, the method returns before the network provider is
		// registered.
		if(providers.contains(LocationManager.GPS_PROVIDER)) {
			if (ContextCompat.checkSelfPermission(SocketManager.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(SocketManager.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				// minTime 0 and minDistance 0 ask for every update the provider produces; updates
				// stop only when finishLocating calls removeUpdates.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0F, locationListener);
			} else {
				return;
			}
		}
		if(providers.contains(LocationManager.NETWORK_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0F, locationListener);
		}

	}

	/**
	 * 给定经纬度 通过Geocoding搜索地址
	 */
	public class GetAddressThread implements Runnable {
		private double latitude;
		private double longitude;

		public GetAddressThread(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}

		/**
		 * Runs the platform Geocoder on the calling thread, so it belongs on a worker. It asks for
		 * at most one result and posts message 2 only when one is found; any exception is printed
		 * and nothing is posted.
		 */
		public void run() {
			try {
				Geocoder g = new Geocoder(context);
				addresses = new ArrayList();
				addresses.clear();
				addresses = g.getFromLocation(this.latitude, this.longitude, 1);
				//获取到地址后交给handler处理
				if ((addresses != null) && (addresses.size() > 0)) {
					handler.sendEmptyMessage(addressMessage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the text in the static addressName before broadcasting the action with source, so
	 * receivers can read it through getAddress.
	 */
	private void broadcastAddress(String address, String source) {
		addressName = address;
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.mobileaddress", context, source, "");
	}

	public static String getAddress() {
		if (addressName != null) {
			return addressName;
		}
		return null;
	}

	/**
	 * Updates are removed first so later fixes cannot rerun this path. The LatLng is rebuilt from
	 * the coordinates just stored, and the address lookup runs on a new thread. The position
	 * broadcast goes out without waiting for the address.
	 */
	private void finishLocating() {
		locationManager.removeUpdates(locationListener);
		mMobileLatLng = new LatLng(mMobileLat, mMobileLng);
		new Thread(new GetLocAddressThread(mMobileLat, mMobileLng,"LocationMobileGMapUtil")).start();
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.locmobile", context);
	}

	private static String getLanguages() {
		String strlanguage = getLanguageEnv();
		if ((strlanguage != null) && (strlanguage.trim().equals("zh-CN"))) {
			return "zh-CN";
		}
		if ((strlanguage != null) && (strlanguage.trim().equals("zh-TW"))) {
			return "zh-TW";
		}
		return strlanguage;
	}

	/**
	 * Builds a language tag from the default Locale. "zh" with country "CN" or "TW" (compared in
	 * lower case) becomes "zh-CN" or "zh-TW". Anything else returns only the language code, for
	 * example "zh" for Hong Kong or "en" for en_US.
	 */
	private static String getLanguageEnv() {
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry().toLowerCase();
		if ("zh".equals(language)) {
			if ("cn".equals(country))
				language = "zh-CN";
			else if ("tw".equals(country)) {
				language = "zh-TW";
			}
		}
		return language;
	}

	/**
	 * Prefers the coordinates from the latest fix and rebuilds mMobileLatLng when both are
	 * non-zero. Otherwise it returns the last LatLng set by the constructor, finishLocating or
	 * setMobileLatLng.
	 */
	public static LatLng getLatLng() {
		if (mMobileLat != 0 && mMobileLng != 0) {
			mMobileLatLng = new LatLng(mMobileLat, mMobileLng);
		}
		return mMobileLatLng;
	}


	/**
	 * Each call starts a new thread; the address arrives by broadcast with UUID as its source, not
	 * as a return value.
	 */
	public void loadAddressAsync(double lat, double lon,String UUID) {
		new Thread(new GetLocAddressThread(lat, lon, UUID)).start();
	}

	/**
	 * Blocking HTTP call, so it must run off the main thread. Returns formatted_address on HTTP
	 * 200 and "wrong location" for any other status. Returns "" if any step throws, including a
	 * missing nested JSON field, and null only for a null latlng.
	 */
	private static String loadGoogleLocation(LatLng latlng) {
		if (latlng == null) return null;
		String url = Utils.getMapApiUrlStr() + "reverse_geocoding/v3/?ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE&output=json&coordtype=gcj02ll&location=" + latlng.latitude + "," + latlng.longitude;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Only the connect phase is bounded, at 60 s; no read timeout is set.
			conn.setConnectTimeout(60000);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			if (code == 200) {
				InputStream inputStream = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(inputStream);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				// Reads the body one byte at a time into a growable buffer that starts at 50
				// bytes, then decodes it all as UTF-8.
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				bis.close();
				String result = EncodingUtils.getString(baf.toByteArray(), "UTF-8");
				BaiduLocationBean bean = new Gson().fromJson(result, BaiduLocationBean.class);
				// This city, district, street and street-number text feeds only the log line
				// below, which Log drops in release builds.
				String addressText = bean.result.addressComponent.city + "," + bean.result.addressComponent.district+","+bean.result.addressComponent.street+bean.result.addressComponent.street_number;
				if (addressText != null && !addressText.equals("")){
					Log.i("location", "去指定网站加载位置数据   addressText== " + addressText);
				}else{
					String addressText2 = bean.result.formatted_address;
					Log.i("location", "去指定网站加载位置数据   addressText== " + "null");
				}
				return bean.result.formatted_address;
			} else {
				return "wrong location";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public class GetLocAddressThread implements Runnable {
		private double latitude;
		private double longitude;
		private String source = "LocationGMapActivity";
		private boolean active = true;

		GetLocAddressThread(double latitude, double longitude, String source) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.source = source;
		}

		/**
		 * Whatever loadGoogleLocation returns, including "wrong location" or "", is stored and
		 * broadcast with this source.
		 */
		public void run() {
			try {
				LatLng latlng = new LatLng(latitude, longitude);
				broadcastAddress(loadGoogleLocation(latlng), source);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 定位5次
	 *
	 */
	public class LocGMapMobileThread implements Runnable {
		public LocGMapMobileThread() {
		}

		/**
		 * Each run restarts updates while no fix has been accepted, at most five times; the caller
		 * schedules the runs. Example: with no fix, runs 1 to 5 register updates again and run 6
		 * only resets retryCount to 0, as does any run after a fix.
		 */
		public void run() {
			try {
				if ((waitingForFix) && (retryCount < 5)) {
					retryCount += 1;
					startLocationUpdates();
				} else {
					retryCount = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
