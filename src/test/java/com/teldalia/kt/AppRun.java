package com.teldalia.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.MainActivity;
import com.teldalia.kt.activity.SplashActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.BindWatchGuideActivity;
import com.teldalia.kt.loc.activity.account.NewLoginActivity;
import com.teldalia.kt.utils.Utils;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.HttpStandIn;
import standin.SocketStandIn;

/**
 * The app as a user runs it in a test: the stand-in servers on this machine, the launcher, the
 * login screen, the main screen, and the screens a tap opens from there.
 */
public final class AppRun {

    public final HttpStandIn http;
    public final SocketStandIn socket;
    private final SocketServiceRunner socketService = new SocketServiceRunner();
    /** Whether the last launch showed the splash's first-start guide. */
    public boolean guideShown;

    public AppRun() throws IOException {
        http = new HttpStandIn();
        http.start(Utils.HTTP_PORT);
        socket = new SocketStandIn(Utils.LONG_SOCKET_POOT, http.getState()).withAllJobs(http);
    }

    public void stop() {
        socketService.destroy();
        socket.stop();
        http.stop();
    }

    /**
     * The launcher opens the splash; with no account stored it goes on to the login screen. On the
     * app's first start the splash shows its guide first: its last page leads, through the bind
     * guide, to the login screen.
     */
    public NewLoginActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        screen(splash);
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        Intent toLogin = null;
        View guide = splash.findViewById(R.id.incl_guide);
        for (int s = 0; s < 12 && toLogin == null && guide.getVisibility() != View.VISIBLE; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            socketService.run();
            toLogin = started(splash, NewLoginActivity.class);
        }
        guideShown = toLogin == null && guide.getVisibility() == View.VISIBLE;
        if (guideShown) {
            ViewPager pages = splash.findViewById(R.id.help_viewpager);
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < pages.getChildCount(); c++) {
                if (pages.getChildAt(c).hasOnClickListeners()) {
                    pages.getChildAt(c).performClick();
                }
            }
            BindWatchGuideActivity bindGuide = open(splash, BindWatchGuideActivity.class);
            bindGuide.findViewById(R.id.btn_add_wearer).performClick();
            toLogin = next(bindGuide, NewLoginActivity.class);
        }
        assertNotNull("the splash goes on to the login screen", toLogin);
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, toLogin).setup().get();
        screen(login);
        return login;
    }

    /** Types the account on the login screen and taps login. */
    public static void typeLogin(NewLoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_editname)).setText(user);
        ((EditText) login.findViewById(R.id.login_editpw)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
    }

    /** Launcher, login with this account, and the main screen it leads to. */
    public MainActivity logIn(String user, String password) {
        NewLoginActivity login = launch();
        typeLogin(login, user, password);
        return open(login, MainActivity.class);
    }

    /** Waits for the activity to start one of the target class and opens it. */
    public <T extends Activity> T open(Activity from, Class<T> target) {
        Intent intent = next(from, target);
        assertNotNull(from.getClass().getSimpleName() + " opens " + target.getSimpleName(), intent);
        T opened = Robolectric.buildActivity(target, intent).setup().get();
        screen(opened);
        return opened;
    }

    /** Waits for the activity to start one of the target class; the intent, or null. */
    public Intent next(Activity from, Class<?> target) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = started(from, target)) != null);
        return found[0];
    }

    /** The activity of the target class that this one has started by now, or null. */
    public static Intent started(Activity from, Class<?> target) {
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && target.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * The latest toast's text: a plain one, or the text in the app's own toast layouts (ToastCustom
     * puts a text of more than 18 characters on two lines; it is read without that break).
     */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = toast.getView() instanceof TextView ? (TextView) toast.getView()
                : toast.getView().findViewById(R.id.txt_single_messagle);
        if (text != null) {
            return text.getText().toString();
        }
        TextView twoLines = toast.getView().findViewById(R.id.txt_two_message);
        return twoLines == null ? null : twoLines.getText().toString().replace("\n", "");
    }

    /** The notification posted by now whose tap opens an activity of the target class, or null. */
    public static Notification notificationOpening(Class<?> target) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Intent i = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            if (i != null && i.getComponent() != null && target.getName().equals(i.getComponent().getClassName())) {
                return n;
            }
        }
        return null;
    }

    public static void screen(Activity a) {
        System.out.println("screen: " + a.getClass().getName());
    }

    /** Runs the main looper and the socket service the app starts until the condition holds (15 s). */
    public boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 15000);
    }

    /** As waitFor, at most timeoutMs; with a condition that never holds, lets the app run that long. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        return socketService.waitFor(condition, timeoutMs);
    }
}
