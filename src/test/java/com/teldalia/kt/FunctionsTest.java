package com.teldalia.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.teldalia.kt.activity.MainActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.ChildMessageActivity;
import com.teldalia.kt.loc.activity.SportActivity;
import com.teldalia.kt.res.widget.ShadowChart;
import com.teldalia.kt.utils.FunctionPreUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.HealthStandIn;
import standin.WatchCommands;

/**
 * The watch's functions: the login asks for the function list of each watch, and the
 * home tab offers what the watch reports and nothing else.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {

    private static final String USER = "13800000017";
    private static final String PASSWORD = "abc123";
    private static final String IMEI = "860000000000017";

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
    public void stepsOfAWatchThatCountsThemOpenFromTheHomeTab() {
        app.socket.bindWatch(USER, IMEI, "Tom", FunctionPreUtil.STEP);
        openSteps();
    }

    /** A step target of eleven digits is refused with the too-long toast. */
    @Test
    public void stepTargetOfElevenDigitsIsRefused() {
        app.socket.bindWatch(USER, IMEI, "Tom", FunctionPreUtil.STEP);
        SportActivity sport = openSteps();
        sport.findViewById(R.id.img_set_target).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.target_input_view)).setText("12345678901");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(sport.getString(R.string.text_nozuonodie), AppRun.toastText());
    }

    /**
     * Yesterday's steps in the chart stay what the watch counted after the screen refreshes, here
     * on coming back from the child's profile that the no-height hint opens.
     */
    @Test
    public void stepsChartKeepsTheCountAfterARefresh() {
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        HealthStandIn.install(app.socket).playSteps(IMEI, yesterday, 4321);
        app.socket.bindWatch(USER, IMEI, "Tom", FunctionPreUtil.STEP);
        SportActivity sport = openSteps();
        ShadowChart chart = sport.findViewById(R.id.sc_day_step);
        assertTrue(app.waitFor(() -> chart.getDataInDraw()[5] == 4321f));

        sport.findViewById(R.id.img_set_target).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        View hint = sport.findViewById(R.id.hint_no_wh_tv);
        assertTrue(hint.isShown());
        hint.performClick();
        Intent profile = app.next(sport, ChildMessageActivity.class);
        shadowOf(sport).receiveResult(profile, Activity.RESULT_OK, null);
        app.waitFor(() -> chart.getDataInDraw()[5] != 4321f, 3000);
        assertEquals(4321f, chart.getDataInDraw()[5], 0f);
    }

    private SportActivity openSteps() {
        MainActivity main = app.logIn(USER, PASSWORD);
        View steps = main.findViewById(R.id.home_step_ll);
        assertTrue(app.waitFor(steps::isShown));
        steps.performClick();
        return app.open(main, SportActivity.class);
    }

    /** The function list comes only once the home tab shows, as on a slow link: the entry follows it. */
    @Test
    public void functionListComingAfterTheHomeTabShowsItsEntry() {
        app.socket.bindWatch(USER, IMEI, "Tom", FunctionPreUtil.STEP);
        CountDownLatch homeShown = new CountDownLatch(1);
        WatchCommands.Handler answer = app.socket.commands().handler("M_G_T_FUNCTION_FEATURE");
        app.socket.on("M_G_T_FUNCTION_FEATURE", (s, r) -> {
            homeShown.await(15, TimeUnit.SECONDS);
            answer.handle(s, r);
        });
        MainActivity main = app.logIn(USER, PASSWORD);
        View steps = main.findViewById(R.id.home_step_ll);
        assertFalse(steps.isShown());

        homeShown.countDown();
        assertTrue(app.waitFor(steps::isShown));
    }

    @Test
    public void watchWithoutStepsShowsNoStepsEntry() {
        app.socket.bindWatch(USER, IMEI, "Tom", FunctionPreUtil.USERRECORD);
        MainActivity main = app.logIn(USER, PASSWORD);
        // the usage record shows: the function list has come and the home tab has read it
        assertTrue(app.waitFor(main.findViewById(R.id.home_user_record_ll)::isShown));
        assertFalse(main.findViewById(R.id.home_step_ll).isShown());
    }
}
