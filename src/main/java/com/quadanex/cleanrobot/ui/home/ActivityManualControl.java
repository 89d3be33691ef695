/*
 * Sends one "manual_control" command per tap to the robot in AppCache.did, with a direction code
 * as the command's last argument. The screen closes itself when a "status" push for that robot
 * reports a work mode other than 2. BaseActivity.onCreate calls initViews before setListeners, so
 * the layout is in place when the buttons are looked up.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;

import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;

import java.util.Collections;

/**
 * Remote control: the robot moves forward, turns or stops as the user taps; leaving stops it.
 */
public class ActivityManualControl extends BaseActivity {
    /** Extra: which control view opened the screen. */
    public static final String CONTROL_VIEW = "control_view";
    public static final int DIRECTION_STOP = 0;
    public static final int DIRECTION_FORWARD = 1;
    public static final int DIRECTION_BACK = 2;
    public static final int DIRECTION_LEFT = 3;
    public static final int DIRECTION_RIGHT = 4;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_manual_control);
        setTitleName(R.string.setting_manual);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.manual_forward_button).setOnClickListener(this);
        findViewById(R.id.manual_back_button).setOnClickListener(this);
        findViewById(R.id.manual_left_button).setOnClickListener(this);
        findViewById(R.id.manual_right_button).setOnClickListener(this);
        findViewById(R.id.manual_stop_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tap sends exactly one command. For example, manual_left_button sends 3, while the
        // stop button, or any view that matches none of the four direction ids, sends 0.
        int direction = id == R.id.manual_forward_button ? DIRECTION_FORWARD
                : id == R.id.manual_back_button ? DIRECTION_BACK
                : id == R.id.manual_left_button ? DIRECTION_LEFT
                : id == R.id.manual_right_button ? DIRECTION_RIGHT : DIRECTION_STOP;
        RobotNetWork.getInstance().sendRequestPacketByPost(RobotNetWork.PATH_TRANSMIT,
                new DeviceCtrl(Collections.singletonList(AppCache.did), "manual_control", -1, direction).toString(), 0);
    }

    @Override
    public void onPushMessage(String method, String json) {
        super.onPushMessage(method, json);
        // the robot left remote control by itself (dock, fault): so does the screen
        if ("status".equals(method) && new JsonParser().parse(json).getAsJsonObject().get("did").getAsInt() == AppCache.did
                && new JsonParser().parse(json).getAsJsonObject().get("workMode").getAsInt() != 2) {
            // Reached only when all three tests pass. Because && short-circuits, pushes other than
            // "status" and status pushes for other robots never have their workMode read.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Sent before super.onBackPressed, while the screen is still alive. The title bar's back
        // arrow also comes here through setTitleName, but closing through the status push above
        // calls finish directly and does not send it.
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 0, 0);
        super.onBackPressed();
    }
}
