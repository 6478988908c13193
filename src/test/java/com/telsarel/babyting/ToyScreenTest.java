package com.telsarel.babyting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teldalia.kt.utils.Utils;
import com.telsarel.babyting.hardware.common.MiaoAgent;
import com.telsarel.babyting.hardware.common.bluetooth.BluetoothState;
import com.telsarel.babyting.hardware.goodhabit.CustomGuideActivity;
import com.telsarel.babyting.hardware.goodhabit.GoodHabitActivity;
import com.telsarel.babyting.hardware.ui.FailedHandleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.BabyTingStandIn;
import standin.HttpStandIn;
import unnamed.ResourceHelper;
import unnamed.ResourceKeys;

/**
 * The toy part: its good-habit screen lists what its host serves (a guide tapped, its
 * stories), and with the toy not connected (Robolectric's Bluetooth: on, nothing paired) it says
 * so and a connect fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ToyScreenTest {

    private HttpStandIn http;
    private BabyTingStandIn toy;

    @Before
    public void setUp() throws Exception {
        http = new HttpStandIn();
        http.start(Utils.HTTP_PORT);
        toy = BabyTingStandIn.install(http);
        JsonObject category = new JsonObject();
        category.addProperty("categoryId", 7);
        category.addProperty("categoryName", "生活习惯");
        toy.categories.add(category);
        JsonObject guide = new JsonObject();
        guide.addProperty("guideId", 71);
        guide.addProperty("title", "饭前洗手");
        guide.addProperty("updateTime", 7);
        toy.guides.add(guide);
        JsonObject other = new JsonObject();
        other.addProperty("guideId", 72);
        other.addProperty("title", "按时睡觉");
        other.addProperty("updateTime", 7);
        toy.guides.add(other);
        toy.stories.add(story(1, 71, "洗手歌"));
        toy.stories.add(story(2, 72, "晚安故事"));
        // the app started its toy part before this stand-in was up: start it again, as a new start does
        BabyTing.onAppCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        BabyTing.onAppDestroy();
        http.stop();
    }

    @Test
    public void goodHabitScreenReportsTheToyNotConnected() {
        // the link list the app fetched at start names the toy's services on this host
        assertTrue(waitFor(() -> ResourceKeys.getUrl(ResourceKeys.MACHINE) != null));

        GoodHabitActivity screen = Robolectric.buildActivity(GoodHabitActivity.class).setup().get();
        ListView list = screen.findViewById(ResourceHelper.getId("upperList"));
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));
        assertEquals("饭前洗手", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

        // a guide tapped lists its own stories
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        CustomGuideActivity guideScreen = Robolectric.buildActivity(CustomGuideActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView stories = guideScreen.findViewById(ResourceHelper.getId("soundList"));
        assertTrue(waitFor(() -> stories.getAdapter().getCount() == 1));
        assertEquals("洗手歌", ((TextView) stories.getAdapter().getView(0, null, stories)).getText().toString());

        assertFalse(MiaoAgent.getInstance().isConnected());
        assertTrue(screen.checkConnectionAndPrompt());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("请先连接小苗苗智能玩具!", firstText(prompt.getWindow().getDecorView()));

        // "connect": Bluetooth is on, but no toy is paired with the phone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Button connect = buttonWithText(prompt.getWindow().getDecorView(), "连接");
        assertNotNull(connect);
        connect.performClick();
        assertTrue(waitFor(() -> failureScreenStarted(BluetoothState.BT_DEVS_ZERO)));
        assertFalse(MiaoAgent.getInstance().isConnected());
        assertFalse(MiaoAgent.getInstance().isConnecting());
    }

    /* ------------------------------------------------------------------ helpers */

    private static JsonObject story(int id, int guideId, String title) {
        JsonObject s = new JsonObject();
        s.addProperty("storyId", id);
        s.addProperty("guideId", guideId);
        s.addProperty("title", title);
        return s;
    }

    private static boolean failureScreenStarted(BluetoothState state) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && FailedHandleActivity.class.getName().equals(next.getComponent().getClassName())
                    && next.getIntExtra("state", -1) == state.ordinal()) {
                return true;
            }
        }
        return false;
    }

    private static String firstText(View v) {
        if (v instanceof TextView && !(v instanceof Button)) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = firstText(((ViewGroup) v).getChildAt(i));
                if (t != null && t.length() > 0) {
                    return t;
                }
            }
        }
        return null;
    }

    private static Button buttonWithText(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = buttonWithText(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    private static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
