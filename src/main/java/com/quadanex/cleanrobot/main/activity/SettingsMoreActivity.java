/*
 * Settings screen that shows the cached device serial and MAC, and keeps the device's time zone in
 * step with the phone. Each onResume asks the device for its time. The "get_time" push for this
 * did reaches getDeviceTimeResponseJava, which shows the phone's zone and sends setDeviceTime when
 * the device's offset in seconds differs. Tapping the time zone row asks first and then sends
 * setDeviceTime. The "set_time" push that follows triggers another query, so the shown zone is
 * refreshed after every set.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.conn.bean.LogMessage;

import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class SettingsMoreActivity extends BaseActivity {

    private TextView tvTimeZone;
    private TextView tvDid;
    private TextView tvMac;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.rl_bc_three_homes));
        setContentView(R.layout.activity_settings_more);
        setTitleName(R.string.more_settings);

        tvTimeZone = findViewById(R.id.tv_time_zone_more_settings);
        tvDid = findViewById(R.id.tv_did_more_settings);
        tvMac = findViewById(R.id.tv_mac_more_settings);

        //隐私政策
        findViewById(R.id.ll_privacy_more_settings).setOnClickListener(v -> {
            Intent intent = new Intent(SettingsMoreActivity.this, ActivityProtocol.class);
            startActivity(intent);
        });

        //设置同步时区
        findViewById(R.id.ll_time_zone_more_settings).setOnClickListener(v -> setTimeZone());

        tvDid.setText(AppCache.devsn);
        tvMac.setText(AppCache.mac);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The query runs on every resume, so the comparison in getDeviceTimeResponseJava repeats
        // each time the screen returns to the front.
        RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
    }

    @Override
    public void onClick(View v) {
    }

    private void setTimeZone() {
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置同步时区"));
        // getOffset includes daylight saving at the current instant, so the zone shown in the
        // dialog can change during the year.
        int offsetMillis = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        int offsetSecond = offsetMillis / 1000;
        String myTimeZone = getTimeZone(offsetSecond);

        RobotDialogThree alertDialog = new RobotDialogThree(this).builder();
        alertDialog.setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_sync_time_current, myTimeZone))
                .setPositiveButton(getString(R.string.ok), v -> {
                    // The loading dialog is dismissed when the get_time reply, triggered by the
                    // set_time push, reaches getDeviceTimeResponseJava.
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Formats a UTC offset in seconds as GMT±HH:MM, or plain GMT for zero. For example, 19800
     * gives 330 minutes, so "GMT+05:30", and -12600 gives "GMT-03:30". The sign comes from seconds
     * and the digits from the absolute minutes.
     */
    private String getTimeZone(int seconds) {
        String zoneStr = "GMT";
        int minute = Math.abs(seconds / 60);

        int hour = minute / 60;
        String hourStr = String.format("%02d", hour);

        int min = minute % 60;
        String minStr = String.format("%02d", min);

        if (seconds > 0) {
            zoneStr += "+" + hourStr + ":" + minStr;
        } else if (seconds < 0) {
            zoneStr += "-" + hourStr + ":" + minStr;
        }
        return zoneStr;
    }

    private void getDeviceTimeResponseJava(String strJson) {
        try {
            dismissLoadingDialog();
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(strJson).getAsJsonObject();
            // getAsInt throws if deviceTime is missing or not a number, which sends the whole
            // reply to the catch and leaves the zone text unchanged.
            jsonObject.get("deviceTime").getAsInt();
            int timeZone = jsonObject.get("deviceTimezone").getAsInt();

            int offsetMillis = TimeZone.getDefault().getOffset(System.currentTimeMillis());
            int offsetSecond = offsetMillis / 1000;
            runOnUiThread(() -> tvTimeZone.setText(getTimeZone(offsetSecond)));
            // Both sides are in seconds east of GMT, so a device zone that differs from the
            // phone's current offset is overwritten without asking.
            if (timeZone != offsetSecond) {
                RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPushMessage(String action, String data) {
        super.onPushMessage(action, data);
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(data).getAsJsonObject();
            // A push for another did is dropped. A payload that fails to parse or has no did is
            // only logged and is still dispatched by action below.
            if (jsonObject.get("did").getAsInt() != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.equals(action, "get_time")) {//获取当前设备时间
            getDeviceTimeResponseJava(data);
        } else if (TextUtils.equals(action, "set_time")) {
            RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
        }
    }
}
