package com.quadanex.robotsdk.conn.rsp;

import java.util.List;

/** Reply to the device-list request: {"result":[DeviceInfo…]}. */
public class DeviceInfoList {
    private List<DeviceInfo> result;

    public List<DeviceInfo> getResult() {
        return result;
    }
}
