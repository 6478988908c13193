package com.teldalia.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.teldalia.kt.activity.MainActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.AsxChatActivity;
import com.teldalia.kt.loc.activity.NewLocAlertActivity;
import com.teldalia.kt.loc.activity.NewLocAlertSetHomeActivity;
import com.teldalia.kt.loc.activity.NewLocAlertSetHomeInfoActivity;
import com.teldalia.kt.loc.activity.NewLocAlertSetSchoolActivity;
import com.teldalia.kt.loc.activity.NewLocationAlertAmapActivity;
import com.teldalia.kt.loc.activity.WatchManagerActivity;
import com.teldalia.kt.utils.FunctionPreUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs that go through the map: home and school of the school/home guard, each picked
 * on the address map, saved on the stand-in and shown on the guard screen; a tap on the watch's
 * marker on the map tab opens its bubble; the guard alert of a second watch opens that watch's guard.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPickTest {

    private static final String USER = "13900000018";
    private static final String IMEI = "860000000000018";
    private static final double LAT = 22.543096;
    private static final double LON = 113.934021;

    private AppRun app;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
        app.socket.addAccount(USER, "abc123");
        app.socket.bindWatch(USER, IMEI, "Tom", FunctionPreUtil.HOMESCHOOL, FunctionPreUtil.CHAT);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void homeAndSchoolPickedOnTheMapAreSavedAndShownOnTheGuardScreen() {
        NewLocAlertActivity guard = openGuard();

        // home: the list, a new one, a name, its place picked on the map, save
        guard.findViewById(R.id.hs_edit_home_po_rl).performClick();
        NewLocAlertSetHomeActivity homes = app.open(guard, NewLocAlertSetHomeActivity.class);
        homes.findViewById(R.id.new_localert_sethome_list_add).performClick();
        NewLocAlertSetHomeInfoActivity home = app.open(homes, NewLocAlertSetHomeInfoActivity.class);
        ((EditText) home.findViewById(R.id.new_localert_item_set_home_info_name)).setText("Home");
        String homeAddress = pick(home, R.id.new_localert_item_set_home_info_address_rl);
        TextView homeField = home.findViewById(R.id.new_localert_item_set_home_info_etaddress);
        assertTrue(app.waitFor(() -> homeAddress.contentEquals(homeField.getText())));
        home.findViewById(R.id.btn_save_po).performClick();
        assertTrue(app.waitFor(home::isFinishing));
        TextView homeShown = guard.findViewById(R.id.hs_home_position_tv);
        assertTrue(app.waitFor(() -> homeAddress.contentEquals(homeShown.getText())));

        // school: picked on the map, save
        String schoolAddress = saveSchool(guard);
        TextView schoolShown = guard.findViewById(R.id.hs_school_position_tv);
        String saved = app.socket.lastRequest("C_LOCATION_INFO");
        assertTrue(saved, saved.contains(schoolAddress));
        System.out.println("guard screen: home " + homeShown.getText() + ", school " + schoolShown.getText());
    }

    /** The school saved again is sent as an update (U_LOCATION_INFO, its own code 9072) and stays the school. */
    @Test
    public void schoolSavedAgainIsSentAsAnUpdate() {
        NewLocAlertActivity guard = openGuard();
        String schoolAddress = saveSchool(guard);
        TextView schoolShown = guard.findViewById(R.id.hs_school_position_tv);

        guard.findViewById(R.id.hs_edit_school_po_rl).performClick();
        app.open(guard, NewLocAlertSetSchoolActivity.class).findViewById(R.id.hs_wifi_save).performClick();
        assertTrue(app.waitFor(() -> app.socket.lastRequest("U_LOCATION_INFO") != null));
        String update = app.socket.lastRequest("U_LOCATION_INFO");
        assertTrue(update, update.startsWith("U_LOCATION_INFO&9072&"));
        app.waitFor(() -> false, 1500);
        assertEquals(schoolAddress, schoolShown.getText().toString());
    }

    @Test
    public void tapOnTheWatchsMarkerOpensItsBubble() {
        MainActivity main = app.logIn(USER, "abc123");
        main.findViewById(R.id.find_tab).performClick();
        app.socket.pushPosition(IMEI, LAT, LON);
        MapView map = main.findViewById(R.id.frl_map_container);
        assertTrue(app.waitFor(() -> map.getMap().getMapStatus().target.latitude == LAT));
        assertNull(map.findViewById(R.id.btn_chat_ll));

        // a tap on the watch's icon, just above the point it stands on
        Point watch = map.getMap().getProjection().toScreenLocation(new LatLng(LAT, LON));
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, watch.x, watch.y - 20, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, watch.x, watch.y - 20, 0));
        View chat = map.findViewById(R.id.btn_chat_ll);
        assertNotNull("the bubble shows", chat);
        chat.performClick();
        assertNotNull(app.next(main, AsxChatActivity.class));
        assertTrue(app.waitFor(() -> map.findViewById(R.id.btn_chat_ll) == null));
    }

    /**
     * The guard's alert of the second watch opens the guard screen of that watch: its name shows,
     * and still shows once the screen's own queries have come back.
     */
    @Test
    public void guardAlertOfTheOtherWatchOpensThatWatchsGuard() {
        String otherImei = "860000000000028";
        app.socket.bindWatch(USER, otherImei, "Amy", FunctionPreUtil.HOMESCHOOL);
        app.logIn(USER, "abc123");
        assertTrue(app.waitFor(() -> LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() == 2
                && LoveSdk.getLoveSdk().getCurrentWearer() != null));
        String current = LoveSdk.getLoveSdk().getCurrentWearer().imei;
        String imei = IMEI.equals(current) ? otherImei : IMEI;
        String name = IMEI.equals(current) ? "Amy" : "Tom";

        // the watch reports that the child left school (P_HS)
        app.socket.pushToWatchUsers(imei, "P_HS&[{\"imei\":\"" + imei + "\",\"tldTime\":\"20260101123000\","
                + "\"content\":\"left school\",\"alertMsgCode\":1,\"alertMsgSubcode\":1}]");
        Notification[] alert = new Notification[1];
        assertTrue(app.waitFor(() -> (alert[0] = AppRun.notificationOpening(NewLocAlertActivity.class)) != null));
        NewLocAlertActivity guard = Robolectric.buildActivity(NewLocAlertActivity.class,
                shadowOf(alert[0].contentIntent).getSavedIntent()).setup().get();
        AppRun.screen(guard);
        TextView shown = guard.findViewById(R.id.hs_user_name);
        assertEquals(name, shown.getText().toString());
        assertTrue(app.waitFor(() -> app.socket.lastRequest("Q_ALERT_PUSH_HIS") != null));
        app.waitFor(() -> false, 1000);
        assertEquals(name, shown.getText().toString());
    }

    /** Logs in, the watch reports, me tab → watch manager → school/home guard: the guard screen. */
    private NewLocAlertActivity openGuard() {
        MainActivity main = app.logIn(USER, "abc123");
        app.socket.pushPosition(IMEI, LAT, LON);
        assertTrue(app.waitFor(() -> LoveSdk.getLoveSdk().trackerLeastMap.get(IMEI) != null));
        main.findViewById(R.id.mine_tab).performClick();
        AbsListView settings = main.findViewById(R.id.my_list);
        assertTrue(app.waitFor(() -> settings.getAdapter() != null && settings.getAdapter().getCount() > 0));
        clickRow(settings, R.id.getmore2_item_name, main.getString(com.teldalia.kt.R.string.new_set_func_watch_manager));
        WatchManagerActivity manager = app.open(main, WatchManagerActivity.class);
        clickRow(manager.findViewById(R.id.guard_gv), R.id.more_icon_tv, manager.getString(com.teldalia.kt.R.string.locationalert_title));
        NewLocAlertActivity guard = app.open(manager, NewLocAlertActivity.class);
        // the guard has the watch's places from the stand-in: no school yet
        TextView school = guard.findViewById(R.id.hs_school_position_tv);
        assertTrue(app.waitFor(() -> guard.getString(R.string.hs_school_po_set_hint).contentEquals(school.getText())));
        return guard;
    }

    /** The guard's school: its place picked on the map, saved and shown on the guard; the address. */
    private String saveSchool(NewLocAlertActivity guard) {
        guard.findViewById(R.id.hs_edit_school_po_rl).performClick();
        NewLocAlertSetSchoolActivity school = app.open(guard, NewLocAlertSetSchoolActivity.class);
        String schoolAddress = pick(school, R.id.new_localert_item_set_school_info_rl);
        TextView schoolField = school.findViewById(R.id.new_localert_item_set_school_info_etaddress);
        assertTrue(app.waitFor(() -> schoolAddress.contentEquals(schoolField.getText())));
        school.findViewById(R.id.hs_wifi_save).performClick();
        TextView schoolShown = guard.findViewById(R.id.hs_school_position_tv);
        assertTrue(app.waitFor(() -> schoolAddress.contentEquals(schoolShown.getText())));
        return schoolAddress;
    }

    /**
     * Taps the address row, waits for the map to name the place under its pin (near the watch),
     * confirms it, and hands the map's result back to the screen that asked; the address picked.
     */
    private String pick(Activity from, int row) {
        from.findViewById(row).performClick();
        Intent asked = app.next(from, NewLocationAlertAmapActivity.class);
        assertNotNull(asked);
        NewLocationAlertAmapActivity map = Robolectric.buildActivity(NewLocationAlertAmapActivity.class, asked).setup().get();
        AppRun.screen(map);
        TextView address = map.findViewById(R.id.loc_posi_address);
        assertTrue(app.waitFor(() -> address.getText().length() > 0));
        String[] latLng = address.getText().toString().split(",");
        assertEquals(LAT, Double.parseDouble(latLng[0]), 0.001);
        assertEquals(LON, Double.parseDouble(latLng[1]), 0.001);
        map.findViewById(R.id.btn_search_ok).performClick();
        assertTrue(map.isFinishing());
        shadowOf(from).receiveResult(asked, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        return address.getText().toString();
    }

    /** Taps the row of a list or grid whose label (the view labelId) shows the text. */
    private static void clickRow(AbsListView list, int labelId, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (text.contentEquals(((TextView) row.findViewById(labelId)).getText())) {
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
