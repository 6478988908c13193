package com.teldalia.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.BindWatchGuideActivity;
import com.teldalia.kt.loc.activity.ChangePassWordActivity;
import com.teldalia.kt.loc.activity.account.NewLoginActivity;
import com.teldalia.kt.loc.activity.account.NewRegisterAcitivity;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketService;
import com.teldalia.kt.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.HttpStandIn;
import standin.SocketStandIn;
import standin.StandInState;

/**
 * Account jobs from the login screen, against the HTTP and socket stand-ins on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String PHONE = "13800000001";

    private StandInState state;
    private HttpStandIn http;
    private SocketStandIn socket;
    private final SocketServiceRunner socketService = new SocketServiceRunner();

    @Before
    public void setUp() throws Exception {
        state = new StandInState();
        http = new HttpStandIn(state);
        http.start(Utils.HTTP_PORT);
        socket = new SocketStandIn(SocketManager.PORT, state);
    }

    @After
    public void tearDown() {
        socketService.destroy();
        socket.stop();
        http.stop();
    }

    @Test
    public void registerThenLogInWithTheNewAccount() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        NewRegisterAcitivity register = openRegister(login);
        requestSmsCode(register);
        fillRegistration(register, "abc123", http.getIssuedCode(HttpStandIn.CODE_REGISTER, PHONE));
        assertTrue(waitFor(() -> register.isFinishing()));
        assertEquals(HttpStandIn.MSG_REGISTERED, AppRun.toastText());
        assertNotNull(state.getAccount(PHONE));

        AppRun.typeLogin(login, PHONE, "abc123");
        assertTrue(waitFor(() -> AppRun.started(login, BindWatchGuideActivity.class) != null));
    }

    @Test
    public void wrongVerificationCodeIsRefused() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        NewRegisterAcitivity register = openRegister(login);
        requestSmsCode(register);
        String code = http.getIssuedCode(HttpStandIn.CODE_REGISTER, PHONE);
        String wrong = (code.charAt(0) == '0' ? "1" : "0") + code.substring(1);
        fillRegistration(register, "abc123", wrong);
        assertTrue(waitFor(() -> HttpStandIn.MSG_CODE_WRONG.equals(AppRun.toastText())));
        assertNull(state.getAccount(PHONE));
        assertFalse(register.isFinishing());
    }

    @Test
    public void changedPasswordIsTheOneThatLogsInNext() {
        state.addAccount(PHONE, "abc123");
        ActivityController<NewLoginActivity> login = Robolectric.buildActivity(NewLoginActivity.class).setup();
        AppRun.typeLogin(login.get(), PHONE, "abc123");
        assertTrue(waitFor(() -> AppRun.started(login.get(), BindWatchGuideActivity.class) != null));
        login.pause().stop().destroy();

        ActivityController<ChangePassWordActivity> change = Robolectric.buildActivity(ChangePassWordActivity.class).setup();
        ((EditText) change.get().findViewById(R.id.old_password_Et)).setText("abc123");
        ((EditText) change.get().findViewById(R.id.new_password_Et)).setText("xyz789");
        ((EditText) change.get().findViewById(R.id.confirm_password_Et)).setText("xyz789");
        change.get().findViewById(R.id.change_password_tv).performClick();
        Intent[] toLogin = new Intent[1];
        assertTrue(waitFor(() -> (toLogin[0] = AppRun.started(change.get(), NewLoginActivity.class)) != null));
        assertTrue(state.checkPassword(PHONE, "xyz789"));
        change.pause().stop().destroy();

        NewLoginActivity relogin = Robolectric.buildActivity(NewLoginActivity.class, toLogin[0]).setup().get();
        AppRun.typeLogin(relogin, PHONE, "abc123");
        String refused = relogin.getString(R.string.login_pwd_err);
        assertTrue(waitFor(() -> refused.equals(AppRun.toastText())));
        assertNull(AppRun.started(relogin, BindWatchGuideActivity.class));

        AppRun.typeLogin(relogin, PHONE, "xyz789");
        // The refused login ended the service's socket task; the login screen restarts the
        // service when no connection came within 30 s.
        advance(Duration.ofSeconds(32));
        assertTrue(waitFor(() -> AppRun.started(relogin, BindWatchGuideActivity.class) != null));
    }

    /* ------------------------------------------------------------------ steps */

    private NewRegisterAcitivity openRegister(NewLoginActivity login) {
        login.findViewById(R.id.login_btn_register).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(NewRegisterAcitivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewRegisterAcitivity.class, intent).setup().get();
    }

    /** Phone, get code, the image code the server drew, then OK: the server sends the SMS code. */
    private void requestSmsCode(NewRegisterAcitivity register) {
        ((EditText) register.findViewById(R.id.edt_phone)).setText(PHONE);
        register.findViewById(R.id.txt_get_code).performClick();
        assertTrue(waitFor(() -> imageCodeDialog() != null));
        Dialog dialog = imageCodeDialog();
        ((EditText) dialog.findViewById(R.id.edit_imag_code)).setText(http.getIssuedCode(HttpStandIn.CODE_IMAGE, PHONE));
        dialog.findViewById(R.id.imag_code_dialog_ok).performClick();
        assertTrue(waitFor(() -> http.getIssuedCode(HttpStandIn.CODE_REGISTER, PHONE) != null && !dialog.isShowing()));
    }

    private void fillRegistration(NewRegisterAcitivity register, String password, String smsCode) {
        ((EditText) register.findViewById(R.id.edt_pass)).setText(password);
        ((EditText) register.findViewById(R.id.edt_code)).setText(smsCode);
        register.findViewById(R.id.img_privacy_check).performClick();
        register.findViewById(R.id.btn_register).performClick();
    }

    /* ------------------------------------------------------------------ helpers */

    private Dialog imageCodeDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.edit_imag_code) != null ? d : null;
    }

    /**
     * Runs the main looper and does what the system would with the socket service the app starts
     * and stops, until the condition holds (at most 15 s).
     */
    private boolean waitFor(BooleanSupplier condition) {
        return socketService.waitFor(condition, 15000);
    }

    /** Lets the clock run on, with the main looper and the socket service going along. */
    private void advance(Duration time) {
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            socketService.run();
        }
    }


}
