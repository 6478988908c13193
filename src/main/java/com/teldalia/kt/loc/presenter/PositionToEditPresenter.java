/*
 * Handles adding a new location mark for the current wearer or editing an existing one. loadState
 * must run first: it reads the saved name, list index and edit flag, loads the cached marks, and
 * for an existing mark starts an address lookup whose result fills address and the view.
 * setPosition and the lookups keep targetLat, targetLon and address, which openMap uses to centre
 * the map screen and save sends to the server. Replies to the set and update requests come back as
 * broadcasts to the receiver, which the constructor registers and release unregisters.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.LocationMark;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IPositionToEditView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.LocationMobileGMapUtil;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public class PositionToEditPresenter implements GeocodeSearch.OnGeocodeSearchListener {
    private Context context;
    private IPositionToEditView view;
    private GeocodeSearch geocodeSearch;
    private String address;
    private String originalName;
    public static final double DALIAN_LON = 121.523804;
    public static final double DALIAN_LAT = 38.861624;
    private double targetLat;
    private double targetLon;
    private String inputName;
    private List<LocationMark> locationMarks = new ArrayList<>();
    private String wearerId;
    private Wearer wearer;
    private int position;
    private boolean fromPosition = false;
    private int markType = 0;

    /**
     * The receiver is registered right away, so every instance needs a matching release call to
     * unregister it.
     */
    public PositionToEditPresenter(Context context, IPositionToEditView view) {
        this.context = context;
        this.view = view;

        registerReceiver();
    }

    /**
     * Bundle.getDouble returns 0.0 when "lat" or "lon" is missing, and the rest of the class
     * treats a 0 coordinate as no point chosen.
     */
    public void setPosition(String position, Intent data) {
        view.updateEditPosition(position);
        address = position;
        targetLat = data.getExtras().getDouble("lat");
        targetLon = data.getExtras().getDouble("lon");
    }

    /**
     * Opens the Google map screen or the AMap alert screen. A foreign build or key_maptype 1 first
     * needs Play services to report 0 (available), or the method shows a toast and stops. There
     * the Google screen is chosen when the stored map type is 0 or 2; otherwise only 2 picks it.
     * When editing a mark and either target coordinate is 0, the mark's stored lat/lon are passed
     * instead. Otherwise the targets are passed as they are, even 0,0. Example: a domestic build
     * with type 1 and no point picked for mark 3 opens the AMap screen at mark 3's coordinates.
     */
    public void openMap() {
        LoveSdk.getLoveSdk().pendingCount = PreferenceUtil.getMapType(context);
        int mapTypeSetting = Utils.getIntSharedPreferences(context, "key_maptype", 0, SocketManager.loginMethod);
        if (Utils.IS_FOREIGN_VERSION || mapTypeSetting == 1) {
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != 0) {
                view.notifyToast(context.getString(R.string.map_no_google_hint));
                return;
            }
            if (LoveSdk.getLoveSdk().pendingCount == 0 || LoveSdk.getLoveSdk().pendingCount == 2) {
                if (locationMarks != null && locationMarks.size() > 0) {
                    if (0 == targetLat || 0 == targetLon) {
                        if (fromPosition) {
                            view.notify2CommonGMapActivity(locationMarks.get(position).lat, locationMarks.get(position).lon, context.getString(R.string.position_list_title));
                        } else {
                            view.notify2CommonGMapActivity(targetLat, targetLon, context.getString(R.string.position_list_title));
                        }
                    } else {
                        view.notify2CommonGMapActivity(targetLat, targetLon, context.getString(R.string.position_list_title));
                    }
                } else {
                    view.notify2CommonGMapActivity(targetLat, targetLon, context.getString(R.string.position_list_title));
                }
            } else {
                if (locationMarks != null && locationMarks.size() > 0) {
                    if (0 == targetLat || 0 == targetLon) {
                        if (fromPosition) {
                            view.notify2LocationAlertAmapActivity(locationMarks.get(position).lat, locationMarks.get(position).lon);
                        } else {
                            view.notify2LocationAlertAmapActivity(targetLat, targetLon);
                        }
                    } else {
                        view.notify2LocationAlertAmapActivity(targetLat, targetLon);
                    }
                } else {
                    view.notify2LocationAlertAmapActivity(targetLat, targetLon);
                }
            }
        } else {
            if (LoveSdk.getLoveSdk().pendingCount == 2) {
                if (locationMarks != null && locationMarks.size() > 0) {
                    if (0 == targetLat || 0 == targetLon) {
                        if (fromPosition) {
                            view.notify2CommonGMapActivity(locationMarks.get(position).lat, locationMarks.get(position).lon, context.getString(R.string.position_list_title));
                        } else {
                            view.notify2CommonGMapActivity(targetLat, targetLon, context.getString(R.string.position_list_title));
                        }
                    } else {
                        view.notify2CommonGMapActivity(targetLat, targetLon, context.getString(R.string.position_list_title));
                    }
                } else {
                    view.notify2CommonGMapActivity(targetLat, targetLon, context.getString(R.string.position_list_title));
                }
            } else {
                if (locationMarks != null && locationMarks.size() > 0) {
                    if (0 == targetLat || 0 == targetLon) {
                        if (fromPosition) {
                            view.notify2LocationAlertAmapActivity(locationMarks.get(position).lat, locationMarks.get(position).lon);
                        } else {
                            view.notify2LocationAlertAmapActivity(targetLat, targetLon);
                        }
                    } else {
                        view.notify2LocationAlertAmapActivity(targetLat, targetLon);
                    }
                } else {
                    view.notify2LocationAlertAmapActivity(targetLat, targetLon);
                }
            }
        }
    }

    /**
     * Case-sensitive exact match; a null or empty list counts as unique.
     */
    private boolean isNameUnique(String name) {
        if (locationMarks != null && locationMarks.size() > 0) {
            for (int i = 0; i < locationMarks.size(); i++) {
                if (locationMarks.get(i).name.equals(name)) {
                    return false;
                }
            }
        }
        return true;
    }

    // Returns the name of a mark within 200 m of the given point, or null.
    private String findNearbyMarkName(LatLng latLng, boolean excludeSelf) {
        // Distances come from AMapUtils.calculateLineDistance in metres, and 200 m itself counts
        // as nearby. The first hit in list order wins. With excludeSelf, marks sharing the alertID
        // of the mark at position are skipped, so an edited mark never clashes with its own place;
        // this needs position to be a valid index.
        if (excludeSelf) {
            if (locationMarks != null && locationMarks.size() > 0) {
                for (int i = 0; i < locationMarks.size(); i++) {
                    if (locationMarks.get(i).alertID != locationMarks.get(position).alertID &&
                            200 >= AMapUtils.calculateLineDistance(latLng, new LatLng(locationMarks.get(i).lat, locationMarks.get(i).lon))) {
                        return locationMarks.get(i).name;
                    }
                }
            }
        } else {
            if (locationMarks != null && locationMarks.size() > 0) {
                for (int i = 0; i < locationMarks.size(); i++) {
                    if (200 >= AMapUtils.calculateLineDistance(latLng, new LatLng(locationMarks.get(i).lat, locationMarks.get(i).lon))) {
                        return locationMarks.get(i).name;
                    }
                }
            }
        }

        return null;
    }

    // Receives the results of location mark requests and address lookups.
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        // A set or update reply with status "0" shows success, closes the screen and re-queries
        // marks of markType so the cached list catches up. Any other status only dismisses the
        // dialog. A "msg" extra is shown for every action.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.locmarkset")) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    view.notifyToast(context.getString(R.string.position_setting_success));
                    view.notifyToBack();
                    if (wearer != null) {
                        SocketManager.addLocMarkQueryPkg(wearer.getWearerId(), markType, false, false);
                    }
                }
            } else if (action.equals("com.teldalia.kt.locmarkupdate")) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    view.notifyToast(context.getString(R.string.position_update_success));
                    view.notifyToBack();
                    if (wearer != null) {
                        SocketManager.addLocMarkQueryPkg(wearer.getWearerId(), markType, false, false);
                    }
                }
            } else if (action.equals("com.teldalia.kt.mobileaddress")) {
                // The status extra carries the tag given to loadAddressAsync. Only this screen's
                // tag is accepted, and only while editing a mark.
                String result = intent.getStringExtra("status");
                if (result.equals("PositionToEditActivity")) {
                    if (fromPosition) {
                        if (locationMarks != null && locationMarks.size() > 0) {
                            // The result is kept in the field, so the address that save() sends is
                            // this result.
                            address = LocationMobileGMapUtil.getAddress();
                            view.updateEditPosition(address);
                        }
                    }
                }
            }

            String errMsg = intent.getStringExtra("msg");
            if (errMsg != null && !errMsg.isEmpty()) {
                view.notifyToast(errMsg);
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.locmarkset");
        filter.addAction("com.teldalia.kt.locmarkupdate");
        filter.addAction("com.teldalia.kt.mobileaddress");
        context.registerReceiver(resultReceiver, filter);
    }

    /**
     * Builds the GeocodeSearch on a new thread and issues an asynchronous query with a 200 m
     * radius in AMap coordinates. The answer arrives in onRegeocodeSearched because this presenter
     * is the listener. Each call replaces the geocodeSearch field.
     */
    private void reverseGeocode(final LatLng latLng) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                geocodeSearch = new GeocodeSearch(context);
                geocodeSearch.setOnGeocodeSearchListener(PositionToEditPresenter.this);
                LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
                geocodeSearch.getFromLocationAsyn(query);
            }
        }).start();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only result code 1000 is used. If the result has no formatted address, the address
        // already held (for example from setPosition) is shown again. The view check covers a
        // callback arriving after release.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                address = result.getRegeocodeAddress().getFormatAddress();
            }

            if (address != null && view != null) {
                view.updateEditPosition(address);
            }
        }
    }

    /**
     * Forward geocoding is never requested, so nothing is handled here.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    /**
     * Must run before save or openMap, because it sets wearer, wearerId and locationMarks. It
     * needs a non-null current wearer. markType stays 0 in this class, so only type-0 marks are
     * loaded. The restored position must index into that list.
     */
    public void loadState(Bundle states) {

        if (states != null) {
            if (states.containsKey("name")) {
                originalName = states.getString("name");
            }

            if (states.containsKey("position")) {
                position = states.getInt("position");
            }

            if (states.containsKey("fromPosition")) {
                fromPosition = states.getBoolean("fromPosition");
            }

        }

        wearer = LoveSdk.getLoveSdk().currentWearer;
        wearerId = wearer.getWearerId();
        locationMarks = LoveSdk.getLoveSdk().trackerData.getLocationMarks(wearerId, markType);
        if (fromPosition && locationMarks != null && locationMarks.size() > 0) {
            // Only a mark with both coordinates non-zero is looked up. Foreign builds answer
            // through the mobileaddress broadcast; other builds answer through
            // onRegeocodeSearched.
            if (0 != locationMarks.get(position).lat && 0 != locationMarks.get(position).lon) {
                LatLng latLng = new LatLng(locationMarks.get(position).lat, locationMarks.get(position).lon);
                if (Utils.IS_FOREIGN_VERSION) {
                    LocationMobileGMapUtil map = new LocationMobileGMapUtil(context);
                    map.loadAddressAsync(locationMarks.get(position).lat, locationMarks.get(position).lon, "PositionToEditActivity");
                } else {
                    reverseGeocode(latLng);
                }
            }
        }

        updateNameView();
    }

    /**
     * Only an existing mark gets its name pre-filled; a new mark starts blank.
     */
    private void updateNameView() {
        if (fromPosition) {
            view.updateEditName(originalName);
        }
    }

    /**
     * After this, context and view are null, so calls that use them must not follow.
     */
    public void release() {
        context.unregisterReceiver(resultReceiver);
        context = null;
        view = null;
    }

    /**
     * The network check comes before any validation, so an offline save shows only the network
     * error.
     */
    public void save(String name) {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        inputName = name;
        if (!TextUtils.isEmpty(inputName)) {
            // Editing: when no new point was picked (both targets 0), the mark keeps its stored
            // coordinates. Checks run in order: a name containing '&' is refused, a changed name
            // must be unique, and no other mark may lie within 200 m. The update then keeps the
            // mark's alertID, wearer, type, icon and notice state, and sends the current address.
            // Example: saving "Home" unchanged skips the uniqueness check.
            if (fromPosition) {
                if (0 == targetLat && 0 == targetLon) {
                    targetLat = locationMarks.get(position).lat;
                    targetLon = locationMarks.get(position).lon;
                }
                if (inputName.contains("&")) {
                    view.notifyToast(context.getString(R.string.position_editname_hint));
                } else if (!originalName.equals(inputName) && !isNameUnique(inputName)) {
                    view.notifyToast(context.getString(R.string.position_editname_hint2));
                } else if (null != findNearbyMarkName(new LatLng(targetLat, targetLon), true)) {
                    view.notifyToast(inputName + String.format(context.getString(R.string.position_address_hint), findNearbyMarkName(new LatLng(targetLat, targetLon), true)));
                } else {
                    view.notifyShowDialog(context.getString(R.string.common_loading));
                    boolean isNoticeOn = false;
                    if (locationMarks.get(position).notice != null) {
                        isNoticeOn = locationMarks.get(position).notice.enabled;
                    }
                    SocketManager.addLocMarkUpdatePkg(locationMarks.get(position).alertID, locationMarks.get(position).wearerId, locationMarks.get(position).markType, locationMarks.get(position).markIcon,
                            inputName, targetLat, targetLon, address, isNoticeOn);
                }
            } else {
                // Adding: the name must pass RegExp and be unique, and a point must have been
                // picked (0,0 shows hint1). Every existing mark counts in the proximity check. The
                // set request sends icon 0 and notice off.
                if (!RegExp.StringEditRegExp(inputName)) {
                    view.notifyToast(context.getString(R.string.position_editname_hint));
                } else if (!isNameUnique(inputName)) {
                    view.notifyToast(context.getString(R.string.position_editname_hint2));
                } else if (0 == targetLat && 0 == targetLon) {
                    view.notifyToast(context.getString(R.string.position_list_hint1));
                } else if (null != findNearbyMarkName(new LatLng(targetLat, targetLon), false)) {
                    view.notifyToast(inputName + String.format(context.getString(R.string.position_address_hint), findNearbyMarkName(new LatLng(targetLat, targetLon), false)));
                } else {
                    view.notifyShowDialog(context.getString(R.string.common_loading));
                    SocketManager.addLocMarkSetPkg(wearerId, inputName, markType, 0, targetLat, targetLon, address, false);
                }
            }
        } else {
            view.notifyToast(context.getString(R.string.position_editname_hint3));
        }
    }
}
