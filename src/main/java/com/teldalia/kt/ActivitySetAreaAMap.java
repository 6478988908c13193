/*
 * Shows and edits a child's safety area as a polygon on an AMap map. At start the current child is
 * chosen from preferences, a marker is placed at its last location, and any stored area is drawn
 * with the camera centred on its bounding box. The setting button switches on an AreaDrawView
 * overlay. When a drawing ends, onAreaDrawn turns its screen points into map coordinates in the
 * shared PolygonOptions and shows save and redraw buttons. Saving builds area JSON and sends an
 * add or update through SocketClient, and handleUploadResponse stores a reply's id and time
 * through DataManager.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.ConnectionChecker;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.map.AreaDrawListener;
import com.teldalia.kt.map.AreaDrawView;
import com.teldalia.kt.map.MapFactory;
import com.teldalia.kt.map.AreaDrawView.DrawPoint;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.ui.MarkerIcons;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.GeoUtils;
import com.teldalia.kt.utils.LogUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivitySetAreaAMap extends BaseActivity implements View.OnClickListener, AreaDrawListener {

    private static final String TAG = "ActivitySetAreaAMap";

    /**
     * Used as setViewState arguments, where 0 is the plain header view; MODE_SHOW is also one of
     * the two areaState values.
     */
    private static final int MODE_SET = 1;
    private static final int MODE_SHOW = 2;

    /**
     * Holds stateDraw while the camera is on defaultLatLng and MODE_SHOW while it is on
     * currentLatLng. The location-type button reads it to jump to the other target.
     */
    private int areaState;
    AMap aMap;

    private TextView titleText;
    private LinearLayout userInfoRoot, userNameRoot;
    private ImageView iconView, locationTypeIcon;
    private TextView nameText, summaryText, areaHint;
    private LinearLayout bottomButtons;
    /**
     * A single PolygonOptions is reused for stored, drawn and saved areas. Its point list is
     * cleared before each rebuild, and saveArea sends exactly these points.
     */
    PolygonOptions polygon;
    private AreaDrawView drawLayer;
    private MapFactory drawHelper;
    private Child child;

    /**
     * 保存到网络的dialog
     */
    LoadingDialog saveDialog;
    
    private final int stateNone = 0, stateDraw = 1;
    private MapView mapView;
    private TextView settingButton;
    ImageButton leftImageButton, rightImageButton;
    /**
     * currentLatLng is the stored area's centre or the camera target after a drawing;
     * defaultLatLng is the child's last location and also where the marker is placed.
     */
    LatLng currentLatLng;
    LatLng defaultLatLng;

    String areaJson;
    private final int mapTypeNormal = 0, mapTypeSatellite = 1, mapTypeHybrid = 2;

    @SuppressLint("HandlerLeak")
    Handler mainHandler = new ModeHandler(this);

    Handler socketHandler = new SocketHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_map_area_setting);
        // Passes socketHandler to SocketClient.
        SocketClient.setHandler(socketHandler);
        PushAgent.getInstance(this).onAppStart();
        FrameLayout mapRoot = (FrameLayout) findViewById(R.id.MapRoot);
        settingButton = (TextView) findViewById(R.id.SettingButton);
        settingButton.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.area_amap);
        // The AMap MapView must receive onCreate before getMap is used, and its lifecycle is
        // forwarded in onResume, onPause and onDestroy below.
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // The drawing overlay sits on top of the map inside MapRoot and stays disabled until the
        // setting button turns it on.
        drawLayer = new AreaDrawView(this);
        drawLayer.setEnable(false);
        drawLayer.setOnDrawAreaListener(this);
        mapRoot.addView(drawLayer);
        drawHelper = new MapFactory(this);
        drawHelper.setupMap(mapView, 1, false);
        titleText = (TextView) findViewById(R.id.title_text);
        userInfoRoot = (LinearLayout) findViewById(R.id.userinfo_root);
        userNameRoot = (LinearLayout) findViewById(R.id.user_name_root);

        iconView = (ImageView) findViewById(R.id.icon);
        nameText = (TextView) findViewById(R.id.title);
        summaryText = (TextView) findViewById(R.id.summary);
        bottomButtons = (LinearLayout) findViewById(R.id.bottom_button);
        ((Button) findViewById(R.id.leftButton)).setOnClickListener(this);
        ((Button) findViewById(R.id.rightButton)).setOnClickListener(this);
        areaHint = (TextView) findViewById(R.id.area_hint);
        locationTypeIcon = (ImageView) findViewById(R.id.gmas_location_type);
        locationTypeIcon.setOnClickListener(this);

        titleText.setOnClickListener(this);
        setViewState(0);
        polygon = new PolygonOptions();
        polygon.strokeColor(Color.BLACK);
        // ARGB fill: low alpha over blue, so the map stays visible under the area.
        polygon.fillColor(0x2A0000FF);
        polygon.strokeWidth(6.0F);
        polygon.getPoints().clear();
        showStoredArea();
        findViewById(R.id.line_map_area_google).setOnClickListener(new GoogleClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void showStoredArea() {
        aMap.clear();
        // The current IMEI and account saved in preferences select the child, with
        // SocketClient.defaultValue as the fallback for both.
        String currentImei = AppUtils.getPreference(this, "current_imei", SocketClient.defaultValue);
        String currentAccount = AppUtils.getPreference(this, "key_nameex", SocketClient.defaultValue);
        child = DataManager.getInstance(this).getChild(currentAccount, currentImei);
        LocationInfo l = DataManager.getInstance(this).getLocation(child.getImei());
        // A stored location of exactly 0,0 counts as no location and falls back to AppUtils'
        // default coordinates.
        if (l.getLatitude() == 0 && l.getLongitude() == 0) {
            defaultLatLng = new LatLng(AppUtils.defaultLatitude, AppUtils.defaultLongitude);
        } else {
            defaultLatLng = new LatLng(l.getLatitude(), l.getLongitude());
        }
        currentLatLng = defaultLatLng;
        areaState = stateDraw;
        Bitmap bmp = ActivityPager.childBitmaps.get(currentImei);
        if (bmp != null) {
            iconView.setImageBitmap(bmp);
        } else {
            iconView.setImageResource(R.drawable.defualt_img);
        }
        nameText.setText(child.getName());
        // An empty point list for the child's area id means no area has been set.
        List<LatLng> list = DataManager.getInstance(this).getFamilyArea(child.getFamlyAreaID()).getPoints();
        addChildMarker();
        if (list.size() != 0) {
            summaryText.setText(getString(R.string.area_have_set));
            boolean isFirst = true;
            // The first point seeds all four edges and later points only widen them. For
            // (30.0,120.0) and (30.2,120.4), top is 30.2, bottom 30.0, left 120.0 and right 120.4,
            // so the centre is (30.1,120.2).
            double right = 0, left = 0, top = 0, bottom = 0;
            for (LatLng lat : list) {
                polygon.add(lat);
                if (isFirst) {
                    left = lat.longitude;
                    top = lat.latitude;
                    right = left;
                    bottom = top;
                    isFirst = false;
                }
                if (lat.latitude > top) {
                    top = lat.latitude;
                }
                if (lat.latitude < bottom) {
                    bottom = lat.latitude;
                }
                if (lat.longitude > right) {
                    right = lat.longitude;
                }
                if (lat.longitude < left) {
                    left = lat.longitude;
                }
            }
            aMap.addPolygon(polygon);
            // Despite the names, lon holds the latitude midpoint and lat the longitude midpoint,
            // which is the order the LatLng constructor takes.
            double lon = (top + bottom) / 2;
            double lat = (left + right) / 2;

            LogUtils.debug("tag", "移动到中点：" + lon + "，" + lat);
            // This also sets areaState to MODE_SHOW, so the next tap on the location button moves
            // to the child's location.
            setCurrentLatLng(new LatLng(lon, lat));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 18.0F));

        } else {
            summaryText.setText(getString(R.string.set_no_safety_area));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 18.0F));
        }

    }

    private void addChildMarker() {
        MarkerOptions option = new MarkerOptions();
        option.position(defaultLatLng);
        // The marker icon is the child's pick index into MarkerIcons.icons.
        int pick = ActivityPager.findChild(child.getImei()).getMarkPickID();
        option.icon(BitmapDescriptorFactory.fromResource(MarkerIcons.icons[pick]));
        aMap.addMarker(option);
    }

    private void setCurrentLatLng(LatLng t) {
        currentLatLng = t;
        areaState = MODE_SHOW;
        locationTypeIcon.setBackgroundResource(R.drawable.love_circle);
    }

  
    /**
     * optString gives "" for a missing key, so a reply without a numeric "lut" throws here and
     * nothing is stored. Otherwise the region is turned into a point string by GeoUtils and saved
     * with the returned id.
     */
    void handleUploadResponse(Object obj, String name, List<LatLng> region, String imei) {
        JSONObject res = (JSONObject) obj;
        String areaId;
        long lut;
        try {
            areaId = res.optString("id");
            lut = Long.parseLong(res.optString("lut"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String r = GeoUtils.toPointString(region);
        sendAreaData(areaId, r, name, region, imei, lut);
    }

    private void sendAreaData(String areaId, String region, String areaName, List<LatLng> list, String imei, long lut) {
        // Saved under the field child's user and IMEI together with the passed IMEI; SaveCallback
        // receives the outcome.
        DataManager.getInstance(this).saveFamilyArea(child.getUser(), child.getImei(), areaId, areaName, region, imei, lut, new SaveCallback(this));
    }

    /**
     * Returns to the plain header state and reloads the name and photo of the child selected in
     * preferences, with the summary set to "area set".
     */
    final void restoreView() {
        setViewState(0);
        String currentImei = AppUtils.getPreference(this, "current_imei", SocketClient.defaultValue);
        String currentAccount = AppUtils.getPreference(this, "key_nameex", SocketClient.defaultValue);
        Child child = DataManager.getInstance(this).getChild(currentAccount, currentImei);
        Bitmap bmp = ActivityPager.childBitmaps.get(currentImei);
        if (bmp != null) {
            iconView.setImageBitmap(bmp);
        } else {
            iconView.setImageResource(R.drawable.defualt_img);
        }
        nameText.setText(child.getName());
        summaryText.setText(getString(R.string.area_have_set));
    }

    /**
     * 0 shows the child header; MODE_SET hides the name row and shows the drawing hint; MODE_SHOW
     * hides the header and shows the save and redraw buttons. MODE_SHOW leaves the name row and
     * hint as they were, and the title is reset on every call.
     */
    private void setViewState(int state) {
        settingButton.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.safety_area));
        if (state == 0) {
            userInfoRoot.setVisibility(View.VISIBLE);
            userNameRoot.setVisibility(View.VISIBLE);
            areaHint.setVisibility(View.GONE);
            bottomButtons.setVisibility(View.GONE);
        } else if (MODE_SET == state) {
            userInfoRoot.setVisibility(View.VISIBLE);
            userNameRoot.setVisibility(View.GONE);
            areaHint.setVisibility(View.VISIBLE);
            bottomButtons.setVisibility(View.GONE);
            titleText.setText(getString(R.string.set_safety_area));
        } else if (MODE_SHOW == state) {
            userInfoRoot.setVisibility(View.GONE);
            bottomButtons.setVisibility(View.VISIBLE);
        }
    }

    final void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    @Override
    public void onAreaDrawn(ArrayList<DrawPoint> points) {
        drawLayer.clearArea();
        drawLayer.setEnable(false);
        setViewState(MODE_SHOW);
        aMap.clear();
        polygon.getPoints().clear();
        addChildMarker();
        Projection pr = aMap.getProjection();
        for (DrawPoint point : points) {
            LatLng mapPoint = pr.fromScreenLocation(new Point(point.x, point.y));

            polygon.add(mapPoint);
            LogUtils.debug("tag", "经度==" + mapPoint.latitude + "  纬度==" + mapPoint.longitude);
        }

        aMap.addPolygon(polygon);
        // The camera target becomes the point the location button returns to.
        setCurrentLatLng(aMap.getCameraPosition().target);
        // invalidateOptionsMenu only exists from API 11, so the call is guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onDrawStarted() {

    }

    @Override
    public void onDrawFailed() {
        Toast.makeText(this, getString(R.string.area_set_err), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // With no network an error is shown; if AppUtils.isSocketUnavailable returns true nothing
        // happens. Otherwise, an active drawing is cancelled and the stored area is redrawn, or
        // drawing mode is turned on.
        if (v.getId() == R.id.SettingButton) {
            if (!ConnectionChecker.isNetworkAvailable(this)) {
                AppUtils.showNetworkError(this);
                return;
            } else if (!AppUtils.isSocketUnavailable(this)) {
                if (drawLayer.getEnable()) {
                    setViewState(0);
                    aMap.clear();
                    polygon.getPoints().clear();
                    showStoredArea();
                    drawLayer.clearArea();
                    drawLayer.setEnable(false);
                } else {
                    setViewState(1);
                    areaHint.setText(getString(R.string.map_draw_area));
                    drawLayer.setEnable(true);
                }
            }

        } else if (v.getId() == R.id.leftButton) {// save
            // The dialog opens before sending. saveArea closes it only when no JSON could be
            // built; otherwise it is left open here.
            saveDialog = new LoadingDialog(this).withIcon(R.drawable.refresh_normal);
            saveDialog.setMessageText(getString(R.string.dialog_message_save_data));
            saveDialog.show();
            saveArea("示例区域", polygon.getPoints(), "PG", saveDialog);
        } else if (v.getId() == R.id.rightButton) {// redraw
            // The old polygon stays on the map until the next drawing finishes, when onAreaDrawn
            // clears it.
            setViewState(1);
            drawLayer.setEnable(true);
        } else if (v.getId() == R.id.title_text) {

        } else if (v.getId() == R.id.gmas_location_type) {
            // Toggles between the child's location and currentLatLng at zoom 18, flipping
            // areaState each time.
            if (areaState == MODE_SHOW) {
                areaState = stateDraw;
                locationTypeIcon.setBackgroundResource(R.drawable.to_last_location);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 18.0F));
                LogUtils.debug("tag", "latitude==" + defaultLatLng.latitude + ",longitude==" + defaultLatLng.longitude);
            } else if (areaState == stateDraw) {
                areaState = MODE_SHOW;
                locationTypeIcon.setBackgroundResource(R.drawable.love_circle);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 18.0F));
            }
        }
    }

    /**
     * With no stored area id, the JSON is built with a null id and false and sent as an add;
     * otherwise it carries the id and true and is sent as an update. The first string argument and
     * group go into the JSON unchanged.
     */
    private void saveArea(String rootId, List<LatLng> list, String group, Dialog dialog) {

        for (int i = 0; i < list.size(); i++) {
            LogUtils.debug(TAG, "la>>" + list.get(i).latitude + ",lng>>>" + list.get(i).longitude);
        }
        String id = child.getFamlyAreaID();
        if (id == null || "".equals(id)) {
            areaJson = GeoUtils.buildAreaJson(null, rootId, 0, list, group, child.getId(), false);
            if (areaJson != null) {
                SocketClient.addArea(areaJson);
            }

        } else {
            areaJson = GeoUtils.buildAreaJson(id, rootId, 0, list, group, child.getId(), true);
            if (areaJson != null) {
                SocketClient.updateArea(areaJson);
            }

        }
        // A null JSON means nothing was sent, so the dialog is closed here.
        if (areaJson == null) {
            dialog.dismiss();
        }
        LogUtils.debug(TAG, "上传区域json：" + areaJson);
    }

}
