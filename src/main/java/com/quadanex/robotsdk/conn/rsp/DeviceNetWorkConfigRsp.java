package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

/** What a robot in hotspot mode answers once it has taken the Wi-Fi settings: {"devsn","mac"}. */
public class DeviceNetWorkConfigRsp {
    private String devsn;
    private String mac;

    public String getDevsn() {
        return devsn;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
