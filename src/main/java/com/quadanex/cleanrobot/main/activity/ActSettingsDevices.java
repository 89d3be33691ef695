package com.quadanex.cleanrobot.main.activity;

import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.utils.AppCache;

/**
 * A settings page of the robot; "HandsIntent" "ShowCarpet" opens the carpet settings, whose state it
 * asks the robot for.
 */
public class ActSettingsDevices extends CarpetSettingActivity {

    @Override
    protected void onResume() {
        super.onResume();
        if ("ShowCarpet".equals(getIntent().getStringExtra("HandsIntent"))) {
            showTimeOutLoadingDialog();
            RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
        }
    }
}
