package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

/** Reply to the robot-id request of a newly configured robot: {"result":DeviceInfo}. */
public class ConfigRobotInfo {
    private DeviceInfo result;

    public DeviceInfo getResult() {
        return result;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
