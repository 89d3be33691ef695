package com.quadanex.robotsdk.conn.req;

import com.google.gson.JsonObject;

/**
 * Sets whether the robot upgrades its firmware by itself. It names no robot: the server passes it on
 * to the account's default robot.
 */
public class UpgradeConfigReq {
    private final UpgradeConfig config;

    public UpgradeConfigReq(UpgradeConfig config) {
        this.config = config;
    }

    @Override
    public String toString() {
        JsonObject data = new JsonObject();
        data.addProperty("option", config.option);
        JsonObject json = new JsonObject();
        json.addProperty("method", config.method);
        json.add("data", data);
        return json.toString();
    }

    public static class UpgradeConfig {
        private final String method;
        /** 1 auto upgrade on, 0 off */
        private final int option;

        public UpgradeConfig(String method, int option) {
            this.method = method;
            this.option = option;
        }
    }
}
