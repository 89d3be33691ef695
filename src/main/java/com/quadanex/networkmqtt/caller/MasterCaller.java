package com.quadanex.networkmqtt.caller;

import android.app.Application;

import com.google.gson.JsonObject;
import com.quadanex.robotsdk.MasterRequest;
import com.quadanex.robotsdk.conn.network.RobotNetWork;

/**
 * The second network entry: token login, device list, default device and the push connection. Its
 * replies arrive with the same ids as those of {@link MasterRequest} (101, 200, 207). The push
 * channel is the WebSocket of {@link RobotNetWork}.
 */
public class MasterCaller {
    public static final int ID_DEVICE_LIST = 200;

    private RobotNetWork net() {
        return RobotNetWork.getInstance();
    }

    public void initMqttNetwork(Application application, String url) {
        net().setServerUrl(url);
    }

    /** Opens the push channel for the account that just logged in. */
    public void mqttConnet(String account, int uid, String token) {
        net().setToken(token);
        net().connectPush();
    }

    public void LoginByToken(String token, int userId) {
        net().setToken(token);
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.addProperty("userId", userId);
        net().post(MasterRequest.PATH_USER + "login_by_token", body.toString(), MasterRequest.ID_LOGIN,
                reply -> net().connectPush());
    }

    public void GetDeviceList(String token) {
        net().setToken(token);
        net().post(MasterRequest.PATH_DEVICE + "list", "{}", ID_DEVICE_LIST, null);
    }

    public void SetDeviceDefault(int did, String token) {
        net().setToken(token);
        JsonObject body = new JsonObject();
        body.addProperty("robotId", did);
        net().post(MasterRequest.PATH_DEVICE + "default", body.toString(), MasterRequest.ID_DEVICE_DEFAULT, null);
    }
}
