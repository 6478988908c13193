package com.teldalia.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketService;
import com.teldalia.kt.ui.ConfirmDialog;
import com.teldalia.kt.utils.Encrypt;
import com.teldalia.kt.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.HttpStandIn;
import standin.SocketStandIn;

/**
 * The older screens (issue 12): the old main screen and an old settings screen, logged in to the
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

    private SocketStandIn socket;
    private HttpStandIn http;
    private final SocketServiceRunner socketService = new SocketServiceRunner();

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        socket = new SocketStandIn(Utils.LONG_SOCKET_POOT);
        http = new HttpStandIn();
        http.start(Utils.HTTP_PORT);
        socket.addAccount(USER, PASSWORD);
        socket.bindWatch(USER, IMEI, NAME);
        Application app = RuntimeEnvironment.getApplication();
        Utils.setSharedPreferencesAll(app, USER, "key_nameex", 0);
        Utils.setSharedPreferencesAll(app, Encrypt.encryptPwd(PASSWORD), "socket_pass", 0);
        Utils.setSharedPreferencesAll(app, Encrypt.encryptPwd(PASSWORD), "password", 0);
        LoveSdk.getLoveSdk().trackerData = null;
        LoveSdk.getLoveSdk().connectSocket("", SocketManager.loginMethod);
        assertTrue("logged in with the watch list", waitFor(() -> SocketManager.isConnected.get()
                && LoveSdk.getLoveSdk().getWearers() != null && !LoveSdk.getLoveSdk().getWearers().isEmpty()));
    }

    @After
    public void tearDown() {
        socketService.destroy();
        socket.stop();
        http.stop();
    }

    /** ActivityPager opens with its (AMap) map page, which names the watch the server knows. */
    @Test
    public void mainScreenOpensWithItsMapShowingTheWatch() {
        ActivityPager pager = Robolectric.buildActivity(ActivityPager.class).setup().get();
        waitFor(() -> false, 300);
        Fragment page = pager.getSupportFragmentManager().findFragmentById(R.id.ap_viewpager);
        assertTrue("the map page: " + page, page instanceof MainAMapFragment);
        assertEquals(IMEI, BaseMapFragment.selectedChild.getImei());
        assertEquals(NAME, ((BaseMapFragment) page).sildName.getText().toString());
        System.out.println("old main screen shows the watch: " + ((BaseMapFragment) page).sildName.getText());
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

        assertTrue(waitFor(() -> socket.setting(IMEI, "MUTE_RANGE") != null));
        JsonElement held = socket.setting(IMEI, "MUTE_RANGE");
        assertNotNull(held);
        JsonObject first = held.getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("08001130", first.get("range").getAsString());
        assertTrue(first.get("enabled").getAsBoolean());
        System.out.println("server holds the quiet time: " + held);
    }

    private boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 15000);
    }

    /** Runs the main looper and the socket service the app starts until the condition holds. */
    private boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            socketService.run();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

}
