package com.teldalia.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.teldalia.kt.activity.AboutUsActivity;
import com.teldalia.kt.activity.MainActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.APPSetActivity;
import com.teldalia.kt.loc.activity.BaiduOffMapActivity;
import com.teldalia.kt.loc.activity.CallTimeActivity;
import com.teldalia.kt.loc.activity.MyNoticeActivity;
import com.teldalia.kt.loc.activity.NewFamilyNumSetting2Activity;
import com.teldalia.kt.loc.activity.TimeManagementActivity;
import com.teldalia.kt.loc.activity.WatchManagerActivity;
import com.teldalia.kt.loc.activity.account.NewLoginActivity;
import com.teldalia.kt.loc.activity.cancellation.CancellAccountOneActivity;
import com.teldalia.kt.loc.activity.cancellation.CancellAccountThirdActivity;
import com.teldalia.kt.loc.activity.cancellation.CancellAccountTwoActivity;
import com.teldalia.kt.loc.widget.NaviTypeDialog;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.FunctionPreUtil;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ChatStandIn;
import standin.HttpStandIn;

/**
 * Screens that crashed or could not be used for want of a resource, and the resource texts the
 * code compares: from the launcher and a login, by taps.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenTextsTest {

    private static final String USER = "13800000019";
    private static final String PASSWORD = "abc123";
    private static final String IMEI = "860000000000019";
    private static final String ADMIN = "13800000020";

    private AppRun app;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * The SOS alert's notice opens the notice list; its title button reads and deletes by label,
     * and the title's back text closes it.
     */
    @Test
    public void sosNoticeOpensTheNoticeList() {
        app.socket.addAccount(USER, PASSWORD);
        app.socket.bindWatch(USER, IMEI, "Kid");
        app.logIn(USER, PASSWORD);
        new ChatStandIn(app.socket).pushSosAlert(IMEI, 22.54, 114.05, "SOS from Kid");

        Notification[] alert = new Notification[1];
        assertTrue(app.waitFor(() -> (alert[0] = AppRun.notificationOpening(MyNoticeActivity.class)) != null));
        Intent open = shadowOf(alert[0].contentIntent).getSavedIntent();
        MyNoticeActivity notices = Robolectric.buildActivity(MyNoticeActivity.class, open).setup().get();
        AppRun.screen(notices);
        AdapterView<?> list = notices.findViewById(R.id.notice_list);
        assertTrue(app.waitFor(() -> list.getAdapter().getCount() > 0));

        TextView right = notices.findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        assertEquals(notices.getString(com.teldalia.kt.R.string.btn_read), right.getText().toString());
        right.performClick();
        String done = notices.getString(R.string.operation_succ);
        assertTrue(app.waitFor(() -> done.equals(AppRun.toastText())));
        System.out.println("notices marked read: " + AppRun.toastText());

        // a long press selects; the same button then deletes, and with nothing checked says so
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(notices.getString(com.teldalia.kt.R.string.btn_del), right.getText().toString());
        right.performClick();
        assertEquals(notices.getString(R.string.text_select_del), AppRun.toastText());

        // the title bar's back text closes the list
        notices.findViewById(com.teldalia.kt.R.id.ivTitleBtnLeft).performClick();
        assertTrue(notices.isFinishing());
    }

    /**
     * The watch manager's family-numbers cell of a watch without a contact book, and the use time
     * picked on the anti-addiction screen, both matched by their labels.
     */
    @Test
    public void watchManagerCellsAndTheUseTimeWork() {
        app.socket.addAccount(USER, PASSWORD);
        app.socket.bindWatch(USER, IMEI, "Kid", FunctionPreUtil.CTTS, FunctionPreUtil.QQHM60,
                FunctionPreUtil.ANTIADDICTION);
        MainActivity main = app.logIn(USER, PASSWORD);
        WatchManagerActivity manager = openFromSettings(main, com.teldalia.kt.R.string.new_set_func_watch_manager,
                WatchManagerActivity.class);

        AdapterView<?> common = manager.findViewById(R.id.common_gv);
        assertTrue(app.waitFor(() -> common.getAdapter().getCount() > 0));
        tapCell(common, manager.getString(R.string.setting_familynum));
        app.open(manager, NewFamilyNumSetting2Activity.class);

        tapCell(manager.findViewById(R.id.guard_gv), manager.getString(com.teldalia.kt.R.string.setting_antiaddiction));
        TimeManagementActivity limits = app.open(manager, TimeManagementActivity.class);
        limits.findViewById(R.id.fcm_use_time_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fcm_20m).performClick();
        limits.findViewById(R.id.fcm_rest_time_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fcm_30m).performClick();
        limits.findViewById(com.teldalia.kt.R.id.btn_save).performClick();

        assertTrue(app.waitFor(() -> app.socket.setting(IMEI, "X2_SETTING") != null));
        JsonObject saved = app.socket.setting(IMEI, "X2_SETTING").getAsJsonObject();
        assertEquals(20 * 60, saved.get("phone_once_time").getAsInt());
        assertEquals(30 * 60, saved.get("phone_rest_time").getAsInt());
        System.out.println("use and rest time saved: " + saved);
    }

    /**
     * Cancelling the account: leaving step 3 before confirming keeps the login; confirming with the
     * code shows the done panel, and its button goes back to the login screen.
     */
    @Test
    public void cancellationStepThreeChangesOnlyOnSuccess() {
        // an account registered over HTTP, in the family of a watch another account administers
        app.http.getState().addAccount(USER, PASSWORD);
        app.socket.addAccount(ADMIN, PASSWORD);
        app.socket.bindWatch(ADMIN, IMEI, "Kid");
        app.socket.bindWatch(USER, IMEI, null);
        MainActivity main = app.logIn(USER, PASSWORD);
        APPSetActivity settings = openFromSettings(main, com.teldalia.kt.R.string.new_set_func_watch_appset,
                APPSetActivity.class);
        tapRow(settings.findViewById(R.id.my_list), settings.getString(R.string.cancellation_tv));
        CancellAccountOneActivity one = app.open(settings, CancellAccountOneActivity.class);
        one.findViewById(com.teldalia.kt.R.id.reason2_img).performClick();
        one.findViewById(com.teldalia.kt.R.id.btn_zhuxiao).performClick();
        CancellAccountTwoActivity two = app.open(one, CancellAccountTwoActivity.class);
        ((EditText) two.findViewById(com.teldalia.kt.R.id.password)).setText(PASSWORD);
        TextView getCode = two.findViewById(com.teldalia.kt.R.id.get_code_again);
        assertEquals(two.getString(com.teldalia.kt.R.string.register_btn_code), getCode.getText().toString());
        getCode.performClick();
        String uid = app.http.getState().getAccount(USER).uid;
        assertTrue(app.waitFor(() -> app.http.getIssuedCode(HttpStandIn.CODE_CANCEL, uid) != null));
        ((EditText) two.findViewById(com.teldalia.kt.R.id.code)).setText(app.http.getIssuedCode(HttpStandIn.CODE_CANCEL, uid));
        two.findViewById(com.teldalia.kt.R.id.btn_next).performClick();
        CancellAccountThirdActivity three = app.open(two, CancellAccountThirdActivity.class);

        View done = three.findViewById(com.teldalia.kt.R.id.zhuxiao_ok_rl);
        assertEquals(View.GONE, done.getVisibility());
        three.onBackPressed();
        assertTrue(three.isFinishing());
        assertNull(AppRun.started(three, NewLoginActivity.class));
        assertNotNull(app.http.getState().getAccount(USER));

        two.findViewById(com.teldalia.kt.R.id.btn_next).performClick();
        three = app.open(two, CancellAccountThirdActivity.class);
        three.findViewById(com.teldalia.kt.R.id.btn_zhuxiao).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.teldalia.kt.R.id.dcon_ok).performClick();
        View panel = three.findViewById(com.teldalia.kt.R.id.zhuxiao_ok_rl);
        assertTrue(app.waitFor(() -> panel.getVisibility() == View.VISIBLE));
        assertNull(app.http.getState().getAccount(USER));
        three.findViewById(com.teldalia.kt.R.id.btn_exit).performClick();
        assertNotNull(AppRun.started(three, NewLoginActivity.class));
        System.out.println("account cancelled, back on the login screen");
    }

    /** The app has a version: no update is offered at its own, About shows it. */
    @Test
    public void aboutShowsTheAppsVersionAndNoUpdateIsOffered() {
        userWithWatch();
        MainActivity main = app.logIn(USER, PASSWORD);
        AboutUsActivity about = openFromSettings(main, com.teldalia.kt.R.string.new_set_func_watch_about,
                AboutUsActivity.class);
        String version = about.getString(com.teldalia.kt.R.string.current_version_code, "1.0");
        assertEquals(version, ((TextView) about.findViewById(com.teldalia.kt.R.id.txt_app_version)).getText().toString());
        assertTrue(app.waitFor(() -> !app.http.getRequests(null).isEmpty() && versionSent() != null));
        assertEquals("1", versionSent());
        assertNull(updateDialog(main));
        System.out.println("about: " + version);
    }

    /** A newer version on the server is offered when the app starts. */
    @Test
    public void aNewerVersionIsOfferedAtTheStart() {
        app.http.setAppVersion(2, "1.1", "fixes");
        userWithWatch();
        MainActivity main = app.logIn(USER, PASSWORD);
        assertTrue(app.waitFor(() -> updateDialog(main) != null));
        Dialog offer = updateDialog(main);
        TextView title = offer.findViewById(com.teldalia.kt.R.id.dcon_title);
        assertEquals(main.getString(com.teldalia.kt.R.string.check_new_update) + " v1.1", title.getText().toString());
        assertEquals("fixes", ((TextView) offer.findViewById(com.teldalia.kt.R.id.dcon_message)).getText().toString());
    }

    /**
     * Navigation to the watch: a position a few minutes old counts as fresh (the age text holds the
     * minute word the code looks for), so the app goes straight to the navigation choice instead of
     * warning about the position's age.
     */
    @Test
    public void navigationToAPositionMinutesOldSkipsTheAgeWarning() {
        userWithWatch();
        MainActivity main = app.logIn(USER, PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        main.findViewById(com.teldalia.kt.R.id.find_tab).performClick();
        app.socket.pushPosition(IMEI, 22.54, 114.05, 5);
        TextView age = main.findViewById(R.id.txt_locate_time);
        assertTrue(app.waitFor(() -> age.getText().toString().startsWith("5")));

        main.findViewById(R.id.img_navigation).performClick();
        assertTrue(app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NaviTypeDialog));
        System.out.println("navigation offered at once for a fix " + age.getText());
    }

    /**
     * The call time limit: the custom choice shows the minutes field and saves what is typed. No
     * screen of the app has the call-time row that opens it (CommunicatefilterActivity matches a
     * label it never lists), so it is opened here as that row would.
     */
    @Test
    public void customCallTimeIsPickedAndSaved() {
        userWithWatch();
        MainActivity main = app.logIn(USER, PASSWORD);
        assertTrue(app.waitFor(() -> LoveSdk.getLoveSdk().getCurrentWearer() != null));
        CallTimeActivity callTime = Robolectric.buildActivity(CallTimeActivity.class,
                new Intent(main, CallTimeActivity.class)).setup().get();
        View field = callTime.findViewById(R.id.curtom_time_ll);
        callTime.findViewById(R.id.custom_time).performClick();
        assertEquals(View.VISIBLE, field.getVisibility());
        ((EditText) callTime.findViewById(R.id.curtom_time_et)).setText("45");
        callTime.findViewById(com.teldalia.kt.R.id.txt_action).performClick();
        assertTrue(app.waitFor(() -> app.socket.setting(IMEI, "X2_SETTING") != null));
        assertEquals(45, app.socket.setting(IMEI, "X2_SETTING").getAsJsonObject().get("phone_call_time").getAsInt());

        callTime.findViewById(R.id.two_level_time).performClick();
        assertEquals(View.GONE, field.getVisibility());
    }

    /**
     * The offline maps, opened for a watch that has not reported a position yet: the loading
     * dialog the screen opens with goes away, so the screen can be used.
     */
    @Test
    public void offlineMapsOfAWatchWithoutAPositionCanBeUsed() {
        userWithWatch();
        MainActivity main = app.logIn(USER, PASSWORD);
        assertTrue(app.waitFor(() -> LoveSdk.getLoveSdk().getCurrentWearer() != null));
        APPSetActivity settings = openFromSettings(main, com.teldalia.kt.R.string.new_set_func_watch_appset,
                APPSetActivity.class);
        tapRow(settings.findViewById(R.id.my_list), settings.getString(R.string.offline_map));
        app.open(settings, BaiduOffMapActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof CustomProgressDialog);
        assertTrue(app.waitFor(() -> !loading.isShowing()));
    }

    /* ------------------------------------------------------------------ steps */

    private void userWithWatch() {
        app.socket.addAccount(USER, PASSWORD);
        app.socket.bindWatch(USER, IMEI, "Kid");
    }

    /** The settings tab of the main screen, the row with this label, and the screen it opens. */
    private <T extends Activity> T openFromSettings(MainActivity main, int label, Class<T> target) {
        main.findViewById(com.teldalia.kt.R.id.mine_tab).performClick();
        AdapterView<?> list = main.findViewById(com.teldalia.kt.R.id.my_list);
        String text = main.getString(label);
        assertTrue(app.waitFor(() -> position(list, text) >= 0));
        tapRow(list, text);
        return app.open(main, target);
    }

    private static void tapRow(AdapterView<?> list, String text) {
        int p = position(list, text);
        assertTrue(text, p >= 0);
        View row = list.getAdapter().getView(p, null, list);
        list.performItemClick(row, p, p);
    }

    /** A grid cell of the watch manager, found by its label. */
    private static void tapCell(AdapterView<?> grid, String text) {
        tapRow(grid, text);
    }

    /** The position of the row or cell showing text, or -1. */
    private static int position(AdapterView<?> list, String text) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (hasText(adapter.getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView) {
            return text.contentEquals(((TextView) v).getText());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hasText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The versionCode the app's update check sent. */
    private String versionSent() {
        for (HttpStandIn.Request r : app.http.getRequests(null)) {
            if (r.path.endsWith("appVersion/check")) {
                return r.param("versionCode");
            }
        }
        return null;
    }

    private static Dialog updateDialog(Activity main) {
        String title = main.getString(com.teldalia.kt.R.string.check_new_update);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(com.teldalia.kt.R.id.dcon_title);
            if (d.isShowing() && t != null && t.getText().toString().startsWith(title)) {
                return d;
            }
        }
        return null;
    }
}
