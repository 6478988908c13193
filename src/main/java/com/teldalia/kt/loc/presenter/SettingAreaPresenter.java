/*
 * Lets the user draw, name, save and switch on or off an alert area (a polygon) for the current
 * wearer on a Baidu map. The screen is driven through ISettingAreaView, requests go out as
 * SocketManager packets, and replies come back to the BroadcastReceiver registered in the
 * constructor, which is unregistered in onDestroy. Most methods use wearer, baiduMap and
 * polygonOptions without null checks, so loadWearer, initMap and resetPolygon must run before
 * loadLocation, drawing or clearing. Server areas are redrawn by refreshAreas, a hand-drawn shape
 * is kept in polygonOptions until finishEditing uploads it, and the on/off state is stored locally
 * under "key_area_on" and sent to the device as enable-set packets.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.AlertArea;
import com.teldalia.kt.loc.data.LocTypeData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.inf.ISettingAreaView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.widget.DrawAreaView;
import com.teldalia.kt.utils.LocationAMapUtil;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.MapMarkerUtil;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingAreaPresenter {

    private Context context;
    private ISettingAreaView view;

    /**
     * Static, so it is shared by every instance; onMapAreaClick sets it to the index of the
     * polygon that was hit.
     */
    public static int mSeleIndex;
    private LatLng currentLatLng;
    private LocTypeData locData;
    private MapStatus.Builder mapStatusBuilder;
    /**
     * latitude and longitude both 0.0 mean no wearer fix is known yet, and moveToCenter then uses
     * the phone's own location instead.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private Wearer wearer;
    private String wearerName;
    private String wearerId;
    /**
     * The zoom used for every camera move in this presenter.
     */
    private int zoomLevel = 15;
    private LatLng mapCenter;
    /**
     * True when an area already exists (set by refreshAreas and finishEditing); it picks the
     * name-dialog title, the right button text and the branch taken by restoreView.
     */
    private boolean editing = false;
    private Marker centerMarker;
    /**
     * Each inner list is a [latitude, longitude] pair, the form the area packets take.
     */
    private List<List<Double>> pointsList = new ArrayList<>();

    
    private BaiduMap baiduMap;
    private boolean pointInside = true;
    /**
     * Collects one centre point per drawn area; refreshAreas reads entry i for area i, so drawArea
     * must add exactly one entry per call.
     */
    private List<LatLng> latLngs = new ArrayList<>();
    private PolygonOptions polygonOptions;
    /**
     * Stays null until the first successful area-get reply.
     */
    private List<AlertArea> alertAreas;
    private List<WearerPara> wearerParas = new ArrayList<>();
    private String editedName;
    private String areaName;
    /**
     * setAreaEnabled sends an enable packet only when this parses to a number above 0, so the
     * default "0" sends nothing; a non-numeric id throws in Long.valueOf and is swallowed there.
     */
    private String areaId = "0";
    /**
     * Chooses which packet uploadArea sends: true gives an update packet with areaId, false gives
     * a set packet with id "0".
     */
    private boolean isNewArea = true;
    private int areaCount = 0;
    private LocationAMapUtil locationUtil;
    private LatLngBounds bounds;
    /**
     * Mirrors the device parameter "fenceSwh"; only refreshOnOffButton reads it.
     */
    private boolean fenceOn = false;
    private List<PolygonOptions> polygons = new ArrayList<>();
    /**
     * True from the area-get reply until the end of refreshAreas; while it is set, setAreaEnabled
     * only stores the flag locally, so copying the server's enabled value does not send an enable
     * packet back.
     */
    private boolean areasLoaded = false;
    /**
     * Set by a location broadcast so that moveToCenter recentres without calling baiduMap.clear
     * and drawn areas stay visible; moveToCenter clears it again.
     */
    private boolean refreshPending = false;

    public SettingAreaPresenter(Context context, ISettingAreaView view){
        this.context = context;
        this.view = view;
        // Registering here ties the receiver to this context, so onDestroy must be called to
        // unregister it.
        registerReceiver();
    }

    private void uploadArea(List<List<Double>> list){
        // The dialog is dismissed by the alertareaset or alertareaupdate broadcast that answers
        // the packet sent below.
        view.notifyShowDialog(context.getString(R.string.love_area_setingmessage));
        if (isNewArea){
            SocketManager.addAlertAreaUpdatePkg(wearerId, areaId, editedName, list);
        }else {
            SocketManager.addAlertAreaSetPkg(wearerId, "0", editedName, list);
        }
        // If the area is stored as off, saving also turns it on and lights the button; otherwise
        // only onSaveComplete runs.
        if (Utils.getPositionkey(context, wearer.id, wearer.imei,0,"key_area_on") == 0){
            setAreaEnabled(1);
            //也变成亮的
            view.updateAreaOnOffBackGround(true);
            LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(wearer.imei, "locSwh");
        }else{
            onSaveComplete();
        }
    }

    private void setMapCenter(LatLng latLng){
        this.mapCenter = latLng;
    }

    /**
     * Reads index 0 of each pair as latitude and index 1 as longitude, e.g. [[31.2, 121.4]] gives
     * one LatLng(31.2, 121.4); a pair with fewer than two values throws IndexOutOfBoundsException.
     */
    private List<LatLng> toLatLngList(List<List<Double>> list){
        List<LatLng> listLatlng = new ArrayList<>();
        listLatlng.clear();
        for (int i = 0; i < list.size(); i++){
            LatLng latLng = new LatLng(list.get(i).get(0), list.get(i).get(1));
            listLatlng.add(latLng);
        }
        return listLatlng;
    }

    /**
     * Inverse of toLatLngList: LatLng(31.2, 121.4) becomes [31.2, 121.4]; pointsList is replaced,
     * not appended to, before the upload.
     */
    private void convertAndUpload(List<LatLng> list){
        pointsList = new ArrayList<>();
        pointsList.clear();
        for (int i = 0; i < list.size(); i++){
            List<Double> pointList = new ArrayList<>();
            pointList.add(0, list.get(i).latitude);
            pointList.add(1, list.get(i).longitude);
            pointsList.add(pointList);
        }
        uploadArea(pointsList);
    }

    /**
     * Makes the drawing view clickable again and shows the cancel text, so the user can draw a new
     * shape.
     */
    private void resetEditState(){
        editing = false;
        view.updateRightViewText(context.getString(R.string.btn_cancel));
        view.setDrawAreaViewclickable(true);
    }

    /**
     * 绘制多边形
     */
    private void drawArea(List<LatLng> latLngs){
        // A new PolygonOptions per call replaces the field, so after drawing several areas
        // polygonOptions holds the last one; the colour set depends on Utils.isODM.
        polygonOptions = new PolygonOptions();
        if (Utils.isODM) {
            polygonOptions.stroke(new Stroke(6, context.getResources().getColor(R.color.color_title)));
            polygonOptions.fillColor(context.getResources().getColor(R.color.color_area));
        }else{
            polygonOptions.stroke(new Stroke(6, context.getResources().getColor(R.color.color_dzzl_1)));
            polygonOptions.fillColor(context.getResources().getColor(R.color.color_dzzl_2));
        }
        if (polygonOptions.getPoints() != null) {
            polygonOptions.getPoints().clear();
        }

        // Bounding box of the points; the first point seeds both min and max, so the zero starting
        // values never count unless the list is empty, which leaves the centre at (0, 0).
        double maxLat = 0;
        double minLat = 0;
        double minLng = 0;
        double maxLng = 0;

        // Example: points (30, 120), (32, 122) and (31, 121) give latitude 30 to 32 and longitude
        // 120 to 122, so the centre is (31, 121).
        boolean first = true;
        for (LatLng currentLatLng : latLngs) {
            if (first) {
                minLat = maxLat = currentLatLng.latitude;
                minLng = maxLng = currentLatLng.longitude;
                first = false;
            }
            double thisLat = currentLatLng.latitude;
            if (thisLat > maxLat) {
                maxLat = thisLat;
            }
            if (thisLat < minLat) {
                minLat = thisLat;
            }
            double thisLng = currentLatLng.longitude;
            if (thisLng > maxLng) {
                maxLng = thisLng;
            }
            if (thisLng < minLng) {
                minLng = thisLng;
            }
        }
        polygonOptions.points(latLngs);
        if (polygonOptions != null) {
            // The list is cleared before adding, so polygons holds only the latest shape and
            // onMapAreaClick checks just that one.
            polygons.clear();
            polygons.add(polygonOptions);
            baiduMap.addOverlay(polygonOptions);
        }

        double lat = (maxLat + minLat) / 2;
        double lng = (maxLng + minLng) / 2;
        Log.e("tag","移动到中点：" + lat + "，" + lng);
        setMapCenter(new LatLng(lat, lng));
        // One centre per call, which refreshAreas indexes to build its bounds.
        this.latLngs.add(new LatLng(lat, lng));

        if (centerMarker != null){
            centerMarker.remove();
        }
        // The marker goes at the wearer position currentLatLng, not at the computed centre.
        centerMarker = addCenterMarker(currentLatLng);
    }

    /**
     * 展示名称dialog
     */
    private void showNameDialog(){
        // When editing, the title shows the existing area name and the input hint is changed; a
        // new area gets the plain hint as title.
        String dialogTitle;
        if (editing){
            dialogTitle = context.getString(R.string.love_area_name) + areaName;
        }else{
            dialogTitle = context.getString(R.string.love_area_namehint);
        }
        view.notifyCreateEditNameDialog(dialogTitle);
        if(editing){
            view.updateEditNameDialogHint(context.getString(R.string.love_area_namehint4));
        }
        view.notifyShowEditNameDialog();
    }

    /**
     * Returns the current centerMarker unchanged when there is no current wearer or the position
     * is null or exactly (0, 0); otherwise it builds an icon from the wearer's head image view,
     * adds it to the map and stores it.
     */
    private Marker addCenterMarker(LatLng latLng){
        if (LoveSdk.getLoveSdk().currentWearer != null) {
            if (latLng == null) {
                return centerMarker;
            }
            if (latLng.latitude == 0.0 && latLng.longitude == 0.0){
                return centerMarker;
            }
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(
                    context, LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().currentWearer.getWearerId())));
            //创建MarkerOptions，用于添加到地图
            OverlayOptions overlayOptions = new MarkerOptions().animateType(MarkerOptions.MarkerAnimateType.none)
                    .position(latLng)
                    .perspective(true)
                    .draggable(false)
                    .icon(bitmapDescriptor);

            centerMarker = (Marker) baiduMap.addOverlay(overlayOptions);
        }
        return centerMarker;
    }

    private void refreshOnOffButton(){
        // Only reflects fenceOn; it sends nothing.
        if (fenceOn){
            view.updateAreaOnOffBackGround(true);
        }else{
            view.updateAreaOnOffBackGround(false);
        }
    }

    private void moveToCenter(){
        // A location broadcast sets refreshPending, so overlays survive that recentre; any other
        // call wipes the map first.
        if (!refreshPending){
            baiduMap.clear();
        }
        // No wearer fix, so the phone's location from LocationMobileAMapUtil is used.
        if (latitude == 0.0 && longitude == 0.0){
            currentLatLng = new LatLng(LocationMobileAMapUtil.getInstance().getLatLng().latitude, LocationMobileAMapUtil.getInstance().getLatLng().longitude);
        }else{
            currentLatLng = new LatLng(latitude, longitude);
        }
        mapCenter = currentLatLng;
        // The old marker is removed before a new one is added so only one marker stays on the map.
        if (centerMarker != null){
            centerMarker.remove();
        }
        centerMarker = addCenterMarker(currentLatLng);
        mapStatusBuilder = new MapStatus.Builder();
        mapStatusBuilder.target(currentLatLng).zoom(zoomLevel);
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build());
        baiduMap.animateMapStatus(msu);
        if (refreshPending) {
            refreshPending = false;
        }
    }

    private void registerReceiver(){
        // Nine actions are registered, and actionReceiver tells them apart by the action string.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.alertareaget");
        filter.addAction("com.teldalia.kt.alertareaset");
        filter.addAction("com.teldalia.kt.alertareaupdate");
        filter.addAction("com.teldalia.kt.wearerparaquery");
        filter.addAction("com.teldalia.kt.wearerparapush");
        filter.addAction("com.teldalia.kt.trackerldpush");
        filter.addAction("com.teldalia.kt.alertareadel");
        filter.addAction("com.teldalia.kt.trackerldget");
        filter.addAction("com.teldalia.kt.alertareaenableset");
        context.registerReceiver(actionReceiver, filter);
    }

    /**
     * Must be the last call: context and view become null, and most methods dereference them.
     */
    public void onDestroy(){
        context.unregisterReceiver(actionReceiver);
        context = null;
        view = null;
    }

    /**
     * A "status" extra of "0" means success in each reply handled here.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.alertareaget")){
                // 拿到围栏获取的返回信息
                view.notifyDismissDialog();
                if ("0".equals(intent.getStringExtra("status"))) {
                    // Set before refreshAreas so that copying the server's enabled flag inside it
                    // only stores it locally.
                    areasLoaded = true;
                    alertAreas = new ArrayList<>();
                    alertAreas.clear();
                    alertAreas = LoveSdk.getLoveSdk().trackerData.getAlertAreas(wearer.getWearerId());
                    areaCount = alertAreas.size();
                    refreshAreas();
                }
            } else if (action.equals("com.teldalia.kt.alertareaset")|| action.equals("com.teldalia.kt.alertareaupdate")){
                // 拿到设置围栏的返回信息
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String imei = intent.getStringExtra("imei");
                // On success, when the current wearer has areas, the first one is enabled and
                // requested again, so the alertareaget reply redraws it.
                if ("0".equals(status)) {
                    if (wearer != null) {
                        if (LoveSdk.getLoveSdk().currentWearer.areas != null && LoveSdk.getLoveSdk().currentWearer.areas.size() > 0) {
                            SocketManager.addAlertAreaEnableSetPkg(wearerId, LoveSdk.getLoveSdk().currentWearer.areas.get(0).id, true);
                            //上传成功之后再请求一次
                            SocketManager.addAlertAreaGetPkg(LoveSdk.getLoveSdk().currentWearer.areas.get(0).id);
                        }
                    }
                    if (!TextUtils.isEmpty(imei)) {

                    }
                    view.notifyToast(context.getString(R.string.love_area_seting));
                } else {
                    // On failure the server's "msg" extra is shown only when it is not empty.
                    String reason = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(reason)){
                        view.notifyToast(reason);
                    }
                }
            } else if (action.equals("com.teldalia.kt.wearerparaquery")){
                view.notifyDismissDialog();
                if ("0".equals(intent.getStringExtra("status"))) {

                    wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
                    if (wearerParas != null && wearerParas.size() > 0){
                        for (int i = 0; i < wearerParas.size(); i++){
                            // Only "1" and "0" change fenceOn; any other value leaves it as it
                            // was, and the button is not refreshed here.
                            if (wearerParas.get(i).key.equals("fenceSwh")){
                                if (wearerParas.get(i).value.equals("1")){
                                    fenceOn = true;
                                }else if (wearerParas.get(i).value.equals("0")){
                                    fenceOn = false;
                                }
                            }
                        }
                    }
                }
            } else if (action.equals("com.teldalia.kt.wearerparapush")){
                view.notifyDismissDialog();
                // Same update as the query reply but without a status check, since a push carries
                // no status.
                wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
                if (wearerParas != null && wearerParas.size() > 0){
                    for (int i = 0; i < wearerParas.size(); i++){
                        if (wearerParas.get(i).key.equals("fenceSwh")){
                            if (wearerParas.get(i).value.equals("1")){
                                fenceOn = true;
                            }else if (wearerParas.get(i).value.equals("0")){
                                fenceOn = false;
                            }
                        }
                    }
                }
            } else if (action.equals("com.teldalia.kt.trackerldpush") || action.equals("com.teldalia.kt.trackerldget")){
                //定位手表位置信息
                if (LoveSdk.getLoveSdk().trackerLeastMap != null && LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei) != null){
                    // Copies the latest wearer fix; if none is cached, the old coordinates are
                    // kept.
                    locData = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).loc;
                    latitude = locData.getLat();
                    longitude = locData.getLon();
                }
                // Makes moveToCenter recentre without clearing the areas already drawn.
                refreshPending = true;
                moveToCenter();
            } else if(action.equals("com.teldalia.kt.alertareadel")){

            } else if ("com.teldalia.kt.alertareaenableset".equals(action)){
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                if ("0".equals(status)){

                }
            }
        }
    };

    /**
     * 绘制结束，把屏幕坐标转换成经纬度并画出区域
     */
    public void onDrawEnd(ArrayList<DrawAreaView.Position> positions){
        // Converts each screen point of the finger path to a LatLng through the map's current
        // projection, so the result depends on the camera at the moment drawing ends.
        Projection projection = baiduMap.getProjection();
        List<LatLng> drawnPoints = new ArrayList<>();
        for (DrawAreaView.Position position : positions) {
            LatLng latLng = projection.fromScreenLocation(new Point(position.x, position.y));
            drawnPoints.add(latLng);
            Log.i("tag", "经度==" + latLng.latitude + "  纬度==" + latLng.longitude);
        }
        // Fewer than three points cannot form a polygon, so the user is told and the screen goes
        // back through restoreView.
        if (drawnPoints.size() < 3) {
            if (view != null) {
                view.notifyToast("区域过小,请重新绘制");
            }
            restoreView();
            return;
        }
        // The drawn points are kept in polygonOptions, which finishEditing later reads and
        // uploads.
        polygonOptions.points(drawnPoints);
        baiduMap.addOverlay(polygonOptions);
        // Both branches show the same confirm dialog and reset/save buttons; only the message
        // differs with the stored on/off state.
        if (Utils.getPositionkey(context, wearer.id, wearer.imei,0,"key_area_on") == 1){
            view.notifyDrawEndShowDialog(context.getString(R.string.dialog_title), context.getString(R.string.love_area_ok),
                    context.getString(R.string.dialog_ok), context.getString(R.string.dialog_again));
            view.notifyShowResetSave(true);
        }else{
            String message = context.getString(R.string.love_area_ok_on1);
            view.notifyDrawEndShowDialog(context.getString(R.string.dialog_title), message,
                    context.getString(R.string.dialog_ok), context.getString(R.string.dialog_again));
            view.notifyShowResetSave(true);
        }
        centerMarker = addCenterMarker(currentLatLng);
        // The map centre becomes the camera target; any failure is only logged.
        try {
            setMapCenter(baiduMap.getMapStatus().target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startAddArea(){
        // Marks the coming save as a new area, clears the map and asks for a name before drawing.
        isNewArea = true;
        clearOverlays();
        showNameDialog();
    }

    /**
     * 获取区域成功画区域
     */
    public void refreshAreas(){
        try {
            // Recentres first; unless refreshPending is set this clears the map, so every area is
            // redrawn below.
            moveToCenter();
            if (alertAreas != null && alertAreas.size() > 0) {
                // Name and id are taken from the first area only, though every area is drawn.
                areaName = alertAreas.get(0).name;
                areaId = alertAreas.get(0).areaID;
                latLngs = new ArrayList<>();
                for (int i = 0; i < alertAreas.size(); i++) {
                    List<LatLng> list = toLatLngList(alertAreas.get(i).cors);
                    drawArea(list);
                }
                // Bounds are rebuilt from a single centre on each pass, so the bounds used below
                // come from the last area's centre alone.
                for (int i = 0; i < alertAreas.size(); i++) {
                    bounds = new LatLngBounds.Builder().include(latLngs.get(i)).build();
                }
                mapStatusBuilder = new MapStatus.Builder();
                mapStatusBuilder.zoom(zoomLevel);
                MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build());
                baiduMap.animateMapStatus(msu);
                msu = MapStatusUpdateFactory.newLatLngBounds(bounds);
                baiduMap.animateMapStatus(msu);
                view.updateRightViewText(context.getString(R.string.btn_edit));
                // An area exists, so the screen switches to edit mode.
                editing = true;
                boolean isAreaOn = Utils.getPositionkey(context, wearer.id, wearer.imei,0,"key_area_on") == 1;
                // The server's enabled flag is stored locally; when called from the area-get reply
                // no packet is sent, because areasLoaded is still true.
                int enabled = alertAreas.get(0).enabled? 1 : 0;
                setAreaEnabled(enabled);
                if (enabled == 1) {
                    view.updateAreaOnOffBackGround(true);
                } else {
                    view.updateAreaOnOffBackGround(false);
                }
                // Cleared so that later on/off changes are sent to the device again.
                areasLoaded = false;
            } else {
                // No areas: centre on the wearer and offer to add one.
                mapStatusBuilder = new MapStatus.Builder();
                mapStatusBuilder.target(currentLatLng).zoom(zoomLevel);
                MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build());
                baiduMap.animateMapStatus(msu);
                view.updateRightViewText(context.getString(R.string.btn_add));
                editing = false;
            }
        }catch (Exception e){

        }
        // Ends every call by animating to currentLatLng at zoomLevel.
        mapStatusBuilder = new MapStatus.Builder();
        mapStatusBuilder.target(currentLatLng).zoom(zoomLevel);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()));
    }

    /**
     * 设置区域是否启用
     * @param enabled ：0表示停用，1表示启用
     */
    public void setAreaEnabled(int enabled){
        try {
            List<Map<String, String>> positionmUseLists = new ArrayList<Map<String, String>>();
            // 先取出当前设置的测试表的信息
            Map<String, String> positionmUse = new HashMap<String, String>();
            positionmUseLists = Utils.getPositionInfo(context, wearer.id, "key_area_on");
            positionmUse.clear();
            positionmUse.put(wearer.imei, (wearer.imei + enabled));
            if (positionmUse.size() > 0) {
                positionmUseLists.clear();
                positionmUseLists.add(positionmUse);
            }
            Utils.savePositionInfo(context, wearer.id, positionmUseLists, "key_area_on");

            // A packet goes out only outside the area-get refresh, with both ids set and areaId
            // above 0; enabling also calls onSaveComplete even when no packet is sent.
            if (!areasLoaded && !TextUtils.isEmpty(wearerId) && !TextUtils.isEmpty(areaId)) {
                if (enabled == 1) {
                    if (Long.valueOf(areaId) > 0) {
                        SocketManager.addAlertAreaEnableSetPkg(wearerId, areaId, true);
                    }
                    onSaveComplete();
                } else {
                    if (Long.valueOf(areaId) > 0) {
                        SocketManager.addAlertAreaEnableSetPkg(wearerId, areaId, false);
                    }
                }
            }
        }catch (Exception e){
            // Any failure, such as a null wearer or a non-numeric areaId, is swallowed.
            e.getCause();
        }
    }

    /**
     * Needs polygonOptions to be set; empties its points so an old shape is not redrawn, then puts
     * the wearer marker back.
     */
    public void clearOverlays(){
        baiduMap.clear();
        if (polygonOptions.getPoints() != null) {
            polygonOptions.getPoints().clear();
        }

        if (centerMarker != null){
            centerMarker.remove();
        }
        if (currentLatLng != null) {
            centerMarker = addCenterMarker(currentLatLng);
        }
    }

    public void deleteArea(){
        // The alertareadel reply is received, but its branch takes no action.
        SocketManager.addAlertAreaDelPkg(areaId);
    }

    /**
     * With an existing area, the name is reset and the state cleared for redrawing; without one,
     * the drawing layer is cleared and the map is redrawn from alertAreas.
     */
    public void restoreView(){
        if (editing){
            view.updateViewByIsEdit(editing);
            editedName = areaName;
            resetEditState();
        }else{

            view.updateViewByIsEdit(editing);
            view.clearDrawAreaView();
            refreshAreas();
        }
    }

    /**
     * Ignores both arguments and returns pointInside, which starts true.
     */
    public boolean isPointInside(List<LatLng> polygonPoints,LatLng latLng) {
        return pointInside;
    }

    /**
     * 地图区域点击事件监听
     * @param latLng 点击位置
     */
    public void onMapAreaClick(LatLng latLng){
        // For each polygon that tests as hit, its index goes to mSeleIndex and a popup shows the
        // first area's name.
        for (int i = 0; i < polygons.size(); i++){
            // 判断点击点是否在某区域内
            if (isPointInside(polygons.get(i).getPoints(), latLng)) {
                mSeleIndex = i;
                areaName = alertAreas.get(0).name;
                areaId = alertAreas.get(0).areaID;
                view.notifyShowSelectPopupWindow(areaName);
            }
        }

    }

    /**
     * Uploads the points last set on polygonOptions; nothing happens when it has no points list.
     */
    public void finishEditing(){
        if (polygonOptions.getPoints() != null) {
            convertAndUpload(polygonOptions.getPoints());
            editing = true;
        }
    }

    /**
     * The parameter view shadows the field, hence this.view; the network toast and early return
     * happen only while the view is attached.
     */
    public void onEditClick(View view){
        if (!SocketUtils.hasNetwork(context)) {
            if (this.view != null) {
                this.view.notifyToast(context.getString(R.string.err_network));
                return;
            }
        }
        this.view.notifyEditFence(editing, view);
    }

    public void onAddClick(){
        // A new area is saved with an update packet carrying the current areaId.
        isNewArea = true;
        clearOverlays();
        showNameDialog();
    }

    public void onModifyClick(){
        // A modified area is saved with a set packet whose id is "0".
        isNewArea = false;
        showNameDialog();
    }

    /**
     * Needs a network and at least one area; a stored state of 0 is switched on and a state of 1
     * is switched off, each with a matching toast and button change.
     */
    public void onSwitchClick(){
        if (!SocketUtils.hasNetwork(context)) {
            if (view != null) {
                view.notifyToast(context.getString(R.string.err_network));
                return;
            }
        }
        if (alertAreas == null || alertAreas.size() <= 0){
            view.notifyToast(context.getString(R.string.love_area_sizehint3));
            return;
        }
        if (Utils.getPositionkey(context, wearer.id, wearer.imei,0,"key_area_on") == 0) {
            // When locSwh is set, the stored state is read again and the switch follows that
            // value.
            boolean autoLock = LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(LoveSdk.getLoveSdk().currentWearer.imei, "locSwh");
            if (!autoLock) {
                view.updateAreaOnOffBackGround(true);
                view.notifyToast(context.getString(R.string.set_hint_area_on));
                setAreaEnabled(1);
            } else if (Utils.getPositionkey(context, wearer.id, wearer.imei, 0, "key_area_on") == 1) {
                view.updateAreaOnOffBackGround(false);
                setAreaEnabled(0);
                view.notifyToast(context.getString(R.string.set_hint_area_off));
            } else if (Utils.getPositionkey(context, wearer.id, wearer.imei, 0, "key_area_on") == 0) {
                view.updateAreaOnOffBackGround(true);
                view.notifyToast(context.getString(R.string.set_hint_area_on));
                setAreaEnabled(1);
            }
        } else if (Utils.getPositionkey(context, wearer.id, wearer.imei,0,"key_area_on") == 1){
            view.updateAreaOnOffBackGround(false);
            setAreaEnabled(0);
            view.notifyToast(context.getString(R.string.set_hint_area_off));
        }
    }

    public LatLng getCurrentLatLng() {
        return currentLatLng;
    }

    public Wearer getWearer() {
        return wearer;
    }

    public String getWearerName() {
        return wearerName;
    }

    public void initMap(BaiduMap baiduMap){
        // Only the first map passed in is kept; the listener set below does nothing on map clicks
        // and returns false for POI clicks.
        if (this.baiduMap == null) {
            this.baiduMap = baiduMap;
        }
        this.baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    public void loadLocation(){
        // Starts phone location, which moveToCenter falls back on when the wearer has no fix.
        LocationMobileAMapUtil.getInstance().startLocating();
        locationUtil = new LocationAMapUtil(context);

        if (LoveSdk.getLoveSdk().trackerLeastMap != null) {

            // A cached non-zero wearer fix draws at once; a missing or (0, 0) fix asks for a fresh
            // one, and the trackerldget reply recentres through moveToCenter.
            if (LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei) != null){
                locData = LoveSdk.getLoveSdk().trackerLeastMap.get(wearer.imei).loc;
                latitude = locData.getLat();
                longitude = locData.getLon();
                if (latitude == 0.0 && longitude == 0.0) {
                    SocketManager.addTrackerLDGetPkg(wearer.imei);
                }else{

                    refreshAreas();
                }
            }else{
                SocketManager.addTrackerLDGetPkg(wearer.imei);
            }
        }else{
            SocketManager.addTrackerLDGetPkg(wearer.imei);
        }
        // The area list is requested only when the current wearer already has areas; the reply
        // arrives as "com.teldalia.kt.alertareaget".
        if (LoveSdk.getLoveSdk().currentWearer.areas != null && LoveSdk.getLoveSdk().currentWearer.areas.size() > 0) {
            SocketManager.addAlertAreaGetPkg(LoveSdk.getLoveSdk().currentWearer.areas.get(0).id);
        }
        // Stored values other than 0 and 1 leave the button unchanged.
        if (Utils.getPositionkey(context, wearer.id, wearer.imei,0,"key_area_on") == 1){
            view.updateAreaOnOffBackGround(true);
        }else if (Utils.getPositionkey(context, wearer.id, wearer.imei,0,"key_area_on") == 0){
            view.updateAreaOnOffBackGround(false);
        }

    }

    /**
     * Gives the same style as drawArea with no points; it must run before clearOverlays, onDrawEnd
     * or finishEditing, which dereference polygonOptions.
     */
    public void resetPolygon(){
        polygonOptions = new PolygonOptions();
        if (Utils.isODM) {
            polygonOptions.stroke(new Stroke(6, context.getResources().getColor(R.color.color_title)));
            polygonOptions.fillColor(context.getResources().getColor(R.color.color_area));
        }else{
            polygonOptions.stroke(new Stroke(6, context.getResources().getColor(R.color.color_dzzl_1)));
            polygonOptions.fillColor(context.getResources().getColor(R.color.color_dzzl_2));
        }
        if (polygonOptions.getPoints() != null) {
            polygonOptions.getPoints().clear();
        }
    }

    public void loadWearer(){
        //获取当前佩戴人
        wearer = LoveSdk.getLoveSdk().currentWearer;
        if (wearer != null){
            wearerName = wearer.getWearerName();
            wearerId = wearer.getWearerId();
        }
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isAreaOn(){
        // Reads only the locally stored flag, not the device.
        return Utils.getPositionkey(context, wearer.id, wearer.imei,0,"key_area_on") == 1;
    }

    /**
     * Empty names and names longer than 10 characters get a toast; a name of 1 to 10 characters
     * must also pass RegExp.StringEditRegExp before the dialog closes and drawing starts, e.g.
     * "Home" (4) may pass but an 11-character name never does; a null msg throws on length().
     */
    public void onNameConfirm(String msg){
        editedName = msg;
        if (editedName.length() <= 0) {
            view.notifyToast(context.getString(R.string.love_area_namehint));
        } else if (editedName != "" && editedName.length() > 10) {
            view.notifyToast(context.getString(R.string.love_area_namehint3));
        } else if (editedName != "" && editedName.length() <= 10) {
            if (!RegExp.StringEditRegExp(editedName)) {
                view.notifyToast(context.getString(R.string.position_editname_hint));
                return;
            }
            view.dismissEditNameDialog();
            resetEditState();
            view.updateViewByIsEdit(true);
        }
    }

    /**
     * Has no body; uploadArea and setAreaEnabled call it when a save or an enable finishes.
     */
    private void onSaveComplete(){
    }

    /**
     * Sends the "cxwz" command for the wearer's imei with the payload "kt*cxwz*" + imei + "*"; it
     * runs on whatever thread executes it, and errors are only printed.
     */
    public class LocObjectThread implements Runnable {

        @Override
        public void run() {
            try {
                SocketManager.addCMDSendPkg("cxwz",wearer.imei, "kt*cxwz*" + wearer.imei + "*");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
