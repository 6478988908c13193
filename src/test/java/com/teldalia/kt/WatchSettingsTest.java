package com.teldalia.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.AddContactsActivity;
import com.teldalia.kt.loc.activity.AutoTimeSetActivity;
import com.teldalia.kt.loc.activity.BluFriendsActivity;
import com.teldalia.kt.loc.activity.NewFamilyNumEditing2Activity;
import com.teldalia.kt.loc.activity.NewFamilyNumSetting2Activity;
import com.teldalia.kt.loc.activity.SettingCTTSActivity;
import com.teldalia.kt.loc.activity.SettingFamilyNumActivity;
import com.teldalia.kt.loc.activity.SettingQuietTimeActivity;
import com.teldalia.kt.loc.activity.SettingWatchAutoPowerActivity;
import com.teldalia.kt.loc.activity.SettingWatchTimeActivity;
import com.teldalia.kt.loc.activity.abardeenappstore.AppStoreSetActivity;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.res.TimePickerDialog;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.FunctionPreUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.SettingsStandIn;
import standin.SocketStandIn;

/**
 * Contacts and quiet times: what the parent saves on the watch settings screens goes
 * through the socket stand-in, and a fresh screen shows what the server gives back; input the code
 * refuses is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {

    private static final String USER = "13800000010";
    private static final String PASSWORD = "abc123";
    private static final String IMEI = "860000000000010";
    private static final String SOS_NUMBER = "13912345678";

    private AppRun app;
    private SocketStandIn socket;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
        socket = app.socket;
        socket.addAccount(USER, PASSWORD);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Older models (8 fixed numbers, S_FN): the number typed in the first row comes back after a reload. */
    @Test
    public void sosNumberSavedIsWhatTheListShowsAfterAReload() {
        logIn(FunctionPreUtil.QQHM8);
        ActivityController<SettingFamilyNumActivity> first = Robolectric.buildActivity(SettingFamilyNumActivity.class).setup();
        assertTrue(app.waitFor(() -> socket.lastRequest("Q_FN") != null));
        app.waitFor(() -> false, 300);

        ListView list = (ListView) first.get().findViewById(R.id.set_familynum_list);
        View row = list.getAdapter().getView(0, null, list);
        ((EditText) row.findViewById(R.id.familynum_item_et_name)).setText(SOS_NUMBER);
        first.get().findViewById(com.teldalia.kt.R.id.txt_action).performClick();

        assertTrue(app.waitFor(() -> first.get().isFinishing()));
        JsonElement saved = socket.setting(IMEI, "FN");
        assertNotNull(saved);
        assertEquals(SOS_NUMBER, saved.getAsJsonArray().get(0).getAsJsonObject().get("mobile").getAsString());
        assertEquals(1, saved.getAsJsonArray().get(0).getAsJsonObject().get("no").getAsInt());
        first.pause().stop().destroy();

        // a fresh screen with nothing cached asks the server again
        LoveSdk.getLoveSdk().familyNumbers.clear();
        SettingFamilyNumActivity second = Robolectric.buildActivity(SettingFamilyNumActivity.class).setup().get();
        ListView list2 = (ListView) second.findViewById(R.id.set_familynum_list);
        assertTrue(app.waitFor(() -> SOS_NUMBER.equals(rowText(list2, 0, R.id.familynum_item_et_name))));
        assertEquals("", rowText(list2, 1, R.id.familynum_item_et_name));
    }

    /** Older models (S_FN): a number cleared in its row and saved is no longer on the watch. */
    @Test
    public void familyNumberClearedIsDeletedOnTheWatch() {
        logIn(FunctionPreUtil.QQHM8);
        ActivityController<SettingFamilyNumActivity> first = Robolectric.buildActivity(SettingFamilyNumActivity.class).setup();
        assertTrue(app.waitFor(() -> socket.lastRequest("Q_FN") != null));
        app.waitFor(() -> false, 300);
        ListView list = (ListView) first.get().findViewById(R.id.set_familynum_list);
        ((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.familynum_item_et_name)).setText(SOS_NUMBER);
        ((EditText) list.getAdapter().getView(1, null, list).findViewById(R.id.familynum_item_et_name)).setText("13700000001");
        first.get().findViewById(com.teldalia.kt.R.id.txt_action).performClick();
        assertTrue(app.waitFor(() -> first.get().isFinishing()));
        assertEquals(2, socket.setting(IMEI, "FN").getAsJsonArray().size());
        first.pause().stop().destroy();

        // the second row is emptied and the list saved again
        ActivityController<SettingFamilyNumActivity> second = Robolectric.buildActivity(SettingFamilyNumActivity.class).setup();
        ListView list2 = (ListView) second.get().findViewById(R.id.set_familynum_list);
        assertTrue(app.waitFor(() -> "13700000001".equals(rowText(list2, 1, R.id.familynum_item_et_name))));
        ((EditText) list2.getAdapter().getView(1, null, list2).findViewById(R.id.familynum_item_et_name)).setText("");
        second.get().findViewById(com.teldalia.kt.R.id.txt_action).performClick();
        assertTrue(app.waitFor(() -> second.get().isFinishing()));

        JsonArray saved = socket.setting(IMEI, "FN").getAsJsonArray();
        assertEquals(1, saved.size());
        assertEquals(SOS_NUMBER, saved.get(0).getAsJsonObject().get("mobile").getAsString());
    }

    /**
     * Newer models (named numbers, S_FN_EX): a number of one digit is refused by the editor and
     * nothing reaches the server; the corrected number is saved and shows after a reload.
     */
    @Test
    public void numberOfTheWrongFormIsRefusedAndTheRightOneComesBack() {
        logIn(FunctionPreUtil.QQHM60);
        ActivityController<NewFamilyNumSetting2Activity> settingCtl = Robolectric.buildActivity(NewFamilyNumSetting2Activity.class).setup();
        NewFamilyNumSetting2Activity setting = settingCtl.get();
        assertTrue(app.waitFor(() -> socket.lastRequest("Q_FN_EX") != null));
        app.waitFor(() -> false, 300);

        // the footer of the list adds a number
        ListView list = (ListView) setting.findViewById(R.id.familynum_lists);
        ListAdapter adapter = list.getAdapter();
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        Intent edit = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(NewFamilyNumEditing2Activity.class.getName(), edit.getComponent().getClassName());

        NewFamilyNumEditing2Activity editor = Robolectric.buildActivity(NewFamilyNumEditing2Activity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.ed_new_fn_edit_name)).setText("Dad");
        ((EditText) editor.findViewById(R.id.ed_new_fn_edit_num)).setText("1");
        editor.findViewById(com.teldalia.kt.R.id.txt_action).performClick();
        app.waitFor(() -> false, 200);
        assertFalse(editor.isFinishing());
        assertToast(editor.getString(R.string.set_familynum_new_num_hint));

        ((EditText) editor.findViewById(R.id.ed_new_fn_edit_num)).setText(SOS_NUMBER);
        editor.findViewById(com.teldalia.kt.R.id.txt_action).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertNull(socket.lastRequest("S_FN_EX"));

        shadowOf(setting).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        setting.findViewById(com.teldalia.kt.R.id.txt_action).performClick();
        assertTrue(app.waitFor(() -> setting.isFinishing()));
        JsonArray saved = socket.setting(IMEI, "FN_EX").getAsJsonArray();
        assertEquals(1, saved.size());
        assertEquals(SOS_NUMBER, saved.get(0).getAsJsonObject().get("mobile").getAsString());
        assertEquals("Dad", saved.get(0).getAsJsonObject().get("name").getAsString());
        settingCtl.pause().stop().destroy();

        LoveSdk.getLoveSdk().newFamilyNumbers.clear();
        NewFamilyNumSetting2Activity again = Robolectric.buildActivity(NewFamilyNumSetting2Activity.class).setup().get();
        ListView list2 = (ListView) again.findViewById(R.id.familynum_lists);
        assertTrue(app.waitFor(() -> SOS_NUMBER.equals(rowText(list2, 0, R.id.new_familynum_item_tv_num))));
        assertEquals("Dad", rowText(list2, 0, R.id.new_familynum_item_name));
    }

    /**
     * Models with a contact book (CTTS): a contact added on the add screen (MS_CTTS_EX) is in the
     * contact list a fresh screen gets from the server (MG_ALL_CTTS).
     */
    @Test
    public void contactAddedIsInTheContactListAfterAReload() {
        logIn();
        Intent add = new Intent(context(), AddContactsActivity.class);
        add.putExtra("isAdd", true);
        AddContactsActivity adder = Robolectric.buildActivity(AddContactsActivity.class, add).setup().get();
        ((EditText) adder.findViewById(R.id.add_name)).setText("Grandma");
        ((EditText) adder.findViewById(R.id.add_phone)).setText("137 0000 0001");
        adder.findViewById(com.teldalia.kt.R.id.btn_save).performClick();
        assertTrue(app.waitFor(() -> adder.isFinishing()));
        JsonObject saved = socket.setting(IMEI, "CTTS").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Grandma", saved.get("name").getAsString());
        assertEquals("13700000001", saved.get("mobile").getAsString());

        LoveSdk.getLoveSdk().newFamilyNumbers.clear();
        SettingCTTSActivity list = Robolectric.buildActivity(SettingCTTSActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.familynum_lists);
        // after the account that follows the watch (its admin)
        assertTrue(app.waitFor(() -> "Grandma".equals(rowText(rows, 1, R.id.new_familynum_item_name))));
        assertEquals("13700000001", rowText(rows, 1, R.id.new_familynum_item_tv_num));
        assertEquals(USER, rowText(rows, 0, R.id.new_familynum_item_tv_num));
    }

    /** A quiet time from 08:00 to 07:00 next morning is saved (S_MUTE_RANGE) and comes back. */
    @Test
    public void quietTimeSavedComesBack() {
        logIn();
        ActivityController<SettingQuietTimeActivity> firstCtl = Robolectric.buildActivity(SettingQuietTimeActivity.class).setup();
        SettingQuietTimeActivity first = firstCtl.get();
        assertTrue(app.waitFor(() -> socket.lastRequest("Q_MUTE_RANGE") != null));
        app.waitFor(() -> false, 300);

        // add: a new 08:00 - 16:00 entry and its edit panel; the end is set to 07:00
        first.findViewById(com.teldalia.kt.R.id.btn_save).performClick();
        pickTime(first, R.id.jysd_end_time_set_rl, 7, 0);
        first.findViewById(com.teldalia.kt.R.id.btn_ok).performClick();

        assertTrue(app.waitFor(() -> socket.setting(IMEI, "MUTE_RANGE") != null));
        JsonObject sent = socket.setting(IMEI, "MUTE_RANGE").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("08000700", sent.get("range").getAsString());
        assertTrue(sent.get("enabled").getAsBoolean());
        app.waitFor(() -> false, 300);
        firstCtl.pause().stop().destroy();

        LoveSdk.getLoveSdk().quietTimes.clear();
        SettingQuietTimeActivity second = Robolectric.buildActivity(SettingQuietTimeActivity.class).setup().get();
        assertTrue(app.waitFor(() -> second.mQuietTime != null && second.mQuietTime.size() == 1));
        QuietTime back = second.mQuietTime.get(0);
        assertEquals("0800", back.getMuteBg());
        assertEquals("0700", back.getMuteEd());
        assertEquals(1, back.isEnabled());
    }

    /** A quiet time whose end is its start is refused with the hint, and nothing is sent. */
    @Test
    public void quietTimeEndingAtItsStartIsRefused() {
        logIn();
        SettingQuietTimeActivity screen = Robolectric.buildActivity(SettingQuietTimeActivity.class).setup().get();
        assertTrue(app.waitFor(() -> socket.lastRequest("Q_MUTE_RANGE") != null));
        app.waitFor(() -> false, 300);

        screen.findViewById(com.teldalia.kt.R.id.btn_save).performClick();
        pickTime(screen, R.id.jysd_end_time_set_rl, 8, 0);
        screen.findViewById(com.teldalia.kt.R.id.btn_ok).performClick();
        app.waitFor(() -> false, 500);

        assertToast(screen.getString(R.string.set_quiettime_hint));
        assertNull(socket.lastRequest("S_MUTE_RANGE"));
        assertNull(socket.setting(IMEI, "MUTE_RANGE"));
    }

    /**
     * A saved quiet time edited to end at its start is refused; when another one is then edited
     * to a right range and saved, the refused one is not sent to the watch either.
     */
    @Test
    public void quietTimeRefusedIsNotSentWithAnotherOneSavedAfterIt() {
        logIn();
        ActivityController<SettingQuietTimeActivity> firstCtl = Robolectric.buildActivity(SettingQuietTimeActivity.class).setup();
        SettingQuietTimeActivity first = firstCtl.get();
        assertTrue(app.waitFor(() -> socket.lastRequest("Q_MUTE_RANGE") != null));
        app.waitFor(() -> false, 300);
        // two quiet times on the watch: 08:00 - 17:00 and 08:00 - 18:00
        first.findViewById(com.teldalia.kt.R.id.btn_save).performClick();
        pickTime(first, R.id.jysd_end_time_set_rl, 17, 0);
        first.findViewById(com.teldalia.kt.R.id.btn_ok).performClick();
        assertTrue(app.waitFor(() -> socket.setting(IMEI, "MUTE_RANGE") != null
                && first.findViewById(R.id.jysd_normal_rl).getVisibility() == View.VISIBLE));
        first.findViewById(com.teldalia.kt.R.id.btn_save).performClick();
        pickTime(first, R.id.jysd_end_time_set_rl, 18, 0);
        first.findViewById(com.teldalia.kt.R.id.btn_ok).performClick();
        assertTrue(app.waitFor(() -> socket.setting(IMEI, "MUTE_RANGE").getAsJsonArray().size() == 2
                && first.findViewById(R.id.jysd_normal_rl).getVisibility() == View.VISIBLE));
        firstCtl.pause().stop().destroy();

        SettingQuietTimeActivity screen = Robolectric.buildActivity(SettingQuietTimeActivity.class).setup().get();
        ListView rows = (ListView) screen.findViewById(R.id.set_quiettime_list);
        assertTrue(app.waitFor(() -> screen.mQuietTime != null && screen.mQuietTime.size() == 2));
        app.waitFor(() -> false, 300);
        // the first one is edited to end at its start: refused; the edit panel is closed again
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.jysd_edit_rl).performClick();
        pickTime(screen, R.id.jysd_end_time_set_rl, 8, 0);
        screen.findViewById(com.teldalia.kt.R.id.btn_ok).performClick();
        assertToast(screen.getString(R.string.set_quiettime_hint));
        screen.findViewById(com.teldalia.kt.R.id.img_exit).performClick();
        // the second one is edited to end at 19:00 and saved
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.jysd_edit_rl).performClick();
        pickTime(screen, R.id.jysd_end_time_set_rl, 19, 0);
        screen.findViewById(com.teldalia.kt.R.id.btn_ok).performClick();
        app.waitFor(() -> false, 500);

        assertToast(screen.getString(R.string.set_quiettime_hint));
        JsonArray kept = socket.setting(IMEI, "MUTE_RANGE").getAsJsonArray();
        assertEquals(2, kept.size());
        assertEquals("08001700", kept.get(0).getAsJsonObject().get("range").getAsString());
        assertEquals("08001800", kept.get(1).getAsJsonObject().get("range").getAsString());
    }

    /** The app-store switch turned on in its settings screen is what the watch keeps (APP_STORE_SETTING). */
    @Test
    public void appStoreSwitchIsKeptByTheWatch() {
        logIn();
        AppStoreSetActivity screen = Robolectric.buildActivity(AppStoreSetActivity.class).setup().get();
        assertTrue(app.waitFor(() -> socket.lastRequest("Q_APP_STORE_SETTING") != null));
        app.waitFor(() -> false, 300);
        screen.findViewById(R.id.app_store_auto_update_iv).performClick();
        assertTrue(app.waitFor(() -> socket.setting(IMEI, "APP_STORE_SETTING") != null));
        JsonObject kept = socket.setting(IMEI, "APP_STORE_SETTING").getAsJsonObject();
        assertEquals("1", kept.get("autoUpdate").getAsString());
        assertEquals("0", kept.get("onlyWifiInstall").getAsString());
        assertEquals("0", kept.get("enabledTrackerInstall").getAsString());
    }

    /** The watch's friends screen asks the server for the friends of that watch (Q_FRI with its imei) and lists them. */
    @Test
    public void friendOfTheWatchIsListed() {
        logIn(FunctionPreUtil.BLEFRIENDS);
        SettingsStandIn.install(socket).addFriend(IMEI, "860000000000099", "Ann", "13700000002");
        BluFriendsActivity screen = Robolectric.buildActivity(BluFriendsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.blu_friends_list);
        assertTrue(app.waitFor(() -> "Ann".equals(rowText(list, 0, R.id.blu_friends_name))));
    }

    /**
     * The 24-hour switch tapped while the watch is out of reach (the server answers W001): the
     * not-online notice, and the switch shows again the mode the watch still has.
     */
    @Test
    public void hourSwitchRefusedByAWatchOutOfReachShowsTheModeItKeeps() {
        logIn(FunctionPreUtil.HOUR24);
        socket.on("SET_TIME_MODE", (s, r) -> s.send("R_SET_TIME_MODE&W001&" + r.id()));
        SettingWatchTimeActivity screen = Robolectric.buildActivity(SettingWatchTimeActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.locationtime_time_ll).getVisibility());
        ImageView hour24 = screen.findViewById(R.id.settingtime_item_select);
        int kept = shadowOf(hour24.getDrawable()).getCreatedFromResId();

        hour24.performClick();
        assertTrue(app.waitFor(() -> socket.lastRequest("SET_TIME_MODE") != null));
        String offline = String.format(screen.getString(R.string.not_online),
                LoveSdk.getLoveSdk().getWearerByImei(IMEI).getWearerName());
        assertTrue(app.waitFor(() -> offline.equals(AppRun.toastText())));
        assertEquals(kept, shadowOf(hour24.getDrawable()).getCreatedFromResId());
    }

    /**
     * Timed power on/off: Monday unticked in the repeat dialog is what the watch keeps, whether
     * the switch is tapped or the times are saved in their editor afterwards.
     */
    @Test
    public void repeatDaysPickedAreWhatTheWatchKeeps() {
        logIn();
        SettingWatchAutoPowerActivity screen = Robolectric.buildActivity(SettingWatchAutoPowerActivity.class).setup().get();
        assertTrue(app.waitFor(() -> socket.lastRequest("MQ_AUTO_POWER") != null));
        // the switch turned on: saved, then the schedule the watch keeps comes back
        screen.findViewById(R.id.setting_timing_start_on).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(app.waitFor(() -> socket.setting(IMEI, "AUTO_POWER") != null && !progress.isShowing()));

        screen.findViewById(R.id.setting_timing_start_repeat_tv).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        ((ListView) days.findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
        days.findViewById(R.id.dialoglist_ok).performClick();
        screen.findViewById(R.id.setting_timing_start_on).performClick();
        Dialog turnedOff = ShadowDialog.getLatestDialog();
        assertTrue(app.waitFor(() -> socket.setting(IMEI, "AUTO_POWER").getAsJsonObject().get("enable").getAsInt() == 0
                && !turnedOff.isShowing()));
        String week = socket.setting(IMEI, "AUTO_POWER").getAsJsonObject().get("week").getAsString();
        assertEquals('0', week.charAt(0));

        screen.findViewById(R.id.setting_timing_start_starttime_tv).performClick();
        AutoTimeSetActivity editor = Robolectric.buildActivity(AutoTimeSetActivity.class,
                AppRun.started(screen, AutoTimeSetActivity.class)).setup().get();
        pickTime(editor, R.id.setting_timing_start_starttime_tv1, 7, 0);
        pickTime(editor, R.id.setting_timing_start_stoptime_tv1, 22, 0);
        editor.findViewById(com.teldalia.kt.R.id.btn_save).performClick();
        assertTrue(app.waitFor(() -> "0700".equals(socket.setting(IMEI, "AUTO_POWER").getAsJsonObject().get("bootTime").getAsString())));
        assertEquals(week, socket.setting(IMEI, "AUTO_POWER").getAsJsonObject().get("week").getAsString());
    }

    /**
     * Each screen of the contacts, time and watch-manager jobs opens on the logged-in watch and
     * closes again (the photo list with the extras its caller gives; the video viewer needs a
     * stored video and is left out).
     */
    @Test
    public void everyScreenOfTheWatchSettingsOpens() {
        logIn(FunctionPreUtil.QQHM60);
        List<String> failed = new ArrayList<>();
        Intent photos = new Intent();
        photos.putExtra("type", context().getString(R.string.photorecord_phone_list_hint));
        photos.putExtra("imei", IMEI);
        for (String name : SCREENS) {
            try {
                Class<? extends Activity> c = Class.forName(name).asSubclass(Activity.class);
                Intent intent = new Intent(context(), c);
                if (name.endsWith(".PhotoRecordListActivity")) {
                    intent.putExtras(photos);
                }
                ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, intent).setup();
                app.waitFor(() -> false, 300);
                ctl.pause().stop().destroy();
            } catch (Throwable t) {
                failed.add(name + ": " + t);
            }
        }
        assertEquals(failed.toString(), 0, failed.size());
    }

    private static final String[] SCREENS = {
            "com.teldalia.kt.loc.activity.SettingCTTSActivity",
            "com.teldalia.kt.loc.activity.AddContactsActivity",
            "com.teldalia.kt.loc.activity.NewFamilyNumSetting2Activity",
            "com.teldalia.kt.loc.activity.NewFamilyNumEditing2Activity",
            "com.teldalia.kt.loc.activity.NewFamilyNumSettingActivity",
            "com.teldalia.kt.loc.activity.NewFamilyNumEditingActivity",
            "com.teldalia.kt.loc.activity.SettingFamilyNumActivity",
            "com.teldalia.kt.loc.activity.BluFriendsActivity",
            "com.teldalia.kt.loc.activity.CommunicatefilterActivity",
            "com.teldalia.kt.loc.activity.CallTimeActivity",
            "com.teldalia.kt.loc.activity.SettingCallReminderActivity",
            "com.teldalia.kt.loc.activity.WatchflipActivity",
            "com.teldalia.kt.loc.activity.SettingAutoAnswerActivity",
            "com.teldalia.kt.loc.activity.SettingConnectModeActivity",
            "com.teldalia.kt.loc.activity.SettingQuietTimeActivity",
            "com.teldalia.kt.loc.activity.SettingAlarmRingActivity",
            "com.teldalia.kt.loc.activity.TimeManagementActivity",
            "com.teldalia.kt.loc.activity.SettingSleepTimeActivity",
            "com.teldalia.kt.loc.activity.SettingLocationTimeActivity",
            "com.teldalia.kt.loc.activity.SettingLoctionModeActivity",
            "com.teldalia.kt.loc.activity.SettingReminderModeActivity",
            "com.teldalia.kt.loc.activity.SettingWatchAutoPowerActivity",
            "com.teldalia.kt.loc.activity.AutoTimeSetActivity",
            "com.teldalia.kt.loc.activity.SettingWatchTimeActivity",
            "com.teldalia.kt.loc.activity.PostRemindActivity",
            "com.teldalia.kt.loc.activity.WalkDisableActivity",
            "com.teldalia.kt.loc.activity.xinyan.schedule.ScheduleActivity",
            "com.teldalia.kt.loc.activity.WatchManagerActivity",
            "com.teldalia.kt.loc.activity.wifi.NewSetWifiActivity",
            "com.teldalia.kt.loc.activity.wifi.NewSetWifiListActivity",
            "com.teldalia.kt.loc.activity.wifi.NewSetWifiInfoActivity",
            "com.teldalia.kt.loc.activity.clockdail.ClockDialActivity",
            "com.teldalia.kt.loc.activity.clockdail.ClockDialEditActivity",
            "com.teldalia.kt.loc.activity.clockdail.ClockDialShopActivity",
            "com.teldalia.kt.loc.activity.TuiBiDaActivity",
            "com.teldalia.kt.loc.activity.SettingTrackerAppActivity",
            "com.teldalia.kt.loc.activity.CustomWatchModelActivity",
            "com.teldalia.kt.loc.activity.TianMaojlSelectActivity",
            "com.teldalia.kt.loc.activity.FindWatchActivity",
            "com.teldalia.kt.loc.activity.SettingRestFactoryActivity",
            "com.teldalia.kt.loc.activity.WatchUpgradeActivity",
            "com.teldalia.kt.loc.activity.SettingFallOffSwitchActivity",
            "com.teldalia.kt.loc.activity.SettingCrashActivity",
            "com.teldalia.kt.loc.activity.SettingMagicLampActivity",
            "com.teldalia.kt.loc.activity.TmallActivity",
            "com.teldalia.kt.loc.activity.abardeenappstore.AppStoreActivity",
            "com.teldalia.kt.loc.activity.abardeenappstore.AppInfoActivity",
            "com.teldalia.kt.loc.activity.ActivityShowBleInfo",
            "com.teldalia.kt.loc.activity.CitySetActivity",
            "com.teldalia.kt.loc.activity.LocalSetActivity",
            "com.teldalia.kt.loc.activity.SettingMapTypeActivity",
            "com.teldalia.kt.loc.activity.OfflineMapActivity",
            "com.teldalia.kt.loc.activity.OfflineMapListActivity",
            "com.teldalia.kt.loc.activity.ProtocolActivity",
            "com.teldalia.kt.loc.activity.GameActivity",
            "com.teldalia.kt.loc.activity.PhotoShowActivity",
            "com.teldalia.kt.loc.activity.abardeenappstore.AppStoreSetActivity",
            "com.teldalia.kt.loc.activity.PhotoRecordListActivity"
    };

    /* ------------------------------------------------------------------ steps */

    /**
     * The watch, reporting these functions, is bound to the account; then the launcher, the login
     * and the main screen, and the function list that the login asks for has come back.
     */
    private void logIn(int... functions) {
        socket.bindWatch(USER, IMEI, "Kid", functions);
        app.logIn(USER, PASSWORD);
        assertNotNull(LoveSdk.getLoveSdk().getWearerByImei(IMEI));
        for (int f : functions) {
            assertTrue(app.waitFor(() -> FunUtils.isSupportFunction(IMEI, f)));
        }
    }

    /** Taps a time row of the edit panel and sets the time in the picker it opens. */
    private void pickTime(Activity screen, int rowId, int hour, int minute) {
        screen.findViewById(rowId).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof TimePickerDialog);
        ((TimePickerDialog) d).updateTime(hour, minute);
        d.findViewById(R.id.timePicker_ok).performClick();
    }

    /* ------------------------------------------------------------------ helpers */

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Text of a view in row position of the list (the list's own rows, footers left out). */
    private static String rowText(ListView list, int position, int viewId) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter == null || position >= adapter.getCount()) {
            return null;
        }
        View row = adapter.getView(position, null, list);
        CharSequence t = ((TextView) row.findViewById(viewId)).getText();
        return t == null ? null : t.toString();
    }

    /** The latest toast says expected (ToastCustom breaks long texts after 18 characters). */
    private static void assertToast(String expected) {
        String shown = AppRun.toastText();
        assertNotNull(shown);
        assertEquals(expected.replace("\n", ""), shown.replace("\n", ""));
    }

}
