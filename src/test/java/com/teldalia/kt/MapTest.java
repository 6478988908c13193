package com.teldalia.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.model.LatLng;
import com.google.android.gms.maps.GoogleMap;
import com.teldalia.kt.activity.MainActivity;
import com.teldalia.kt.loc.activity.CommonGMapActivity;
import com.teldalia.kt.loc.activity.HistoryLocationActivity;
import com.teldalia.kt.loc.activity.SettingAreaActivity;
import com.teldalia.kt.loc.activity.account.NewLoginActivity;
import com.teldalia.kt.loc.activity.map.LocationAmapFragment;
import com.teldalia.kt.loc.activity.map.LocationGMapActivity;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketService;
import com.teldalia.kt.res.widget.DrawAreaView;
import com.teldalia.kt.utils.FunctionPreUtil;
import com.teldalia.kt.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.HttpStandIn;
import standin.MapStandIn;
import standin.SocketStandIn;

/**
 * Map jobs from the login screen, against the socket stand-in on 127.0.0.1 playing the
 * watch: its position on the map tab and in the day's history, a safe area saved and read back,
 * the alert when the watch leaves it, and an area without a name refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private static final String PHONE = "13800000002";
    private static final String PASSWORD = "abc123";
    private static final String IMEI = "860000000000021";
    private static final String NAME = "Tom";
    /** Where the watch is: a point the stand-ins' geocoder answers as "lat,lng". */
    private static final double LAT = 22.543096;
    private static final double LON = 113.934021;

    private HttpStandIn http;
    private SocketStandIn socket;
    private MapStandIn map;
    private final SocketServiceRunner socketService = new SocketServiceRunner();

    @Before
    public void setUp() throws Exception {
        http = new HttpStandIn();
        http.start(Utils.HTTP_PORT);
        // SocketManager.PORT is fixed when SocketManager loads, so the stand-in listens there.
        socket = new SocketStandIn(SocketManager.PORT);
        map = new MapStandIn(socket);
        socket.addAccount(PHONE, PASSWORD);
        socket.bindWatch(PHONE, IMEI, NAME);
    }

    @After
    public void tearDown() {
        socketService.destroy();
        socket.stop();
        http.stop();
    }

    @Test
    public void watchPositionShowsOnTheMapTabAndInTheDaysHistory() {
        MainActivity main = logIn();
        main.findViewById(R.id.find_tab).performClick();
        LocationAmapFragment tab = (LocationAmapFragment) main.getSupportFragmentManager()
                .findFragmentByTag(LocationAmapFragment.class.getName());
        assertNotNull(tab);
        // the tab asks for the latest position and, half a second later, locates now
        assertTrue(waitFor(() -> socket.lastRequest("Q_TLD") != null));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(waitFor(() -> socket.lastRequest("CMD") != null && socket.lastRequest("CMD").contains("cxwz")));

        map.pushPosition(IMEI, LAT, LON);
        BaiduMap tabMap = ((MapView) tab.getView().findViewById(R.id.frl_map_container)).getMap();
        assertTrue(waitFor(() -> markerAt(tabMap, LAT, LON) != null));
        assertEquals(LAT, tabMap.getMapStatus().target.latitude, 1e-6);
        assertEquals(LON, tabMap.getMapStatus().target.longitude, 1e-6);

        // a second report moves the marker
        map.pushPosition(IMEI, LAT + 0.001, LON + 0.001);
        assertTrue(waitFor(() -> markerAt(tabMap, LAT + 0.001, LON + 0.001) != null));
        assertNull(markerAt(tabMap, LAT, LON));

        // the history button opens today's track: both points the watch reported
        tab.getView().findViewById(R.id.img_history_locus).performClick();
        Intent next = AppRun.started(main, HistoryLocationActivity.class);
        assertNotNull(next);
        // it opens on the day of the watch's last report and asks for that day's track
        HistoryLocationActivity history = Robolectric.buildActivity(HistoryLocationActivity.class, next).setup().get();
        String query = waitForRequest("Q_LOCATION");
        assertTrue(query, query.contains(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + "000000"));
        BaiduMap historyMap = ((MapView) history.findViewById(R.id.history_amap)).getMap();
        assertTrue(waitFor(() -> markerAt(historyMap, LAT, LON) != null));
        assertNotNull(markerAt(historyMap, LAT + 0.001, LON + 0.001));
    }

    @Test
    public void savedSafeAreaIsWhatTheListReturnsAndLeavingItAlerts() {
        // add: a name, then an outline drawn round the watch, then save
        SettingAreaActivity area = addAreaNamed("School");
        BaiduMap areaMap = ((MapView) area.findViewById(R.id.setingarea_mapview)).getMap();
        drawSquareAround(area, areaMap, LAT, LON, 60);
        area.findViewById(R.id.dzzl_set_save).performClick();

        String set = waitForRequest("C_ALERT_AREA");
        assertTrue(set, set.contains("\"name\":\"School\""));
        // saved, switched on and read back: the list the screen draws is the area saved
        assertTrue(waitFor(() -> socket.lastRequest("G_ALERT_AREA") != null));
        assertTrue(waitFor(() -> LoveSdk.getLoveSdk().trackerData.getAlertAreas(LoveSdk.getLoveSdk().currentWearer.getWearerId()) != null
                && !LoveSdk.getLoveSdk().trackerData.getAlertAreas(LoveSdk.getLoveSdk().currentWearer.getWearerId()).isEmpty()));
        assertEquals("School", LoveSdk.getLoveSdk().trackerData.getAlertAreas(LoveSdk.getLoveSdk().currentWearer.getWearerId()).get(0).name);
        assertTrue(waitFor(() -> polygonCount(areaMap) == 1));
        assertTrue(waitFor(() -> socket.lastRequest("ENABLE_ALERT_AREA") != null));

        // the watch walks out of it: the app posts the alert
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        map.pushPosition(IMEI, LAT + 0.0001, LON);
        map.pushPosition(IMEI, LAT + 0.05, LON + 0.05);
        assertTrue(waitFor(() -> notificationText(nm).contains(NAME + " left School")));
    }

    /** The safe-area screen opened before the watch reports centres on the watch once it does. */
    @Test
    public void safeAreaScreenCentresOnTheWatchWhenItReports() {
        logIn();
        SettingAreaActivity area = Robolectric.buildActivity(SettingAreaActivity.class).setup().get();
        BaiduMap areaMap = ((MapView) area.findViewById(R.id.setingarea_mapview)).getMap();
        idle();

        map.pushPosition(IMEI, LAT, LON);
        assertTrue(waitFor(() -> markerAt(areaMap, LAT, LON) != null));
        assertEquals(LAT, areaMap.getMapStatus().target.latitude, 1e-6);
        assertEquals(LON, areaMap.getMapStatus().target.longitude, 1e-6);
    }

    @Test
    public void areaWithoutNameIsRefused() {
        SettingAreaActivity area = addAreaNamed("");
        assertEquals(area.getString(R.string.love_area_namehint), AppRun.toastText());
        assertTrue(nameDialog().isShowing());
        assertFalse(((DrawAreaView) drawView(area)).getEnable());
        idle();
        assertNull(socket.lastRequest("C_ALERT_AREA"));
    }

    /** An outline whose way back to its start crosses its last stroke is cancelled, not drawn. */
    @Test
    public void selfCrossingOutlineIsCancelled() {
        SettingAreaActivity area = addAreaNamed("School");
        BaiduMap areaMap = ((MapView) area.findViewById(R.id.setingarea_mapview)).getMap();
        // right, down, then out to the right, one move a corner: the line home crosses the stroke down
        View draw = drawView(area);
        Point c = areaMap.getProjection().toScreenLocation(new LatLng(LAT, LON));
        int[][] path = {{-60, -60}, {60, -60}, {60, 60}, {160, 0}};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < path.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            draw.dispatchTouchEvent(MotionEvent.obtain(t, t, action, c.x + path[i][0], c.y + path[i][1], 0));
        }
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, c.x + 160, c.y, 0));
        idle();
        assertEquals(area.getString(R.string.love_area_cancel), AppRun.toastText());
        assertEquals(0, polygonCount(areaMap));
    }

    /** Google map screen, family view: a tap on the watch's marker, then position correction in its menu opens the amend map. */
    @Test
    public void familyViewPositionCorrectionOpensTheAmendMap() {
        socket.bindWatch(PHONE, IMEI, NAME, FunctionPreUtil.POSITIONTO);
        logIn();
        map.pushPosition(IMEI, LAT, LON);
        assertTrue(waitFor(() -> LoveSdk.getLoveSdk().trackerLeastMap.get(IMEI) != null));
        LocationGMapActivity screen = Robolectric.buildActivity(LocationGMapActivity.class).setup().get();
        screen.findViewById(com.teldalia.kt.loc.R.id.child_and_person_rl).performClick();
        FrameLayout root = screen.findViewById(com.teldalia.kt.loc.R.id.gatl_MapRoot);
        com.google.android.gms.maps.MapView mapView = (com.google.android.gms.maps.MapView) root.getChildAt(root.getChildCount() - 1);
        GoogleMap g = mapView.getMap();
        assertTrue(waitFor(() -> socket.lastRequest("Q_TLL") != null && !overlays(g).isEmpty()));
        Point p = g.getProjection().toScreenLocation(new com.google.android.gms.maps.model.LatLng(LAT, LON));
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 20, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, p.x, p.y - 20, 0));
        screen.findViewById(103).performClick();
        assertNotNull(AppRun.started(screen, CommonGMapActivity.class));
    }

    /* ------------------------------------------------------------------ steps */

    /** Logs in on the login screen; the account has a watch, so the app goes on to MainActivity. */
    private MainActivity logIn() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        AppRun.typeLogin(login, PHONE, PASSWORD);
        List<Intent> started = new ArrayList<>();
        assertTrue(waitFor(() -> {
            Intent i = AppRun.started(login, MainActivity.class);
            if (i != null) {
                started.add(i);
            }
            return !started.isEmpty() && LoveSdk.getLoveSdk().getCurrentWearer() != null;
        }));
        return Robolectric.buildActivity(MainActivity.class, started.get(0)).setup().get();
    }

    private Dialog nameDialog() {
        Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    /**
     * Logged in with the watch's position known, the safe-area screen the watch manager opens for
     * a watch without circle zones; its add button, then the name typed into its dialog.
     */
    private SettingAreaActivity addAreaNamed(String name) {
        logIn();
        map.pushPosition(IMEI, LAT, LON);
        assertTrue(waitFor(() -> LoveSdk.getLoveSdk().trackerLeastMap.get(IMEI) != null));
        SettingAreaActivity area = Robolectric.buildActivity(SettingAreaActivity.class).setup().get();
        area.findViewById(R.id.txt_action).performClick();
        enterName(name);
        return area;
    }

    /** Types the area name into the name dialog and presses its OK button. */
    private void enterName(String name) {
        Dialog d = nameDialog();
        ((EditText) d.findViewById(R.id.edit_dialog_content)).setText(name);
        d.findViewById(R.id.hint_markerdrag_ok).performClick();
        idle();
    }

    private static View drawView(Activity area) {
        FrameLayout root = area.findViewById(R.id.MapRoot);
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            if (root.getChildAt(i) instanceof DrawAreaView) {
                return root.getChildAt(i);
            }
        }
        return null;
    }

    /** One finger round a square of 2*half pixels centred on the point's place on the map. */
    private void drawSquareAround(Activity area, BaiduMap baiduMap, double lat, double lon, int half) {
        View draw = drawView(area);
        Point c = baiduMap.getProjection().toScreenLocation(new LatLng(lat, lon));
        int[][] path = {{-half, -half}, {half, -half}, {half, half}, {-half, half}};
        long t = SystemClock.uptimeMillis();
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x + path[0][0], c.y + path[0][1], 0));
        for (int i = 1; i < path.length; i++) {
            for (int step = 1; step <= 4; step++) {
                float x = c.x + path[i - 1][0] + (path[i][0] - path[i - 1][0]) * step / 4f;
                float y = c.y + path[i - 1][1] + (path[i][1] - path[i - 1][1]) * step / 4f;
                draw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, c.x + path[3][0], c.y + path[3][1], 0));
        idle();
    }

    /* ------------------------------------------------------------------ helpers */

    /** The stand-in map's marker at the point, or null (the map keeps what was added). */
    @SuppressWarnings("unchecked")
    private static Marker markerAt(BaiduMap baiduMap, double lat, double lon) {
        for (Object o : overlays(baiduMap)) {
            if (o instanceof Marker) {
                LatLng p = ((Marker) o).getPosition();
                if (p != null && Math.abs(p.latitude - lat) < 1e-7 && Math.abs(p.longitude - lon) < 1e-7) {
                    return (Marker) o;
                }
            }
        }
        return null;
    }

    private static int polygonCount(BaiduMap baiduMap) {
        int n = 0;
        for (Object o : overlays(baiduMap)) {
            if (o instanceof Polygon) {
                n++;
            }
        }
        return n;
    }

    private static List<?> overlays(Object anyMap) {
        try {
            Field f = anyMap.getClass().getDeclaredField("overlays");
            f.setAccessible(true);
            return new ArrayList<>((List<?>) f.get(anyMap));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String notificationText(NotificationManager nm) {
        StringBuilder sb = new StringBuilder();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            sb.append(text).append('\n');
        }
        return sb.toString();
    }

    private String waitForRequest(String cmd) {
        assertTrue(cmd, waitFor(() -> socket.lastRequest(cmd) != null));
        return socket.lastRequest(cmd);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        socketService.run();
    }

    private boolean waitFor(BooleanSupplier condition) {
        return socketService.waitFor(condition, 15000);
    }


}
