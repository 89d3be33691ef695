/*
 * Drives the My page and About screens as a newly signed-up user. myPage registers an account on
 * the test server, stores its token and id as the login, launches the app and switches to the My
 * tab; about builds on it to open About. Each test then taps a row and checks the screen it
 * starts, a toast, shared preferences or what the server received.
 */
package com.quadanex.cleanrobot.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The My page and About: its rows, change password, version, upload logs,
 * clear the log cache, website, app update, debug mode, language, the FAQ.
 */
public class MyPageJobsTest extends AppTestBase {

    private Activity myPage() throws Exception {
        LoginRsp login = signUp("me@example.com", "secret123");
        // The AUTH value and the id from the sign-up response are stored so that launch starts
        // already signed in.
        storeLogin(login.getResult().getData().getAUTH(), login.getResult().getId());
        Activity home = launch();
        tap(home.findViewById(R.id.menu_main_my));
        return home;
    }

    private Activity about() throws Exception {
        Activity home = myPage();
        tap(home.findViewById(R.id.ll_home_my_about));
        return followStarted();
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        Activity home = myPage();
        int[] rows = {R.id.ll_home_my_about, R.id.ll_home_my_help, R.id.ll_home_my_modify_psw, R.id.ll_home_my_share};
        // Each row must start a screen, which is then finished and idled so that the next tap
        // starts from the My page again.
        for (int row : rows) {
            tap(home.findViewById(row));
            Activity screen = followStarted();
            assertNotNull(screen);
            screen.finish();
            idle();
        }
    }

    @Test
    public void passwordIsChangedAfterAMismatchTip() throws Exception {
        Activity home = myPage();
        tap(home.findViewById(R.id.ll_home_my_modify_psw));
        Activity change = followStarted();
        type(change.findViewById(R.id.change_password_original_password_edit), "secret123");
        type(change.findViewById(R.id.change_password_new_password_edit), "another123");
        // The confirmation differs from the new password by one character, so the first save must
        // show the mismatch tip.
        type(change.findViewById(R.id.change_password_confirm_edit), "another124");
        tap(change.findViewById(R.id.change_password_save_text));
        assertTrue(showsText(change.findViewById(R.id.change_password_error_layout), change.getString(R.string.login_new_password_error)));
        // Only the confirm field is retyped; the other two keep their text for the second save.
        type(change.findViewById(R.id.change_password_confirm_edit), "another123");
        tap(change.findViewById(R.id.change_password_save_text));
        assertEquals(change.getString(R.string.login_update_password_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheWebsite() throws Exception {
        Activity about = about();
        assertEquals("1.7.0", ((TextView) about.findViewById(R.id.about_version_text)).getText().toString());
        tap(about.findViewById(R.id.about_website_layout));
        // The website row must start an ACTION_VIEW intent with an https address, read from the
        // application's queue of started activities.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https", web.getData().getScheme());
    }

    @Test
    public void runLogIsUploadedAndTheCacheEmptied() throws Exception {
        Activity about = about();
        TextView cache = about.findViewById(R.id.log_cache_size_tv);
        // The size must not read 0B before the upload; otherwise the emptied cache would prove
        // nothing.
        assertTrue("the run log has text", !cache.getText().toString().equals("0B"));
        tap(about.findViewById(R.id.upload_log_layout));
        idleUntil(() -> cache.getText().toString().equals("0B"));
        assertEquals("0B", cache.getText().toString());
        // The log the server received for this account must contain the $$$$ text.
        assertTrue(server.uploadedLogs("me@example.com").values().stream().anyMatch(text -> text.contains("$$$$")));
    }

    @Test
    public void logCacheIsCleared() throws Exception {
        Activity about = about();
        TextView cache = about.findViewById(R.id.log_cache_size_tv);
        tap(about.findViewById(R.id.clear_log_cache_layout));
        // The size is read right after the confirm dialog, without idle, and must already be 0B.
        confirm(about.getString(R.string.clear_cache));
        assertEquals("0B", cache.getText().toString());
        assertEquals(about.getString(R.string.cache_delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckSaysLatestOrOffersTheNewVersion() throws Exception {
        Activity about = about();
        tap(about.findViewById(R.id.about_app_update_layout));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // With no newer app published, the toast is the version string followed by the
        // latest-version message.
        assertEquals("1.7.0" + about.getString(R.string.setting_the_latest_version), ShadowToast.getTextOfLatestToast());
        // Once a newer app is published with the last flag true, the second check must show the
        // new-version dialog; the assertion message calls this a forced update with no Cancel.
        server.publishApp(108000, "https://store.example/app", true);
        tap(about.findViewById(R.id.about_app_update_layout));
        idleUntil(() -> dialogSaying(about.getString(R.string.setting_has_new_version)) != null);
        android.app.Dialog offer = dialogSaying(about.getString(R.string.setting_has_new_version));
        assertTrue("a forced update has no Cancel", !offer.findViewById(R.id.dialog_robot_negative).isShown());
    }

    @Test
    public void languageIsChosen() throws Exception {
        Activity home = myPage();
        tap(home.findViewById(R.id.ll_home_my_language));
        Activity language = followStarted();
        assertTrue(language instanceof ActivityLanguage);
        tap(language.findViewById(R.id.language_zh_layout));
        // Choosing Chinese stores zh under language in appConfigue and starts a screen whose
        // locale is zh.
        assertEquals("zh", RuntimeEnvironment.getApplication().getSharedPreferences("appConfigue", 0).getString("language", ""));
        Activity shownAgain = followStarted();
        assertEquals("zh", shownAgain.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void fiveTapsOnTheTitleToggleDebugMode() throws Exception {
        Activity about = about();
        // Five taps on the title must show the debug-mode toast and set the
        // robot_communication_log flag to true.
        for (int i = 0; i < 5; i++) {
            tap(about.findViewById(R.id.title_name));
        }
        assertEquals(about.getString(R.string.open_debug_mode), ShadowToast.getTextOfLatestToast());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("robot_communication_log", 0)
                .getBoolean("robot_communication_log", false));
    }

    @Test
    public void helpShowsTheFaq() throws Exception {
        Activity home = myPage();
        tap(home.findViewById(R.id.ll_home_my_help));
        Activity help = followStarted();
        android.webkit.WebView faq = help.findViewById(R.id.wv_faq);
        // The help screen must load the English FAQ page from the app's assets into its WebView.
        assertEquals("file:///android_asset/user_faq_en.html", shadowOf(faq).getLastLoadedUrl());
    }
}
