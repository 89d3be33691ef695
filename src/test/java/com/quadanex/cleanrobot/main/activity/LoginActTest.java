/*
 * Tests the login screen as reached from the launcher with no login stored. It covers the
 * first-start agreement dialog, password login with a wrong and then a right password, the about
 * screen, and asking for a code with no account entered. The agreement state lives in the
 * first_start_app preference, which stays true while the agreement is pending. Tests that must not
 * see the dialog set that preference with agreementAccepted before they launch.
 */
package com.quadanex.cleanrobot.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.user.ActivityAbout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user agreement on first start, logging in with account and password, the account on the My page. */
public class LoginActTest extends AppTestBase {

    /** From the launcher, with no login stored, to the login screen. */
    private Activity openLogin() throws Exception {
        launch();
        Activity login = followStarted();
        assertTrue(login instanceof LoginAct);
        return login;
    }

    /**
     * Pops the next started-activity intent, or null when none was started.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The flag defaults to true, so a fresh install counts as pending until the agreement is
     * accepted.
     */
    private static boolean agreementPending() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("first_start_app", Context.MODE_PRIVATE)
                .getBoolean("first_start_app", true);
    }

    /**
     * The shown dialog whose title is the agreement string, or null when none is shown.
     */
    private static Dialog agreement(Activity login) {
        return dialogTitled(login.getString(R.string.user_agreement));
    }

    @Test
    public void agreementComesBackUntilAccepted() throws Exception {
        Activity login = openLogin();
        // Declining starts an intent in the home category and leaves the agreement pending.
        tap(agreement(login).findViewById(R.id.dialog_robot_negative));
        assertEquals(Intent.CATEGORY_HOME, nextStarted().getCategories().iterator().next());
        assertTrue(agreementPending());

        // A second launch shows the agreement again; accepting it clears the flag and closes the
        // dialog.
        login = openLogin();
        tap(agreement(login).findViewById(R.id.dialog_robot_positive));
        assertFalse(agreementPending());
        assertEquals(null, agreement(login));

        // A third launch shows no agreement at all.
        assertEquals(null, agreement(openLogin()));
    }

    @Test
    public void logInWithPassword() throws Exception {
        // The account is made by network calls before the screens run.
        signUp("user@example.com", "secret123");
        agreementAccepted(true);
        Activity login = openLogin();
        TextView account = login.findViewById(R.id.et_account_login);
        TextView password = login.findViewById(R.id.et_pwd_login);
        View enter = login.findViewById(R.id.btn_enter_login);

        type(account, "user@example.com");
        type(password, "wrong-one");
        tap(enter);
        // A wrong password shows the inline error under the field and keeps the login screen open.
        assertTrue("inline error", login.findViewById(R.id.tv_error_pwd_login).isShown());

        type(password, "secret123");
        tap(enter);
        // The right password starts the home devices screen, finishes the login screen and stores
        // a non-empty token.
        assertEquals(ActHomeDevices.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("token", "").isEmpty());
        // With the token stored, a new launch opens home directly, and its My tab shows the
        // account.
        Activity home = launch();
        tap(home.findViewById(R.id.menu_main_my));
        assertTrue("the My page names the account", showsText(home.getWindow().getDecorView(), "user@example.com"));
    }

    @Test
    public void aboutOpensFromTheLoginScreen() throws Exception {
        agreementAccepted(true);
        tap(openLogin().findViewById(R.id.btn_about_login));
        assertTrue(followStarted() instanceof ActivityAbout);
    }

    @Test
    public void codeWithoutAccountAsksForTheAccount() throws Exception {
        agreementAccepted(true);
        Activity login = openLogin();
        tap(login.findViewById(R.id.tv_switch_login));
        tap(login.findViewById(R.id.tv_code_login));
        assertEquals(login.getString(R.string.login_account_not_null), ShadowToast.getTextOfLatestToast());
    }
}
