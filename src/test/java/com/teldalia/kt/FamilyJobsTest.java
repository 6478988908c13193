package com.teldalia.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldalia.kt.activity.MainActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.AsxGroupChatActivity;
import com.teldalia.kt.loc.activity.ChangeAdminActivity;
import com.teldalia.kt.loc.activity.ChildMessageActivity;
import com.teldalia.kt.loc.activity.GameActivity;
import com.teldalia.kt.loc.activity.GroupChatMenberActivity;
import com.teldalia.kt.loc.activity.UseWatchRecordActivity;
import com.teldalia.kt.loc.activity.WatchManagerActivity;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.utils.FunctionPreUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.BindStandIn;
import standin.ChatStandIn;
import standin.HealthStandIn;

/**
 * Jobs of a watch that two family members follow, from the launcher and a login: the
 * family group chat and the usage record from the home tab, the motion game and the admin's
 * hand-over from the "me" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {

    private static final String USER = "13800000018";
    private static final String OTHER = "13800000019";
    private static final String PASSWORD = "abc123";
    private static final String IMEI = "860000000000018";

    private AppRun app;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
        app.socket.addAccount(USER, PASSWORD);
        app.socket.addAccount(OTHER, PASSWORD);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void familyGroupShowsItsMembersAndCarriesAMessage() {
        ChatStandIn chat = new ChatStandIn(app.socket, app.http);
        app.socket.bindWatch(USER, IMEI, "Tom", FunctionPreUtil.JTQ);
        app.socket.bindWatch(OTHER, IMEI, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = app.logIn(USER, PASSWORD);

        // the first tap makes the watch's group, the next one opens it
        View entry = main.findViewById(R.id.group_chat_po);
        assertTrue(app.waitFor(entry::isShown));
        entry.performClick();
        assertTrue(app.waitFor(() -> LoveSdk.getLoveSdk().getCurrentWearer().groupId != null));
        String groupId = chat.group(IMEI).get("id").getAsString();
        entry.performClick();
        AsxGroupChatActivity group = app.open(main, AsxGroupChatActivity.class);

        // its members: the watch and both accounts
        group.findViewById(R.id.img_menu).performClick();
        GroupChatMenberActivity members = app.open(group, GroupChatMenberActivity.class);
        ListAdapter shown = ((AbsListView) members.findViewById(R.id.g_chat_member_list)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < shown.getCount(); i++) {
            names.add(((TextView) shown.getView(i, null, null).findViewById(R.id.g_name)).getText().toString());
        }
        assertEquals(List.of("Tom", USER, OTHER), names);

        // a text to the group reaches the server, which confirms it
        ListAdapter list = ((AbsListView) group.findViewById(R.id.lv_chat_list)).getAdapter();
        ((EditText) group.findViewById(R.id.et_chat_add_new_text)).setText("dinner at six");
        group.findViewById(R.id.chat_text_send_tv).performClick();
        assertTrue(app.waitFor(() -> "dinner at six".equals(textSentTo("G" + groupId))));
        assertTrue(app.waitFor(() -> lastChat(list, true) != null && lastChat(list, true).getSendState() == 2));

        // the watch answers in the group
        JsonObject answer = new JsonObject();
        answer.addProperty("content", "ok mum");
        chat.pushGroupChat(IMEI, "TM", answer.toString().getBytes(StandardCharsets.UTF_8), 0);
        assertTrue(app.waitFor(() -> lastChat(list, false) != null && "ok mum".equals(lastChat(list, false).getContent())));
    }

    @Test
    public void gameStartedOnTheWatchShowsAsRunning() {
        app.socket.bindWatch(USER, IMEI, "Tom", FunctionPreUtil.GAME);
        MainActivity main = app.logIn(USER, PASSWORD);
        GameActivity game = openGame(openWatchManager(main));
        TextView start = game.findViewById(R.id.game_game_start);
        assertEquals(game.getString(R.string.game_begin_game), start.getText().toString());

        start.performClick();
        assertTrue(app.waitFor(() -> game.getString(R.string.game_opened).equals(AppRun.toastText())));
        JsonObject asked = app.socket.setting(IMEI, "GAME").getAsJsonObject();
        assertTrue(asked.get("enable").getAsBoolean());
        // the watch reports the game it runs; the game screen opened again shows it running
        assertTrue(app.waitFor(() -> LoveSdk.getLoveSdk().gameDataMap.get(IMEI) != null));
        GameActivity again = openGame(openWatchManager(main));
        assertEquals(again.getString(R.string.game_close_game),
                ((TextView) again.findViewById(R.id.game_game_start)).getText().toString());
    }

    @Test
    public void adminUnbindingHandsTheWatchToTheOtherMember() {
        BindStandIn bind = BindStandIn.register(app.socket);
        app.socket.bindWatch(USER, IMEI, "Tom");
        app.socket.bindWatch(OTHER, IMEI, null);
        MainActivity main = app.logIn(USER, PASSWORD);
        ChildMessageActivity child = openFromMeTab(main, R.string.new_set_func_watch_info, ChildMessageActivity.class);

        // the admin deletes the watch while another member follows it: the app offers the hand-over
        child.findViewById(R.id.delete_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dcon_ok).performClick();
        assertTrue(app.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.hint_markerdrag_ok) != null));
        assertEquals(List.of(USER, OTHER), bind.members(IMEI));
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_markerdrag_ok).performClick();
        ChangeAdminActivity change = app.open(child, ChangeAdminActivity.class);

        AdapterView<?> candidates = change.findViewById(R.id.admin_list);
        assertTrue(app.waitFor(() -> candidates.getAdapter().getCount() == 1));
        View row = candidates.getAdapter().getView(0, null, candidates);
        assertEquals(OTHER, ((TextView) row.findViewById(R.id.bind_name)).getText().toString());
        candidates.performItemClick(row, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_markerdrag_ok).performClick();

        assertTrue(app.waitFor(change::isFinishing));
        assertEquals(OTHER, bind.admin(IMEI));
        assertEquals(List.of(OTHER), bind.members(IMEI));
    }

    @Test
    public void usageTheWatchReportsShowsOnTheRecordScreen() {
        HealthStandIn health = HealthStandIn.install(app.socket);
        app.socket.bindWatch(USER, IMEI, "Tom", FunctionPreUtil.USERRECORD);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        health.playUsage(IMEI, today, "music", "音乐", 3, 600);
        MainActivity main = app.logIn(USER, PASSWORD);
        View entry = main.findViewById(R.id.home_user_record_ll);
        assertTrue(app.waitFor(entry::isShown));
        entry.performClick();

        // the day's record the server has, then what the watch reports while the screen is open
        UseWatchRecordActivity record = app.open(main, UseWatchRecordActivity.class);
        TextView total = record.findViewById(R.id.user_record_time_today);
        assertTrue(app.waitFor(() -> "10分钟".contentEquals(total.getText())));
        health.playUsage(IMEI, today, "phone", "电话", 2, 300);
        health.pushUsage(IMEI, today);
        assertTrue(app.waitFor(() -> "15分钟".contentEquals(total.getText())));
        // both uses are listed, above the footer
        assertEquals(3, ((AbsListView) record.findViewById(R.id.useRecordList)).getAdapter().getCount());
    }

    /** A day without use: the home tab's usage bar is drawn as an empty track, not a crash. */
    @Test
    public void homeUsageBarOfADayWithoutUseIsDrawn() {
        String imei = "860000000000118";
        app.socket.bindWatch(USER, imei, "Tom", FunctionPreUtil.USERRECORD);
        MainActivity main = app.logIn(USER, PASSWORD);
        View entry = main.findViewById(R.id.home_user_record_ll);
        TextView total = main.findViewById(R.id.user_record_time_today);
        assertTrue(app.waitFor(() -> entry.isShown() && "0分钟".contentEquals(total.getText())));
        main.findViewById(R.id.userRecordBar).draw(new Canvas(Bitmap.createBitmap(320, 40, Bitmap.Config.ARGB_8888)));
    }

    /* ------------------------------------------------------------------ steps */

    /** The "me" tab, then the row of its menu with this text. */
    private <T extends Activity> T openFromMeTab(MainActivity main, int rowText, Class<T> target) {
        main.findViewById(R.id.mine_tab).performClick();
        AdapterView<?> menu = main.findViewById(R.id.my_list);
        String text = main.getString(rowText);
        int[] at = {-1};
        assertTrue(app.waitFor(() -> (at[0] = rowWithText(menu, R.id.getmore2_item_name, text)) >= 0));
        menu.performItemClick(menu.getAdapter().getView(at[0], null, menu), at[0], at[0]);
        return app.open(main, target);
    }

    private WatchManagerActivity openWatchManager(MainActivity main) {
        return openFromMeTab(main, R.string.new_set_func_watch_manager, WatchManagerActivity.class);
    }

    private GameActivity openGame(WatchManagerActivity hub) {
        AdapterView<?> grid = hub.findViewById(R.id.common_gv);
        int at = rowWithText(grid, R.id.more_icon_tv, hub.getString(R.string.function_game));
        assertTrue(at >= 0);
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        return app.open(hub, GameActivity.class);
    }

    /* ------------------------------------------------------------------ helpers */

    private static int rowWithText(AdapterView<?> list, int textId, String text) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView t = adapter.getView(i, null, list).findViewById(textId);
            if (t != null && text.equals(t.getText().toString().trim())) {
                return i;
            }
        }
        return -1;
    }

    /** The last message of the chat list sent (or received) by the app, or null. */
    private static ChatBean lastChat(ListAdapter list, boolean sent) {
        for (int i = list.getCount() - 1; i >= 0; i--) {
            if (list.getItem(i) instanceof ChatBean && ((ChatBean) list.getItem(i)).getSourceSendBoolean() == sent) {
                return (ChatBean) list.getItem(i);
            }
        }
        return null;
    }

    /** The text of the last message the server got for target, or null. */
    private String textSentTo(String target) {
        String text = null;
        for (Map.Entry<String, Object[]> e : app.socket.commands().voicesFromApp().entrySet()) {
            Object[] v = e.getValue();
            if (target.equals(v[0]) && "TM".equals(v[1]) && v[2] instanceof byte[]) {
                text = JsonParser.parseString(new String((byte[]) v[2], StandardCharsets.UTF_8))
                        .getAsJsonObject().get("content").getAsString();
            }
        }
        return text;
    }
}
