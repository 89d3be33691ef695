package com.quadanex.cleanrobot.ui.login;

import android.webkit.WebView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

/**
 * The user agreement and privacy policy, a page shipped with the app.
 */
public class ActivityProtocol extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_protocol);
        setTitleName(R.string.login_protocol);
        WebView webView = findViewById(R.id.protocol_web_view);
        webView.loadUrl("file:///android_asset/user_protocol.html");
    }
}
