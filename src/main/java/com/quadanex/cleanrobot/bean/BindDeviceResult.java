package com.quadanex.cleanrobot.bean;

/**
 * The server's answer once a robot configured over Bluetooth is bound: {"result":{"robotId":…}}.
 */
public class BindDeviceResult {
    private ResultData result;

    public ResultData getResult() {
        return result;
    }

    public static class ResultData {
        private int robotId;

        public int getRobotId() {
            return robotId;
        }
    }
}
