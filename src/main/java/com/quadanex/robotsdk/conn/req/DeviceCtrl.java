package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * A command for robots, posted to "sweeper-transmit/transmit/to_bind":
 * {"dids":[…],"method":…,"data":{…}}. The server passes it on to each robot; the robot answers with
 * a push named after the method.
 */
public class DeviceCtrl {
    private final List<Integer> dids;
    private final String method;
    private final JsonObject data;

    public DeviceCtrl(List<Integer> dids, String method, int mapId, int param) {
        this(dids, method, new JsonObject());
        data.addProperty("mapId", mapId);
        data.addProperty("param", param);
    }

    public DeviceCtrl(List<Integer> dids, String method, JsonObject data) {
        this.dids = dids;
        this.method = method;
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /** A robot's answer to a command: result (0 = done) and the fields the commands echo. */
    public static class DataBean {
        private int result;
        private int ctrltype;
        private int is_open;
        /** minutes after midnight */
        private int begin_time;
        private int end_time;

        public int getResult() { return result; }
        public int getCtrltype() { return ctrltype; }
        public int getIs_open() { return is_open; }
        public int getBegin_time() { return begin_time; }
        public int getEnd_time() { return end_time; }
    }
}
