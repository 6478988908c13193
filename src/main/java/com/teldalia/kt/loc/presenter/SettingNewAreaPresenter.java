/*
 * Drives a map screen for editing one geofence for the current wearer. init reads the wearer's
 * last known position from a shared cache or requests one over the socket, then requests the fence
 * list. Replies arrive as broadcasts to the receiver, which feeds fence data into onFenceLoaded
 * and position updates into moveToTrackerLocation. As the user moves the map or the radius slider,
 * onCenterChanged and updateRadius replace the circle and center-marker overlays and decide
 * whether the save icon shows, and saveArea sends a create or update packet. setBaiduMap must come
 * before init, because init may draw the wearer marker at once, and release must come last, since
 * it unregisters the receiver that the constructor registers.
 */
package com.teldalia.kt.loc.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.LocTypeData;
import com.teldalia.kt.loc.data.NewGenfenceListData;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.response.NewGenfenceData;
import com.teldalia.kt.loc.inf.ISettingNewAreaView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.LocationAMapUtil;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.MapMarkerUtil;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SettingNewAreaPresenter {

    private Context context;
    private Activity activity;
    private ISettingNewAreaView view;

    private GeoCoder geoCoder;

    private BitmapDescriptor centerIcon;
    private Marker centerMarker;
    private Marker wearerMarker;
    private Circle radiusCircle;

    /**
     * Last known wearer coordinates; the pair 0,0 is read as no fix in both init and
     * moveToTrackerLocation.
     */
    private double lat = 0;
    private double lon = 0;

    private LatLng centerLatLng;
    private LatLng geoCodePoint;
    private BaiduMap baiduMap;
    private MapStatus.Builder statusBuilder;
    private int zoomLevel = 15;
    private int screenWidth;
    private int screenHeight;
    /**
     * Circle radius in meters, default 100; set by updateRadius and sent as fence.distance by
     * saveArea.
     */
    private int radius = 100;
    private LocationAMapUtil aMapUtil;
    private String address;
    /**
     * Center of the loaded fence, used to judge whether the user has moved the center far enough
     * to offer saving.
     */
    private LatLng savedLatLng;
    /**
     * Current center of the drawn circle; updateRadius does nothing while this is null.
     */
    private LatLng circleCenter;
    /**
     * Stays true until onFenceLoaded receives at least one fence, and is reset to true by init and
     * by an empty fence list.
     */
    private boolean isNewArea = true;

    /**
     * Lifts the center icon by a third of its bitmap height.
     */
    private int markerYOffset;
    private LocTypeData lastLoc;
    private NewGenfenceData fence;
    private Wearer wearer;

    public final static int step1 = 3;
    public final static int step2 = 25;
    public final static int step3 = 50;
    public final static int step4 = 75;
    public final static int step5 = 97;

    /**
     * The receiver is registered here rather than in init, so every instance must later be paired
     * with release.
     */
    public SettingNewAreaPresenter(Context context, WindowManager manager, Activity activity, ISettingNewAreaView view) {
        this.circleCenter = null;
        this.savedLatLng = null;
        this.geoCoder = null;
        this.context = context;
        this.activity = activity;
        this.view = view;
        screenWidth = manager.getDefaultDisplay().getWidth();
        screenHeight = manager.getDefaultDisplay().getHeight();
        registerReceivers();
    }

    /**
     * Draws only when a current wearer exists and the point is not 0,0; in any other case it
     * returns the wearerMarker field unchanged. The icon is built by turning the wearer's head
     * image, looked up by wearer id, into a view and then a bitmap descriptor.
     */
    private Marker addWearerMarker(LatLng point) {
        if (LoveSdk.getLoveSdk().currentWearer != null) {
            if (point != null && (point.latitude != 0 || point.longitude != 0)) {
                View markerView = MapMarkerUtil.converLayoutGDView(context, LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().currentWearer.getWearerId()));
                BitmapDescriptor wearerIcon = BitmapDescriptorFactory.fromView(markerView);
                MarkerOptions markerOptions = new MarkerOptions()
                        .animateType(MarkerOptions.MarkerAnimateType.none)
                        .position(point).perspective(true).draggable(false).icon(wearerIcon);
                wearerMarker = (Marker) baiduMap.addOverlay(markerOptions);
            }
        }
        return wearerMarker;
    }

    /**
     * Refreshes lat and lon from the tracker cache by IMEI; if they are still 0,0 it falls back to
     * the phone's own position, copying latitude and longitude directly into a Baidu LatLng. The
     * old wearer marker is removed first so only one is shown, and the camera moves only in
     * new-area mode, so an existing fence keeps the view on the fence.
     */
    private void moveToTrackerLocation() {
        TrackerLeastData temp = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei);
        if (null != temp) {
            lastLoc = temp.loc;
            lat = temp.loc.getLat();
            lon = temp.loc.getLon();
        }
        // Example: no cache entry for this IMEI and lat, lon still 0, so the phone position
        // becomes centerLatLng.
        if (lat == 0 && lon == 0) {
            com.amap.api.maps.model.LatLng latLng = LocationMobileAMapUtil.getInstance().getLatLng();
            centerLatLng = new LatLng(latLng.latitude, latLng.longitude);
        } else {
            centerLatLng = new LatLng(lat, lon);
        }
        if (wearerMarker != null) {
            wearerMarker.remove();
        }
        wearerMarker = addWearerMarker(centerLatLng);
        if (isNewArea) {
            statusBuilder = new MapStatus.Builder();
            statusBuilder.target(centerLatLng).zoom(zoomLevel);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()));
        }
    }

    /**
     * RECEIVER_NOT_EXPORTED exists only from API 33, so older versions use the two-argument form.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.newgenfencequery");
        intentFilter.addAction("com.teldalia.kt.newgenfenceset");
        intentFilter.addAction("com.teldalia.kt.newgenfenceupdate");
        intentFilter.addAction("com.teldalia.kt.trackerldget");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Returns null when the file is missing, and BitmapFactory also returns null for data it
     * cannot decode; the stream is closed in the finally block on every path.
     */
    public Bitmap loadBitmapFromFile(String filePath) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            return BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requires a circle to have been drawn; centerMarker is null until onCenterChanged or
     * updateRadius creates it.
     */
    public LatLng getCenterMarkerPosition() {
        return centerMarker.getPosition();
    }

    public Wearer getWearer() {
        return wearer;
    }

    /**
     * Only the first map is kept; later calls are ignored.
     */
    public void setBaiduMap(BaiduMap baiduMap) {
        if (this.baiduMap == null) {
            this.baiduMap = baiduMap;
        }
    }

    /**
     * 加载位置定位点
     */
    private void reloadLocation() {
        moveToTrackerLocation();
    }

    /**
     * Without a wearer or IMEI, nothing after the listener setup runs and wearer stays null, so
     * isAreaEnabled, saveArea and requestFenceInfo must not be called afterwards.
     */
    public void init() {
        centerIcon = BitmapDescriptorFactory.fromResource(R.drawable.dzzl_centre);
        geoCoder = GeoCoder.newInstance();

        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

            }
        });

        isNewArea = true;
        wearer = LoveSdk.getLoveSdk().currentWearer;
        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            // Phone locating starts here so moveToTrackerLocation has a fallback position when the
            // tracker has none.
            LocationMobileAMapUtil.getInstance().startLocating();
            aMapUtil = new LocationAMapUtil(context);
            if (LoveSdk.getLoveSdk().trackerLeastMap != null && LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei) != null) {
                TrackerLeastData temp = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei);
                if (null != temp) {
                    lastLoc = temp.loc;
                    lat = temp.loc.getLat();
                    lon = temp.loc.getLon();
                }
                // A cached 0,0 counts as no fix, so a fresh location is requested and the marker
                // is drawn later when the trackerldget broadcast arrives.
                if (lat == 0 && lon == 0) {
                    SocketManager.addTrackerLDGetPkg(wearer.imei);
                } else {
                    reloadLocation();
                }
            } else {
                SocketManager.addTrackerLDGetPkg(wearer.imei);
            }
            // The dialog opened here is dismissed by the receiver when the newgenfencequery reply
            // arrives.
            view.notifyShowDialog(context.getString(R.string.setting));
            SocketManager.addGeofenceGetPkg(wearer.imei);

            // A stored value of 1 turns the switch on and 0 turns it off; any other value leaves
            // it as it was.
            if (Utils.getPositionkey(context, wearer.id, wearer.imei, 0, "key_area_on") == 1) {
                view.updateAreaOnOffBackGround(true);
            } else if (Utils.getPositionkey(context, wearer.id, wearer.imei, 0, "key_area_on") == 0) {
                view.updateAreaOnOffBackGround(false);
            }
        }
    }

    public boolean isNewAreaMode() {
        return isNewArea;
    }

    /**
     * Reads the locally stored switch value, not fence.enabled, and needs a wearer set by init.
     */
    public boolean isAreaEnabled() {
        return Utils.getPositionkey(context, wearer.id, wearer.imei, 0, "key_area_on") == 1;
    }

    /**
     * 加载设备位置
     */
    public void moveToCenter() {
        // Uses centerLatLng, which is set only by moveToTrackerLocation.
        statusBuilder = new MapStatus.Builder();
        statusBuilder.target(centerLatLng).zoom(zoomLevel);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()));
    }

    /**
     * Context and view are nulled at the end, so any later call that uses them, including a second
     * release, fails.
     */
    public void release() {
        if (centerIcon != null) {
            centerIcon.recycle();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    /**
     * 开关地理围栏，并更新后台
     */
    public void toggleArea() {
        // 开关地理围栏
        if (null != fence) {
            // Flips enabled between 0 and 1; other values are left alone, but an update packet is
            // still sent. The newgenfenceupdate reply passes the resulting enabled value on to the
            // view.
            if (fence.enabled == 0) {
                fence.enabled = 1;
                onAreaEnabled();
            } else if (fence.enabled == 1) {
                fence.enabled = 0;
            }
            view.notifyShowDialog(context.getString(R.string.setting));
            SocketManager.addGeofenceUpdatePkg(fence);
        }
    }

    private void onAreaEnabled() {
    }

    /**
     * Only the first fence in the list is used. Example: distance 200 at 31.2, 121.4 sets
     * circleCenter and savedLatLng, draws a 200 m circle, and sets the slider and the title to
     * 200. A fence with distance 0 draws nothing, and one with either coordinate at 0 leaves
     * circleCenter unset, so updateRadius returns early.
     */
    public void onFenceLoaded(List<NewGenfenceData> list) {
        if (list != null && list.size() > 0) {
            fence = list.get(0);
            isNewArea = false;
            if (!TextUtils.isEmpty(fence.address)) {
                view.updateLocMoveView(fence.address);
            }
            if (fence.distance != 0) {
                // Both coordinates must be non-zero; one zero value is treated as no center.
                if (fence.latitude != 0.0 && fence.longitude != 0.0) {
                    circleCenter = new LatLng(fence.latitude, fence.longitude);
                    savedLatLng = new LatLng(fence.latitude, fence.longitude);
                }
                updateRadius(fence.distance);
                view.updateRadioBar(fence.distance);
                view.updateRadioTitle(fence.distance + context.getString(R.string.dzzl_hint7));
            }
            if (fence.enabled == 1) {
                view.updateAreaOnOffBackGround(true);
            } else if (fence.enabled == 0) {
                view.updateAreaOnOffBackGround(false);
            }
        } else {
            fence = null;
            isNewArea = true;
            view.updateAreaOnOffBackGround(false);
            view.updateLocMoveView(address);
            view.updateRightIconVisibility(false);
        }
    }

    /**
     * With no loaded fence, a new one is built with remindType 1, enabled 1, and a name made of
     * the IMEI plus a fixed suffix, then sent as a set packet; otherwise the loaded fence is
     * changed and sent as an update. The replies arrive as newgenfenceset and newgenfenceupdate.
     * Coordinates are copied only when circleCenter is known.
     */
    public void saveArea() {
        if (fence == null) {
            fence = new NewGenfenceData();
            fence.name = wearer.imei + "\u7535\u5b50\u6805\u680f";
            fence.remindType = 1;
            fence.enabled = 1;
            fence.address = address;
            fence.distance = radius;
            fence.imei = wearer.imei;
            if (circleCenter != null) {
                fence.latitude = circleCenter.latitude;
                fence.longitude = circleCenter.longitude;
            }
            SocketManager.addGeofenceSetPkg(fence);
        } else {
            fence.address = address;
            fence.distance = radius;
            if (circleCenter != null) {
                fence.latitude = circleCenter.latitude;
                fence.longitude = circleCenter.longitude;
            }
            SocketManager.addGeofenceUpdatePkg(fence);
        }
        // Passes the IMEI, a "lat,lon" string and the radius to the view after either packet is
        // queued.
        view.addAliosDataEvent(wearer.imei, fence.latitude + "," + fence.longitude, fence.distance);
    }

    public void requestFenceInfo() {
        SocketManager.addGeofenceGetPkg(wearer.imei);
    }


    /**
     * The radius parameter shadows the field and only decides whether the save icon shows; the
     * circle is always drawn with the field value. Example: with a saved center, a move of 30 m
     * hides the icon and a move of 80 m shows it. In new-area mode, a parameter of 0 also hides
     * it.
     */
    public void onCenterChanged(LatLng latLng, boolean fencesChanged, int radius) {
        // 判断是否拖移了地图定位点
        circleCenter = latLng;

        double distance = DistanceUtil.getDistance(circleCenter, savedLatLng);
        if (savedLatLng != null && distance < 50) {
            view.updateRightIconVisibility(false);
        } else if (isNewArea && radius == 0) {
            view.updateRightIconVisibility(false);
        } else {
            view.updateRightIconVisibility(true);
        }

        // 假如拖移过地图，则地图上已经存在了圆形，需要清除
        if (fencesChanged) {

            if (radiusCircle != null) {
                radiusCircle.remove();
            }
            if (centerMarker != null) {
                centerMarker.remove();
            }
            OverlayOptions oo = new CircleOptions().center(circleCenter)
                    .radius(this.radius)
                    .fillColor(context.getResources().getColor(R.color.color_dzzl_2))
                    .stroke(new Stroke(1, context.getResources().getColor(R.color.color_dzzl_1)));

            radiusCircle = (Circle) baiduMap.addOverlay(oo);

            centerIcon = BitmapDescriptorFactory.fromResource(R.drawable.dzzl_centre);
            markerYOffset = centerIcon.getBitmap().getHeight() / 3;
            OverlayOptions ooMarker = new MarkerOptions()
                    .animateType(MarkerOptions.MarkerAnimateType.none)
                    .position(circleCenter).perspective(true).yOffset(markerYOffset).draggable(false).icon(centerIcon);
            centerMarker = (Marker) baiduMap.addOverlay(ooMarker);

            if (centerLatLng != null) {
                geoCodePoint = new LatLng(centerLatLng.latitude, centerLatLng.longitude);
            }
            // Coordinates are compared exactly; landing exactly on the saved center returns early,
            // skipping the reverse geocode and the wearer-marker redraw.
            if (savedLatLng != null) {
                if (centerMarker.getPosition().latitude == savedLatLng.latitude &&
                        centerMarker.getPosition().longitude == savedLatLng.longitude) {
                    return;
                }
                geoCodePoint = new LatLng(centerMarker.getPosition().latitude, centerMarker.getPosition().longitude);
            } else {
                geoCodePoint = new LatLng(centerMarker.getPosition().latitude, centerMarker.getPosition().longitude);
            }
            if (geoCoder != null) {
                // Reverse geocoding searches within 200 m of the new center.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(geoCodePoint).radius(200));
            }
            if (wearerMarker != null) {
                wearerMarker.remove();
            }
            // The wearer marker is replaced at the wearer position, not at the circle center.
            wearerMarker = addWearerMarker(centerLatLng);
        } else {
            // Without a map drag, the address line shows a hint instead of a geocoded address.
            view.updateLocMoveView(context.getString(R.string.dzzl_hint6));
        }
    }

    /**
     * Centers on the saved fence when one was loaded, otherwise on the wearer or phone position.
     */
    public void moveToFence() {
        if (savedLatLng != null) {
            statusBuilder = new MapStatus.Builder();
            statusBuilder.target(savedLatLng).zoom(zoomLevel);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()));
        } else {
            statusBuilder = new MapStatus.Builder();
            statusBuilder.target(centerLatLng).zoom(zoomLevel);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()));
        }
    }

    /**
     * Does nothing until a circle center is known. The save icon hides when the new radius equals
     * the loaded fence distance. Example: with a loaded distance of 200, moving the slider to 300
     * shows the icon and moving back to 200 hides it. The camera then recenters on the circle at
     * zoom level 15.
     */
    public void updateRadius(int radius) {

        if (circleCenter == null) {
            return;
        }
        this.radius = radius;
        if (radiusCircle != null) {
            radiusCircle.remove();
        }
        if (centerMarker != null) {
            centerMarker.remove();
        }
        if (fence != null && fence.distance == this.radius) {
            view.updateRightIconVisibility(false);
        } else {
            view.updateRightIconVisibility(true);
        }
        OverlayOptions oo = new CircleOptions().center(circleCenter)
                .radius(this.radius)
                .fillColor(context.getResources().getColor(R.color.color_dzzl_2))
                .stroke(new Stroke(1, context.getResources().getColor(R.color.color_dzzl_1)));
        radiusCircle = (Circle) baiduMap.addOverlay(oo);

        // A fresh icon is created on each redraw, so the centerIcon field holds only the latest
        // one, which release recycles.
        centerIcon = BitmapDescriptorFactory.fromResource(R.drawable.dzzl_centre);
        markerYOffset = centerIcon.getBitmap().getHeight() / 3;
        OverlayOptions ooMarker = new MarkerOptions()
                .animateType(MarkerOptions.MarkerAnimateType.none)
                .position(circleCenter)
                .yOffset(markerYOffset)
                .perspective(true)
                .draggable(false)
                .icon(centerIcon);
        centerMarker = (Marker) baiduMap.addOverlay(ooMarker);
        view.updateRadioTitle(this.radius + context.getString(R.string.dzzl_hint7));
        statusBuilder = new MapStatus.Builder();
        statusBuilder.target(circleCenter).zoom(zoomLevel);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()));
    }

    private List<LatLng> toLatLngList(List<List<Double>> list) {
        List<LatLng> latLngList = new ArrayList<>();
        latLngList.clear();
        for (int i = 0; i < list.size(); i++) {
            latLngList.add(new LatLng(list.get(i).get(0), list.get(i).get(1)));
        }
        return latLngList;
    }

    //外部广播接收器
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Status "0" means success for the three fence actions. Their dialogs are dismissed
            // whatever the status, while trackerldget carries no status check and just re-reads
            // the cache.
            String action = intent.getAction();
            if ("com.teldalia.kt.newgenfencequery".equals(action)) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    // 加载资料
                    Gson gson = new Gson();
                    // msg is JSON for NewGenfenceListData, and its locationList goes straight into
                    // onFenceLoaded.
                    NewGenfenceListData data = gson.fromJson(msg, NewGenfenceListData.class);
                    onFenceLoaded(data.locationList);
                }
            } else if ("com.teldalia.kt.newgenfenceset".equals(action)) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    // The first argument tells the view whether this was a new fence (true) or an
                    // update (false, below), and fence.enabled carries the current switch state.
                    view.updateGoFirstActivity(true, fence.enabled);
                }
            } else if ("com.teldalia.kt.newgenfenceupdate".equals(action)) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    view.updateGoFirstActivity(false, fence.enabled);
                }
            } else if ("com.teldalia.kt.trackerldget".equals(action)) {
                moveToTrackerLocation();
            }
        }
    };
}
