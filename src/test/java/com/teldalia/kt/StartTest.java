package com.teldalia.kt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.teldalia.kt.activity.MainActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.account.NewLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: from the launcher, splash, login and the main screen, with the stand-in
 * servers on this machine. `mvn -B test -Dtest=StartTest` is also the README's run: it prints each
 * screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static final String USER = "13900000001";
    private static final String IMEI = "860000000000021";

    private AppRun app;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
        app.socket.addAccount(USER, "abc123");
        app.socket.bindWatch(USER, IMEI, "Tom");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void loginWithAKnownAccountReachesTheMainScreenShowingItsWatch() {
        MainActivity main = app.logIn(USER, "abc123");
        assertTrue("the app's first start shows its guide", app.guideShown);
        TextView watchName = main.findViewById(R.id.userName);
        assertTrue(app.waitFor(() -> "Tom".contentEquals(watchName.getText())));
        System.out.println("main screen shows the watch: " + watchName.getText());
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreenWithTheAppsMessage() {
        NewLoginActivity login = app.launch();
        AppRun.typeLogin(login, USER, "wrong1");
        String refused = login.getString(R.string.login_pwd_err);
        assertTrue(app.waitFor(() -> refused.equals(AppRun.toastText())));
        assertNull(app.next(login, MainActivity.class));
        assertFalse(login.isFinishing());
        System.out.println("login refused: " + refused);
    }
}
