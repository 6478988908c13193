package com.teldalia.sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.AppRun;
import com.teldalia.kt.loc.activity.BindWatchGuideActivity;
import com.teldalia.kt.loc.activity.account.NewLoginActivity;
import com.teldalia.kt.loc.widget.AddDeviceDialog;
import com.teldalia.sm.activity.AvoidFallInActivity;
import com.teldalia.sm.activity.SMBindActivity;
import com.teldalia.sm.activity.SMBindersActivity;
import com.teldalia.sm.activity.SMContactDetailActivity;
import com.teldalia.sm.activity.SMContactsActivity;
import com.teldalia.sm.activity.SMGetMoreActivity;
import com.teldalia.sm.activity.SMGoodHabitActivity;
import com.teldalia.sm.activity.SMGoodHabitDetailActivity;
import com.teldalia.sm.activity.SMInfoListActivity;
import com.teldalia.sm.activity.SMScanCodeActivity;
import com.teldalia.sm.activity.SMTaskDetailActivity;
import com.teldalia.sm.activity.SMTasksActivity;
import com.teldalia.sm.activity.UsageRecordActivity;
import com.teldalia.sm.activity.UsageRecordListActivity;
import com.teldalia.sm.data.SMBindData;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.SmStandIn;

/**
 * The SM02 device through the sm screens, against the sm API on the HTTP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SmDeviceTest {

    private AppRun app;
    private SmStandIn sm;
    private String uid;

    @Before
    public void setUp() throws Exception {
        // the servers on the app's own ports, where sm.Constants, once loaded, keeps sending
        app = new AppRun();
        sm = SmStandIn.install(app.http);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The account logs in on the login screen the launcher leads to: the sm screens act for it. */
    private void logIn(String phone) {
        uid = app.http.getState().addAccount(phone, "abc123").uid;
        NewLoginActivity login = app.launch();
        AppRun.typeLogin(login, phone, "abc123");
        // an account with no watch: the login leads to the bind guide
        assertNotNull(app.next(login, BindWatchGuideActivity.class));
    }

    @Test
    public void boundDeviceShowsInItsBinders() {
        logIn("13800000011");
        String imei = "860860000011111";
        sm.addDevice(imei);

        bindThroughScreens(imei, "爸爸");
        List<SmStandIn.Member> members = sm.getMembers(imei);
        assertEquals(1, members.size());
        assertEquals(uid, members.get(0).relationshipId);
        assertEquals(1, members.get(0).isAdmin);

        Intent intent = new Intent(app(), SMBindersActivity.class).putExtra("imei", imei);
        SMBindersActivity binders = Robolectric.buildActivity(SMBindersActivity.class, intent).setup().get();
        ListView list = binders.findViewById(R.id.binds_sm_list);
        // an admin's list has the add-contact footer around the binders adapter
        SMBindersActivity.BindsAdapter adapter = (SMBindersActivity.BindsAdapter) (list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter());
        assertTrue(app.waitFor(() -> hasBinder(adapter.getTellerList(), uid)));
        // the device's row, then this user's row with the relation name
        View row = adapter.getView(1, null, list);
        String name = ((TextView) row.findViewById(R.id.item_sm_other_binds_name)).getText().toString();
        assertTrue(name, name.startsWith("爸爸"));
        assertTrue(!binders.isFinishing());
    }

    @Test
    public void addedGoodHabitComesBackFromTheServer() {
        logIn("13800000012");
        String imei = "860860000022222";
        sm.addDevice(imei);
        bindThroughScreens(imei, "妈妈");

        Intent intent = new Intent(app(), SMGoodHabitActivity.class).putExtra("imei", imei);
        SMGoodHabitActivity habits = Robolectric.buildActivity(SMGoodHabitActivity.class, intent).setup().get();
        ListView groups = habits.findViewById(R.id.good_habit_list);
        assertTrue(app.waitFor(() -> groups.getAdapter().getCount() == 3));
        // the custom group is the third
        groups.performItemClick(null, 2, 0);
        Intent detailIntent = shadowOf(habits).getNextStartedActivity();
        assertEquals(SMGoodHabitDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        SMGoodHabitDetailActivity detail = Robolectric.buildActivity(SMGoodHabitDetailActivity.class, detailIntent).setup().get();
        ListView list = detail.findViewById(R.id.good_habit_detial_list);
        assertEquals(1, list.getFooterViewsCount());
        detail.findViewById(R.id.rl_habit_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_add_goodhabit_name)).setText("早睡早起");
        dialog.findViewById(R.id.ivTitleBtnRightText).performClick();

        assertTrue(app.waitFor(() -> sm.getHabitNames(imei).contains("早睡早起")));
        assertTrue(app.waitFor(() -> list.getAdapter().getCount() == 2));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("早睡早起", ((TextView) row.findViewById(R.id.tv_goodhabit_detail_title)).getText().toString());
        assertEquals(SmStandIn.MSG_SAVED, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Every sm screen on the title-bar base opens (AvoidFallInActivity crashed for want
     * of its title's right text), and the anti-addiction screen saves through that text.
     */
    @Test
    public void everyTitleBarScreenOpensAndAntiAddictionSaves() {
        logIn("13800000013");
        String imei = "860860000033333";
        sm.addDevice(imei);
        bindThroughScreens(imei, "爸爸");

        Class<?>[] screens = {SMBindersActivity.class, SMContactsActivity.class, SMContactDetailActivity.class,
                SMGoodHabitActivity.class, SMInfoListActivity.class,
                SMTasksActivity.class, SMTaskDetailActivity.class, UsageRecordActivity.class,
                UsageRecordListActivity.class, SMGetMoreActivity.class};
        for (Class<?> screen : screens) {
            // a screen that finds no title view it uses throws here
            Intent intent = new Intent(app(), screen).putExtra("imei", imei);
            Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup();
        }

        AvoidFallInActivity avoid = openAntiAddiction(imei);
        TextView save = avoid.findViewById(R.id.ivTitleBtnRightText);
        assertEquals(avoid.getString(R.string.btn_save), save.getText().toString());
        save.performClick();
        String saved = avoid.getString(R.string.set_ok);
        assertTrue(app.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * The anti-addiction setting saved while the sm server can't be reached: the waiting dialog,
     * which the user can't close, goes, and the screen says the request failed.
     */
    @Test
    public void antiAddictionSaveThatFailsSaysSoAndClosesItsDialog() {
        logIn("13800000016");
        String imei = "860860000066666";
        sm.addDevice(imei);
        bindThroughScreens(imei, "妈妈");

        AvoidFallInActivity avoid = openAntiAddiction(imei);
        app.http.stop();
        avoid.findViewById(R.id.ivTitleBtnRightText).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        String failed = avoid.getString(R.string.request_error_err_message);
        assertTrue(app.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(waiting.isShowing());
    }

    /**
     * A member who is not the admin, in edit mode, has the unbind button on their own row only:
     * the list's row view recycled from it for a phone contact's row hides it again.
     */
    @Test
    public void memberInEditModeUnbindsOnlyThemselves() {
        String imei = "860860000044444";
        joinAnotherAdminsDevice("13800000014", imei);

        SMBindersActivity binders = openBinders(imei);
        SMBindersActivity.BindsAdapter adapter = bindersAdapter(binders);
        ListView list = binders.findViewById(R.id.binds_sm_list);
        // this user's row first, with the unbind button; the contact's row last
        View row = adapter.getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_sm_other_binds_delete).getVisibility());
        row = adapter.getView(3, row, list);
        assertEquals("爷爷", ((TextView) row.findViewById(R.id.item_sm_other_binds_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.item_sm_other_binds_delete).getVisibility());
    }

    /**
     * The admin deletes a phone contact from the binders list, whose rows are ordered apart from
     * the server's (this user first): the contact, not another row, leaves the list.
     */
    @Test
    public void adminDeletesAContactFromReorderedBinders() {
        String imei = "860860000055555";
        String admin = joinAnotherAdminsDevice("13800000015", imei);
        // the first admin hands the device over to this user
        sm.request("15", params("imei", imei, "memberId", admin, "targetId", uid));

        SMBindersActivity binders = openBinders(imei);
        SMBindersActivity.BindsAdapter adapter = bindersAdapter(binders);
        ListView list = binders.findViewById(R.id.binds_sm_list);
        View row = adapter.getView(3, null, list);
        assertEquals("爷爷", ((TextView) row.findViewById(R.id.item_sm_other_binds_name)).getText().toString());
        row.findViewById(R.id.item_sm_other_binds_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog_ok).performClick();

        assertTrue(app.waitFor(() -> sm.getMembers(imei).size() == 2));
        assertTrue(app.waitFor(() -> adapter.getTellerList().size() == 2));
        assertEquals(uid, adapter.getTellerList().get(0).relationshipId);
        assertEquals(admin, adapter.getTellerList().get(1).relationshipId);
    }

    /* ------------------------------------------------------------------ steps */

    /**
     * From the add-device dialog: the SM02 entry, its code (first none, which the screen asks
     * for), the bind screen, the relation, submit, and the chat password an admin sets.
     */
    private void bindThroughScreens(String imei, String relation) {
        SMBindActivity bind = submitBind(imei, relation);
        assertTrue(app.waitFor(() -> passwordDialog() != null));
        Dialog password = passwordDialog();
        ((EditText) password.findViewById(R.id.et_submit_dialog_title_password)).setText("2468");
        password.findViewById(R.id.submit_dialog_ok).performClick();
        assertTrue(app.waitFor(bind::isFinishing));
        assertEquals("2468", sm.getDevice(imei).chatPassword);
        // the bind told SMSdk, which reloads this user's devices; the binders screen closes
        // while that list is empty, so wait for the reload to bring this binding
        assertTrue(app.waitFor(() -> hasBinder(SMSdk.getSMSdk().bindList, uid)));
        SMBindData data = SMSdk.getSMSdk().getBindData(imei);
        assertEquals(relation, data.relationshipName);
        assertNotNull(data.relationshipId);
    }

    /**
     * Another family member's phone binds the device first, as its admin, and adds a phone
     * contact; then this user logs in, binds it through the screens and is let in by that admin.
     * Returns the admin's id.
     */
    private String joinAnotherAdminsDevice(String phone, String imei) {
        logIn(phone);
        sm.addDevice(imei);
        String admin = "99" + phone;
        sm.request("1", params("imei", imei, "relationshipId", admin, "relationshipName", "奶奶"));
        sm.request("25", params("imei", imei, "relationshipId", admin, "relationshipName", "爷爷",
                "relationshipMobile", "13900000014"));
        SMBindActivity bind = submitBind(imei, "爸爸");
        assertTrue(app.waitFor(bind::isFinishing));
        sm.request("6", params("imei", imei, "relationshipId", uid, "adminId", admin, "relationshipEnable", "1"));
        assertTrue(app.waitFor(() -> hasBinder(SMSdk.getSMSdk().bindList, uid)));
        return admin;
    }

    /** The binders screen with its three rows loaded, put in edit mode. */
    private SMBindersActivity openBinders(String imei) {
        Intent intent = new Intent(app(), SMBindersActivity.class).putExtra("imei", imei);
        SMBindersActivity binders = Robolectric.buildActivity(SMBindersActivity.class, intent).setup().get();
        SMBindersActivity.BindsAdapter adapter = bindersAdapter(binders);
        assertTrue(app.waitFor(() -> adapter.getTellerList().size() == 3));
        TextView edit = binders.findViewById(R.id.ivTitleBtnRightText);
        assertTrue(app.waitFor(() -> edit.getVisibility() == View.VISIBLE));
        edit.performClick();
        return binders;
    }

    /** The anti-addiction screen of the device, once it shows the setting the server sent. */
    private AvoidFallInActivity openAntiAddiction(String imei) {
        Intent intent = new Intent(app(), AvoidFallInActivity.class).putExtra("imei", imei);
        AvoidFallInActivity avoid = Robolectric.buildActivity(AvoidFallInActivity.class, intent).setup().get();
        assertTrue(app.waitFor(() -> !TextUtils.isEmpty(((TextView) avoid.findViewById(R.id.tv_wallowin_endtime)).getText())));
        return avoid;
    }

    /** From the add-device dialog to the bind screen's submit, with the relation typed. */
    private SMBindActivity submitBind(String imei, String relation) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddDeviceDialog addDevice = new AddDeviceDialog(host);
        addDevice.show();
        addDevice.findViewById(com.teldalia.kt.loc.R.id.btn_add_ufo).performClick();
        Intent scanIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(SMScanCodeActivity.class.getName(), scanIntent.getComponent().getClassName());

        SMScanCodeActivity scan = Robolectric.buildActivity(SMScanCodeActivity.class, scanIntent).setup().get();
        scan.findViewById(R.id.ivTitleBtnRightText).performClick();
        assertEquals(scan.getString(R.string.sm_bind_tv_imei_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(!scan.isFinishing());
        ((EditText) scan.findViewById(R.id.et_sm_scan_code)).setText(imei);
        scan.findViewById(R.id.ivTitleBtnRightText).performClick();
        Intent bindIntent = shadowOf(scan).getNextStartedActivity();
        assertEquals(SMBindActivity.class.getName(), bindIntent.getComponent().getClassName());
        assertEquals(imei, bindIntent.getStringExtra("imei"));

        SMBindActivity bind = Robolectric.buildActivity(SMBindActivity.class, bindIntent).setup().get();
        ((EditText) bind.findViewById(R.id.tv_sm_bind_tv_relation)).setText(relation);
        bind.findViewById(R.id.ivTitleBtnRightText).performClick();
        return bind;
    }

    /* ------------------------------------------------------------------ helpers */

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static boolean hasBinder(List<SMBindData> list, String uid) {
        for (SMBindData d : list) {
            if (d != null && uid.equals(d.relationshipId) && d.relationshipName != null) {
                return true;
            }
        }
        return false;
    }

    /** The binders adapter, inside the add-contact footer an admin's list has. */
    private static SMBindersActivity.BindsAdapter bindersAdapter(SMBindersActivity binders) {
        ListView list = binders.findViewById(R.id.binds_sm_list);
        return (SMBindersActivity.BindsAdapter) (list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter());
    }

    private static JsonObject params(String... namesAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            o.addProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
        return o;
    }

    private static Dialog passwordDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.et_submit_dialog_title_password) != null ? d : null;
    }
}
