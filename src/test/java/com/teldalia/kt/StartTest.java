package com.teldalia.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.MainActivity;
import com.teldalia.kt.activity.SplashActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.account.NewLoginActivity;
import com.teldalia.kt.loc.longsocket.SocketService;
import com.teldalia.kt.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.HttpStandIn;
import standin.SocketStandIn;

/**
 * The start (issue 5): from the launcher, splash, login and the main screen, with the stand-in
 * servers on this machine. `mvn -B test -Dtest=StartTest` is also the README's run: it prints each
 * screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static final String USER = "13900000001";
    private static final String IMEI = "860000000000021";

    private SocketStandIn socket;
    private HttpStandIn http;
    private final SocketServiceRunner socketService = new SocketServiceRunner();

    @Before
    public void setUp() throws Exception {
        http = new HttpStandIn();
        http.start(Utils.HTTP_PORT);
        socket = new SocketStandIn(Utils.LONG_SOCKET_POOT, http.getState()).withAllJobs(http);
        socket.addAccount(USER, "abc123");
        socket.bindWatch(USER, IMEI, "Tom");
    }

    @After
    public void tearDown() {
        socketService.destroy();
        socket.stop();
        http.stop();
    }

    @Test
    public void loginWithAKnownAccountReachesTheMainScreenShowingItsWatch() {
        NewLoginActivity login = fromLauncherToLogin();
        logIn(login, "abc123");
        Intent toMain = next(login, MainActivity.class);
        assertNotNull("login leads to the main screen", toMain);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        screen(main);
        TextView watchName = main.findViewById(R.id.userName);
        assertTrue(waitFor(() -> "Tom".contentEquals(watchName.getText())));
        System.out.println("main screen shows the watch: " + watchName.getText());
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreenWithTheAppsMessage() {
        NewLoginActivity login = fromLauncherToLogin();
        logIn(login, "wrong1");
        String refused = login.getString(R.string.login_pwd_err);
        assertTrue(waitFor(() -> refused.equals(toastText())));
        assertNull(next(login, MainActivity.class));
        assertFalse(login.isFinishing());
        System.out.println("login refused: " + refused);
    }

    /** The launcher opens the splash; with no account stored it goes on to the login screen. */
    private NewLoginActivity fromLauncherToLogin() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        screen(splash);
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        Intent toLogin = null;
        for (int s = 0; s < 12 && toLogin == null; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            socketService.run();
            toLogin = started(splash, NewLoginActivity.class);
        }
        assertNotNull("the splash goes on to the login screen", toLogin);
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, toLogin).setup().get();
        screen(login);
        return login;
    }

    private void logIn(NewLoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.login_editname)).setText(USER);
        ((EditText) login.findViewById(R.id.login_editpw)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
    }

    /** The latest toast's text: a plain one, or the text in the app's own toast layout. */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = toast.getView() instanceof TextView ? (TextView) toast.getView()
                : toast.getView().findViewById(R.id.txt_single_messagle);
        return text == null ? null : text.getText().toString();
    }

    private static void screen(Activity a) {
        System.out.println("screen: " + a.getClass().getName());
    }

    /** Waits for the activity to start one of the target class; the intent, or null. */
    private Intent next(Activity from, Class<?> target) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = started(from, target)) != null);
        return found[0];
    }

    /** The activity of the target class that this one has started by now, or null. */
    private static Intent started(Activity from, Class<?> target) {
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && target.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** Runs the main looper and the socket service the app starts until the condition holds (15 s). */
    private boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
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
