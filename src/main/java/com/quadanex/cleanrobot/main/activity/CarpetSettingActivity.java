/*
 * Shows a switch for the carpet suction boost. The switch starts from preferences JSON passed in
 * the intent, and a tap asks the robot to flip the value. The robot's push replies drive the rest:
 * a set_preference reply triggers a fresh get_preference, whose answer updates the switch and
 * closes the loading dialog.
 */
package com.quadanex.cleanrobot.main.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;

/**
 * Carpet settings: the suction boost on carpets (preference 5: 5 on, 0 off). Opened with the robot's
 * preferences ("HandsContentCarpet"); the switch follows the robot's answers.
 */
public class CarpetSettingActivity extends BaseActivity {
    private static final int PREFERENCE_CARPET = 5;
    private static final int CARPET_BOOST = 5;
    protected Switch mCarpetSwitch;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_carpet_setting);
        setTitleName(R.string.setting_carpet);
        mCarpetSwitch = findViewById(R.id.carpet_turbo_switch);
        showPreference(getIntent().getStringExtra("HandsContentCarpet"));
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.carpet_turbo_layout).setOnClickListener(this);
    }

    protected void showPreference(String json) {
        // An empty or missing extra leaves the switch at its layout default.
        if (!TextUtils.isEmpty(json)) {
            // Any carpet_turbo value other than 5 shows as off.
            mCarpetSwitch.setChecked(new Gson().fromJson(json, PreferenceRsp.class).getCarpet_turbo() == CARPET_BOOST);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.carpet_turbo_layout) {
            showTimeOutLoadingDialog();
            // Sends the opposite of what the switch shows; the switch itself is not toggled here
            // and changes only when the robot's answer comes back.
            RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, PREFERENCE_CARPET,
                    mCarpetSwitch.isChecked() ? 0 : CARPET_BOOST);
        }
    }

    @Override
    public void onPushMessage(String method, String json) {
        super.onPushMessage(method, json);
        JsonObject data = new JsonParser().parse(json).getAsJsonObject();
        // Pushes for another robot are dropped.
        if (data.get("did").getAsInt() != AppCache.did) {
            return;
        }
        if ("set_preference".equals(method)) {
            RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
        } else if ("get_preference".equals(method)) {
            // The switch and the loading dialog are views, so the update runs on the UI thread.
            runOnUiThread(() -> {
                dismissLoadingDialog();
                showPreference(json);
            });
        }
    }
}
