package com.teldalia.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.ui.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.time.Duration;

import standin.HealthStandIn;
import standin.SocketStandIn;

/**
 * The older screens: the old main screen and an old settings screen, logged in to the
 * socket stand-in the way the present app is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OldScreensTest.BeepPlayerShadow.class, OldScreensTest.BeepFileShadow.class})
public class OldScreensTest {

    /**
     * The old screens load their alert beep (raw/beep) into a MediaPlayer by file descriptor; the
     * stock shadows reach into the descriptor's private field, which this JVM keeps closed
     * (java.base does not open java.io), so here the source is named by its place in the file.
     */
    @Implements(MediaPlayer.class)
    public static class BeepPlayerShadow extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
            setDataSource(DataSource.toDataSource("fd:" + offset + ":" + length));
        }
    }

    /** Closing the beep's descriptor runs into the same closed field; there is nothing to free here. */
    @Implements(AssetFileDescriptor.class)
    public static class BeepFileShadow {
        @Implementation
        protected void close() {
        }
    }

    private static final String USER = "13600000012";
    private static final String PASSWORD = "abc123";
    private static final String IMEI = "860000000000012";
    private static final String NAME = "Lily";

    private AppRun app;
    private SocketStandIn socket;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        app = new AppRun();
        socket = app.socket;
        socket.addAccount(USER, PASSWORD);
        socket.bindWatch(USER, IMEI, NAME);
        // the launcher and the login screen, as the present app logs in
        app.logIn(USER, PASSWORD);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** ActivityPager opens with its (AMap) map page, which names the watch the server knows. */
    @Test
    public void mainScreenOpensWithItsMapShowingTheWatch() {
        ActivityPager pager = openMainScreen();
        Fragment page = pager.getSupportFragmentManager().findFragmentById(R.id.ap_viewpager);
        assertTrue("the map page: " + page, page instanceof MainAMapFragment);
        assertEquals(IMEI, BaseMapFragment.selectedChild.getImei());
        assertEquals(NAME, ((BaseMapFragment) page).sildName.getText().toString());
        System.out.println("old main screen shows the watch: " + ((BaseMapFragment) page).sildName.getText());
    }

    /**
     * The watch's name on the old main screen opens its child screen; a watch whose gender is 0
     * (the stand-in gives none) is a girl, shown with the girl's sex icon.
     */
    @Test
    public void childScreenShowsAGirlWithTheGirlsIcon() {
        ActivityPager pager = openMainScreen();
        ((BaseMapFragment) pager.getSupportFragmentManager().findFragmentById(R.id.ap_viewpager)).sildName.performClick();
        ActivityCheckChild screen = app.open(pager, ActivityCheckChild.class);

        assertEquals(screen.getString(R.string.girl_text), screen.sexText.getText().toString());
        ImageView sex = screen.findViewById(R.id.cc_sex_image);
        assertEquals(R.drawable.default_img_girl, Shadows.shadowOf(sex.getDrawable()).getCreatedFromResId());
    }

    /**
     * The WiFi places list on Google maps, opened as the old main screen's WiFi entry opens it, is
     * let go once the user leaves it: the socket client keeps no handler of it for later replies.
     */
    @Test
    public void wifiPlacesLeftAreReleased() {
        openMainScreen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWifiAmendGoogle.class);
        intent.putExtra("tag", ActivityWifiAmendGoogle.TAG_POSITION_TO);
        intent.putExtra("child", BaseMapFragment.selectedChild);
        WeakReference<Object> places = leaveLoaded(ActivityWifiAmendGoogle.class, intent, R.id.cs_root);
        assertTrue("the left list is released",
                app.waitFor(() -> { System.gc(); return places.get() == null; }, 3000));
    }

    /** The AMap history line page, once left, is let go too: the socket client keeps no handler of it. */
    @Test
    public void historyLineLeftIsReleased() {
        openMainScreen();
        WeakReference<Object> history = leaveLoaded(ActivityHistoryLocationAMap_line.class, null, 0);
        assertTrue("the left page is released",
                app.waitFor(() -> { System.gc(); return history.get() == null; }, 3000));
    }

    /** The watch's admin list, opened as the old watch manager opens it, is let go once left. */
    @Test
    public void adminListLeftIsReleased() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCheckAdmin.class);
        intent.putExtra("child", DataManager.getInstance(RuntimeEnvironment.getApplication()).findChild(USER, IMEI));
        WeakReference<Object> admins = leaveLoaded(ActivityCheckAdmin.class, intent, R.id.ca_root);
        assertTrue("the left list is released",
                app.waitFor(() -> { System.gc(); return admins.get() == null; }, 3000));
    }

    /**
     * Opens the screen and leaves it with back once the server's reply has closed its loading
     * dialog; its page (page 0: the screen itself), weakly held (the screen stays on no stack). Robolectric keeps each dialog shown (a phone does not): that is cleared.
     * What the screen posted for later (the history's first walk step, 1.7 s on) runs first.
     */
    private WeakReference<Object> leaveLoaded(Class<? extends FragmentActivity> type, Intent intent, int page) {
        ActivityController<? extends FragmentActivity> screen = Robolectric.buildActivity(type, intent).setup();
        assertTrue(app.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)));
        WeakReference<Object> shown = new WeakReference<>(page == 0 ? screen.get()
                : screen.get().getSupportFragmentManager().findFragmentById(page));
        assertNotNull(shown.get());
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        ShadowDialog.reset();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shown;
    }

    private ActivityPager openMainScreen() {
        ActivityPager pager = Robolectric.buildActivity(ActivityPager.class).setup().get();
        app.waitFor(() -> false, 300);
        return pager;
    }

    /**
     * A step target set on the old steps screen, opened for the main screen's watch, is what the
     * server holds for the watch.
     */
    @Test
    public void stepTargetSetOnTheOldStepsScreenIsHeldByTheServer() {
        HealthStandIn.install(socket);
        openMainScreen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySport.class);
        intent.putExtra("child", BaseMapFragment.selectedChild);
        ActivitySport sport = Robolectric.buildActivity(ActivitySport.class, intent).setup().get();

        sport.findViewById(R.id.history_target).performClick();
        ViewGroup form = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("6000");
        ((ViewGroup) form.getChildAt(2)).getChildAt(1).performClick();
        assertTrue(app.waitFor(() -> socket.setting(IMEI, "ACT_CFG") != null));
        assertEquals(6000, socket.setting(IMEI, "ACT_CFG").getAsInt());
    }

    /** A quiet time set on the old quiet time screen is what the server holds for the watch. */
    @Test
    public void quietTimeSavedOnTheOldScreenIsHeldByTheServer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySetQuietTime1.class);
        intent.putExtra("imei", IMEI);
        ActivitySetQuietTime1 screen = Robolectric.buildActivity(ActivitySetQuietTime1.class, intent).setup().get();

        screen.findViewById(R.id.ib_set_quiet_time_jia).performClick();
        LinearLayout row = screen.itemLayouts.get(0);
        ((Button) row.findViewById(R.id.sqt_one_start)).setText("08:00");
        ((Button) row.findViewById(R.id.sqt_one_end)).setText("11:30");
        screen.findViewById(R.id.line_silence_time_right).performClick();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog);
        confirm.findViewById(R.id.dcon_ok).performClick();

        assertTrue(app.waitFor(() -> socket.setting(IMEI, "MUTE_RANGE") != null));
        JsonElement held = socket.setting(IMEI, "MUTE_RANGE");
        assertNotNull(held);
        JsonObject first = held.getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("08001130", first.get("range").getAsString());
        assertTrue(first.get("enabled").getAsBoolean());
        System.out.println("server holds the quiet time: " + held);
    }

}
