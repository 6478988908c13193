package com.teldalia.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.AmendPhoneNumActivity;
import com.teldalia.kt.loc.activity.BindWatchGuideActivity;
import com.teldalia.kt.loc.activity.MyMessageActivity;
import com.teldalia.kt.loc.activity.account.NewLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


import standin.HttpStandIn;
import standin.StandInState;

/**
 * The account's own profile screen, against the HTTP stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private AppRun app;
    private HttpStandIn http;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
        http = app.http;
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void phoneNumberChangesWithTheCodeSentToTheNewNumber() {
        StandInState.Account account = http.getState().addAccount("13800000021", "abc123");
        account.phone = "13800000021";
        // an account with no watch yet: the login leads to the bind guide
        NewLoginActivity login = app.launch();
        AppRun.typeLogin(login, "13800000021", "abc123");
        assertNotNull(app.next(login, BindWatchGuideActivity.class));
        String newPhone = "13900000022";

        MyMessageActivity profile = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        assertTrue(app.waitFor(() -> "13800000021".equals(((TextView) profile.findViewById(R.id.ed_mymessage_phone)).getText().toString())));
        profile.findViewById(R.id.rl_mymessage_phone).performClick();
        Intent toAmend = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(AmendPhoneNumActivity.class.getName(), toAmend.getComponent().getClassName());
        assertEquals("13800000021", toAmend.getStringExtra("phone"));

        AmendPhoneNumActivity amend = Robolectric.buildActivity(AmendPhoneNumActivity.class, toAmend).setup().get();
        ((EditText) amend.findViewById(R.id.amendphone_edit_newnum)).setText(newPhone);
        amend.findViewById(R.id.amendphone_btn_code).performClick();
        assertTrue(app.waitFor(() -> http.getIssuedCode(HttpStandIn.CODE_PHONE, newPhone) != null));
        ((EditText) amend.findViewById(R.id.amendphone_edit_code)).setText(http.getIssuedCode(HttpStandIn.CODE_PHONE, newPhone));
        amend.findViewById(R.id.amendphone_btn_ok).performClick();
        assertTrue(app.waitFor(() -> amend.isFinishing()));

        assertEquals(newPhone, account.phone);
        ShadowActivity result = shadowOf(amend);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(newPhone, result.getResultIntent().getStringExtra("mobile"));
        // RESULT_OK closes the profile screen too.
        shadowOf(profile).receiveResult(toAmend, result.getResultCode(), result.getResultIntent());
        assertTrue(profile.isFinishing());
    }
}
