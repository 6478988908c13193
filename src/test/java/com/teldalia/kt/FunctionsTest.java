package com.teldalia.kt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.teldalia.kt.activity.MainActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.SportActivity;
import com.teldalia.kt.utils.FunctionPreUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        MainActivity main = app.logIn(USER, PASSWORD);
        View steps = main.findViewById(R.id.home_step_ll);
        assertTrue(app.waitFor(steps::isShown));
        steps.performClick();
        app.open(main, SportActivity.class);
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
