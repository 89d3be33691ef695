/*
 * The account field starts with the "account" extra when one is given. Tapping the get-code text
 * asks the server for a code in the app's language and starts the countdown at once, without
 * waiting for the reply. The reply with cmd 103 closes the loading dialog; on an error it also
 * stops the countdown and shows a message. The next step only checks that a code was typed and
 * passes account and code to ActivityResetPassword, so the code is not verified on this screen.
 */
package com.quadanex.cleanrobot.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.LanguageUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.TimeCountUtil;

/**
 * Forgotten password, first step: a verification code is sent to the account; with it the user goes
 * on to choose a new password.
 */
public class ActivityFindPasswordCode extends BaseActivity {
    private EditText mAccountEdit;
    private EditText mCodeEdit;
    private TextView mGetCodeText;
    private TimeCountUtil mTimeCount;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_find_password_code);
        setTitleName(R.string.login_reset_password);
        mAccountEdit = findViewById(R.id.find_password_account_edit);
        mCodeEdit = findViewById(R.id.find_password_code_edit);
        mGetCodeText = findViewById(R.id.find_password_get_code_text);
        String account = getIntent().getStringExtra("account");
        if (account != null) {
            mAccountEdit.setText(account);
        }
        // The countdown drives mGetCodeText and lasts 120 s in 1 s steps. An error reply or
        // onDestroy stops it early.
        mTimeCount = new TimeCountUtil(this, mGetCodeText, 120000L, 1000L);
    }

    @Override
    protected void setListeners() {
        mGetCodeText.setOnClickListener(this);
        findViewById(R.id.find_password_next_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons need an account, so an empty one stops either tap with a toast before
        // anything is sent.
        String account = mAccountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            RobotToast.getInstance(this).show(getString(R.string.login_account_not_null));
            return;
        }
        if (v.getId() == R.id.find_password_get_code_text) {
            showTimeOutLoadingDialog();
            // Only the app language "zh" asks for "zh-cn"; every other language asks for "en".
            RobotApplication.getMasterRequest().getAuthCode(account, "zh".equals(LanguageUtil.getAppLanguage(this)) ? "zh-cn" : "en");
            mTimeCount.start();
        } else if (v.getId() == R.id.find_password_next_text) {
            String code = mCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                RobotToast.getInstance(this).show(getString(R.string.login_error_code_input_again));
                return;
            }
            Intent intent = new Intent(this, ActivityResetPassword.class);
            intent.putExtra("account", account);
            intent.putExtra("code", code);
            startActivity(intent);
        }
    }

    @Override
    public void onResponse(int cmd, int errorCode, String data) {
        super.onResponse(cmd, errorCode, data);
        if (cmd != 103) {
            return;
        }
        dismissLoadingDialog();
        // The timer calls go through runOnUiThread because replies arrive off the UI thread.
        // Calling onFinish after cancel ends the countdown at once instead of letting it run out.
        if (errorCode != 0) {
            runOnUiThread(() -> {
                mTimeCount.cancel();
                mTimeCount.onFinish();
            });
            JsonObject error = new JsonParser().parse(data).getAsJsonObject();
            // Error 23 shows the user-not-found text and 24 the per-minute limit text. Any other
            // code shows the reply's "msg" when it has one, else the network error text.
            RobotToast.getInstance(this).show(errorCode == 23 ? getString(R.string.login_user_not_exists)
                    : errorCode == 24 ? getString(R.string.login_get_code_limit_in_minute)
                    : error.has("msg") ? error.get("msg").getAsString() : getString(R.string.network_exception));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so the countdown does not keep running for a closed
        // screen.
        mTimeCount.cancel();
        super.onDestroy();
    }
}
