package com.teldalia.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldalia.kt.activity.MainActivity;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.fragment.NewSettingFragment;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.AddContactsActivity;
import com.teldalia.kt.loc.activity.HelpActivity;
import com.teldalia.kt.loc.activity.SettingAlarmRingActivity;
import com.teldalia.kt.loc.activity.SettingCTTSActivity;
import com.teldalia.kt.loc.activity.WatchManagerActivity;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.utils.FunctionPreUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import standin.InfoPagesStandIn;

/**
 * Parts that did not meet their callers, each run from the launcher and a login: a
 * contact typed by hand is deleted again, a chat from the watch raises the home tab's chat dot, a
 * new article's dot on the news tab stays until that tab opens, a second alarm is added and saved,
 * the watch's instruction page loads, the insurance query names the watch, and the join form's
 * signature keeps the picture it is drawn on.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinedPartsTest {

    private static final String USER = "13900000020";
    private static final String PASSWORD = "abc123";
    private static final String IMEI = "860000000000020";

    private AppRun app;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
        app.socket.addAccount(USER, PASSWORD);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void contactTypedByHandIsDeletedFromItsSheet() {
        app.socket.bindWatch(USER, IMEI, "Tom", FunctionPreUtil.LXRINHOME);
        MainActivity main = app.logIn(USER, PASSWORD);
        View contacts = main.findViewById(R.id.b108lxr_func_po);
        assertTrue(app.waitFor(contacts::isShown));
        contacts.performClick();
        ActivityController<SettingCTTSActivity> listCtl = Robolectric.buildActivity(SettingCTTSActivity.class,
                app.next(main, SettingCTTSActivity.class)).setup();
        SettingCTTSActivity list = listCtl.get();

        // add: the sheet's contact row opens the add screen over the list
        list.findViewById(R.id.btn_add_contact).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ctts_lxr_rl).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        listCtl.pause();
        ActivityController<AddContactsActivity> adderCtl = Robolectric.buildActivity(AddContactsActivity.class, add).setup();
        AddContactsActivity adder = adderCtl.get();
        ((EditText) adder.findViewById(R.id.add_name)).setText("Grandma");
        ((EditText) adder.findViewById(R.id.add_phone)).setText("13700000001");
        adder.findViewById(com.teldalia.kt.R.id.btn_save).performClick();
        assertTrue(app.waitFor(adder::isFinishing));
        adderCtl.pause();
        shadowOf(list).receiveResult(add, shadowOf(adder).getResultCode(), shadowOf(adder).getResultIntent());
        listCtl.resume();
        adderCtl.stop().destroy();

        // the contact's sheet deletes it
        ListView rows = list.findViewById(R.id.familynum_lists);
        // the account that follows the watch, and the contact added
        assertTrue(app.waitFor(() -> rows.getAdapter().getCount() == 2));
        assertNotNull(tapRow(rows, "Grandma", R.id.new_familynum_item_name));
        ShadowDialog.getLatestDialog().findViewById(R.id.ctts_delete_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dcon_ok).performClick();

        assertTrue(app.waitFor(() -> app.socket.setting(IMEI, "CTTS").getAsJsonArray().size() == 0));
    }

    @Test
    public void chatFromTheWatchRaisesTheHomeChatDot() {
        app.socket.bindWatch(USER, IMEI, "Tom", FunctionPreUtil.CHAT);
        MainActivity main = app.logIn(USER, PASSWORD);
        TextView chatName = main.findViewById(R.id.new_home_dchat_name);
        assertTrue(app.waitFor(() -> "Tom".contentEquals(chatName.getText())));
        View dot = main.findViewById(R.id.new_home_dchat_unread_icon);

        app.socket.pushChat(IMEI, "DF", "#!AMR\n voice of the watch".getBytes(StandardCharsets.ISO_8859_1), 3);

        assertTrue(app.waitFor(dot::isShown));
    }

    @Test
    public void newsDotStaysUntilTheNewsTabOpens() {
        app.socket.bindWatch(USER, IMEI, "Tom");
        InfoPagesStandIn.installHttp(app.http).addArticle("Sports day", "The school's sports day is on Friday.");
        MainActivity main = app.logIn(USER, PASSWORD);
        View dot = main.findViewById(R.id.unread_icon_info);
        assertTrue(app.waitFor(dot::isShown));

        // the me tab asks the news host again; no news was read
        int checks = app.http.getRequests("/lastArticleDate").size();
        main.findViewById(R.id.mine_tab).performClick();
        assertTrue(app.waitFor(() -> app.http.getRequests("/lastArticleDate").size() > checks));
        assertFalse(app.waitFor(() -> !dot.isShown(), 3000));

        // the news tab opened: the dot goes, and the next check keeps it away
        main.findViewById(R.id.info_tab).performClick();
        assertTrue(app.waitFor(() -> !dot.isShown()));
        int seen = app.http.getRequests("/lastArticleDate").size();
        main.findViewById(R.id.home_tab).performClick();
        assertTrue(app.waitFor(() -> app.http.getRequests("/lastArticleDate").size() > seen));
        assertFalse(app.waitFor(dot::isShown, 3000));
    }

    @Test
    public void secondAlarmIsAddedAndSaved() {
        app.socket.bindWatch(USER, IMEI, "Tom", FunctionPreUtil.ALARM);
        MainActivity main = app.logIn(USER, PASSWORD);
        tapHubEntry(main, R.string.new_set_func_watch_manager);
        WatchManagerActivity manager = app.open(main, WatchManagerActivity.class);
        AbsListView grid = manager.findViewById(R.id.set_gv);
        assertTrue(app.waitFor(() -> grid.getAdapter().getCount() > 0));
        assertNotNull(tapRow(grid, manager.getString(R.string.set_alarm_title), R.id.more_icon_tv));
        SettingAlarmRingActivity alarms = app.open(manager, SettingAlarmRingActivity.class);
        assertTrue(app.waitFor(() -> app.socket.lastRequest("Q_ALARM_RING") != null));

        ListView list = alarms.findViewById(R.id.set_quiettime_list);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        alarms.findViewById(com.teldalia.kt.R.id.btn_save).performClick();

        assertTrue(app.waitFor(() -> app.socket.setting(IMEI, "ALARM_RING") != null));
        JsonArray saved = app.socket.setting(IMEI, "ALARM_RING").getAsJsonArray();
        assertEquals(2, saved.size());
        assertEquals("0001", saved.get(1).getAsJsonObject().get("time").getAsString());
    }

    @Test
    public void instructionPageOfTheWatchLoads() throws Exception {
        app.socket.bindWatch(USER, IMEI, "Tom");
        MainActivity main = app.logIn(USER, PASSWORD);
        tapHubEntry(main, R.string.new_set_func_watch_help);
        HelpActivity help = app.open(main, HelpActivity.class);
        help.findViewById(R.id.shuoming_imv_ll).performClick();
        WebActivity web = app.open(help, WebActivity.class);
        // WebActivity's own view: a title over the page
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);

        String url = shadowOf(page).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            assertTrue(body.toString("UTF-8").contains("KT01 instructions"));
        }
    }

    @Test
    public void afterSalesPageGetsThePasswordInTheBodyNotTheUrl() {
        app.socket.bindWatch(USER, IMEI, "Tom");
        MainActivity main = app.logIn(USER, PASSWORD);
        tapHubEntry(main, R.string.new_set_func_watch_after_sales);
        Intent web = app.open(main, WebActivity.class).getIntent();

        assertFalse(web.getStringExtra("url").contains(PASSWORD));
        assertEquals("loginName=" + USER + "&password=" + PASSWORD, web.getStringExtra("postData"));
    }

    @Test
    @Config(shadows = {OldScreensTest.BeepPlayerShadow.class, OldScreensTest.BeepFileShadow.class})
    public void insuranceQueryNamesTheWatch() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        app.socket.bindWatch(USER, IMEI, "Tom");
        MainActivity main = app.logIn(USER, PASSWORD);
        assertTrue(app.waitFor(() -> DataManager.getInstance(main).findChild(USER, IMEI) != null));
        Intent screen = new Intent(main, ActivityInsureAdv.class).putExtra("child", DataManager.getInstance(main).getChild(USER, IMEI));
        Robolectric.buildActivity(ActivityInsureAdv.class, screen).setup();

        assertTrue(app.waitFor(() -> app.socket.lastRequest("CHECK_INSURANCE_INFO") != null));
        String sent = app.socket.lastRequest("CHECK_INSURANCE_INFO");
        JsonObject body = JsonParser.parseString(sent.substring(sent.indexOf('{'))).getAsJsonObject();
        assertEquals(IMEI, body.get("imei").getAsString());
        String refused = main.getString(R.string.insurance_load_faild);
        assertTrue(app.waitFor(() -> refused.equals(AppRun.toastText())));
    }

    /** The signature is drawn on the picture the join form hands over, and saving gives that picture back. */
    @Test
    @Config(shadows = {OldScreensTest.BeepPlayerShadow.class, OldScreensTest.BeepFileShadow.class})
    public void signatureIsDrawnOnTheFormsPicture() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        app.socket.bindWatch(USER, IMEI, "Tom");
        MainActivity main = app.logIn(USER, PASSWORD);
        ActivityInsurance form = Robolectric.buildActivity(ActivityInsurance.class, new Intent(main, ActivityInsurance.class)).setup().get();
        ArrayList<View> sign = new ArrayList<>();
        form.getWindow().getDecorView().findViewsWithText(sign, form.getString(R.string.insurance_signaturehint), View.FIND_VIEWS_WITH_TEXT);
        sign.get(0).performClick();
        ActivitySignature board = app.open(form, ActivitySignature.class);

        View draw = board.findViewById(R.id.draw);
        long t = SystemClock.uptimeMillis();
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 90, 0));
        board.findViewById(R.id.btnSave).performClick();

        byte[] png = shadowOf(board).getResultIntent().getByteArrayExtra("picBytes");
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(400, saved.getWidth());
        assertEquals(200, saved.getHeight());
    }

    /* ------------------------------------------------------------------ steps */

    /** Taps the settings hub's row with this label (the me tab). */
    private static void tapHubEntry(MainActivity main, int label) {
        main.findViewById(R.id.mine_tab).performClick();
        NewSettingFragment hub = (NewSettingFragment) main.getSupportFragmentManager()
                .findFragmentByTag(NewSettingFragment.class.getName());
        ListView list = hub.getView().findViewById(R.id.my_list);
        assertNotNull(tapRow(list, main.getString(label), R.id.getmore2_item_name));
    }

    /** Taps the row of the list whose text view shows text; the row, or null. */
    private static View tapRow(AbsListView list, String text, int textId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView t = row.findViewById(textId);
            if (t != null && text.equals(t.getText().toString().trim())) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return row;
            }
        }
        return null;
    }
}
