/*
 * Works through the account screens by taps and typing. One test registers a new account and then
 * logs in with a code, and the other resets a forgotten password through the find-password and
 * reset screens. Each code is read from the server with lastCode right after the tap that asks for
 * it. Each flow ends by checking that the home devices screen is the next activity started.
 */
package com.quadanex.cleanrobot.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.login.ActivityFindPasswordCode;
import com.quadanex.cleanrobot.ui.login.ActivityResetPassword;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register, log in with a code, reset a forgotten password, log out. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Sets the code interval to zero so several codes can be asked for in a row, and marks the
     * agreement as accepted so no dialog covers the login screen. It then follows the launcher to
     * that screen.
     */
    private Activity openLogin() throws Exception {
        server.codeIntervalMs = 0; // codes far enough apart
        agreementAccepted(true);
        launch();
        return followStarted();
    }

    /**
     * Pops the next started-activity intent and gives its class name, or null when none was
     * started.
     */
    private String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void registerThenLogInWithACode() throws Exception {
        Activity login = openLogin();
        tap(login.findViewById(R.id.tv_register_login));
        Activity register = followStarted();
        type(register.findViewById(R.id.et_account_register), "new@example.com");
        tap(register.findViewById(R.id.tv_code_register));
        type(register.findViewById(R.id.et_pwd_register), "secret123");
        type(register.findViewById(R.id.et_pwd_again_register), "secret123");
        type(register.findViewById(R.id.et_code_register), server.lastCode("new@example.com"));
        tap(register.findViewById(R.id.btn_enter_register));
        // Registration ends with the success toast and finishes the register screen, which leaves
        // the login screen below it.
        assertEquals(register.getString(R.string.login_register_success), ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());

        tap(login.findViewById(R.id.tv_switch_login));
        type(login.findViewById(R.id.et_account_login), "new@example.com");
        tap(login.findViewById(R.id.tv_code_login));
        type(login.findViewById(R.id.et_code_login), server.lastCode("new@example.com"));
        tap(login.findViewById(R.id.btn_enter_login));
        assertEquals(ActHomeDevices.class.getName(), nextStarted());
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        // The account is made through network calls before any screen runs, so only the reset is
        // done by taps.
        signUp("forgot@example.com", "secret123");
        Activity login = openLogin();
        type(login.findViewById(R.id.et_account_login), "forgot@example.com");
        tap(login.findViewById(R.id.tv_forget_login));
        Activity find = followStarted();
        assertTrue(find instanceof ActivityFindPasswordCode);
        // The account typed on the login screen carries over into the find-password screen.
        assertEquals("forgot@example.com", ((TextView) find.findViewById(R.id.find_password_account_edit)).getText().toString());
        tap(find.findViewById(R.id.find_password_get_code_text));
        type(find.findViewById(R.id.find_password_code_edit), server.lastCode("forgot@example.com"));
        tap(find.findViewById(R.id.find_password_next_text));
        Activity reset = followStarted();
        assertTrue(reset instanceof ActivityResetPassword);
        type(reset.findViewById(R.id.reset_password_edit), "another123");
        type(reset.findViewById(R.id.reset_password_again_edit), "another123");
        tap(reset.findViewById(R.id.reset_complete_text));

        assertEquals(reset.getString(R.string.login_update_password_success), ShadowToast.getTextOfLatestToast());
        // When the reset finishes, the next activity followed is the same login instance, and both
        // password screens are finishing.
        assertTrue(followStarted() == login);
        assertTrue(reset.isFinishing() && find.isFinishing());

        // Only the password is typed here, because the account field still holds the account typed
        // before the reset.
        type(login.findViewById(R.id.et_pwd_login), "another123");
        tap(login.findViewById(R.id.btn_enter_login));
        assertEquals(ActHomeDevices.class.getName(), nextStarted());
    }
}
