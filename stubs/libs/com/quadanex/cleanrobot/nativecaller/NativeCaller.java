/*
 * Stand-in for the app's native command library (a .so that can't be had): a Java replacement of
 * the methods the app calls. The old command channel posts each command to the cloud server at the
 * app's server setting ("<server>/native/command", with the login token) and hands the robot's answer
 * to BridgeService as the library would. Hotspot pairing posts the Wi-Fi settings to the robot's
 * hotspot, whose address is the setting "appConfigue"/"robotHotspotUrl".
 */
package com.quadanex.cleanrobot.nativecaller;

import android.content.Context;
import android.util.Base64;

import com.quadanex.cleanrobot.BridgeService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NativeCaller {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String DEFAULT_HOTSPOT = "http://192.168.4.1";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static Context sContext;
    private static int sUid;
    private static String sSession = "";
    private static int sDeviceId;
    private static boolean sApMode;

    public static void SetCallbackContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void SetUserInfo(int uid, String sessionId) {
        sUid = uid;
        sSession = sessionId;
    }

    /** The servers now come from the app's setting; nothing is kept. */
    public static void SetServerHost(String host, String backupHost) {
    }

    public static void ClearupDeviceInfo() {
        sDeviceId = 0;
    }

    public static void SelectedDeviceId(int did) {
        sDeviceId = did;
    }

    private static String setting(String file, String key) {
        return sContext == null ? "" : sContext.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    private static JSONObject post(String url, JSONObject body) throws IOException {
        Request request = new Request.Builder().url(url).header("AUTH", setting("user_info", "token"))
                .post(RequestBody.create(JSON, body.toString())).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** Sends a command of the old channel; the answer comes back as the command's message. */
    private static void command(int cmd, int kind, Object... params) {
        EXECUTOR.execute(() -> {
            JSONObject answer;
            try {
                JSONArray list = new JSONArray();
                for (Object param : params) {
                    list.put(String.valueOf(param));
                }
                answer = post(setting("appConfigue", "serverUrlJava") + "/native/command",
                        new JSONObject().put("cmd", cmd).put("did", sDeviceId).put("params", list));
            } catch (IOException | org.json.JSONException e) {
                answer = new JSONObject();
                try {
                    answer.put("result", -1);
                } catch (org.json.JSONException ignored) {
                    return;
                }
            }
            if (kind == 2 && answer.has("data")) {
                BridgeService.onBinaryMessage(cmd, Base64.decode(answer.optString("data"), Base64.NO_WRAP));
            } else if (kind == 1) {
                BridgeService.onMessage(cmd, answer.optInt("result", -1), answer.toString());
            } else {
                BridgeService.onJsonMessage(cmd, answer.toString());
            }
        });
    }

    /** Commands by number from NativeCallerImpl. */
    public static void Invoke(int cmd, String[] params) {
        command(cmd, 0, (Object[]) params);
    }

    public static void UserAddDevice(String devsn) {
        command(2013, 1, devsn);
    }

    public static void UserSetDeviceTime(int epochSeconds, int offsetSeconds, boolean sync) {
        command(3029, 0, epochSeconds, offsetSeconds);
    }

    public static void UserGetDeviceTime() {
        command(3030, 0);
    }

    /** 11 water tank, 12 dirty mop cloth. */
    public static void DeviceResetConsumables(int type) {
        command(3517, 0, type);
    }

    public static void DeviceMapIDGetGlobalMapData(int mask) {
        command(4016, 2, mask);
    }

    /** data: the number of groups, then per group its size and room ids. */
    public static void DeviceArrageRoom(int mapId, int type, int length, byte[] data) {
        command(3518, 0, mapId, type, Base64.encodeToString(data, 0, length, Base64.NO_WRAP));
    }

    public static void DeviceSplitRoom(int mapId, int type, int roomId, int length, float x1, float y1, float x2, float y2) {
        command(3518, 0, mapId, type, roomId, x1, y1, x2, y2);
    }

    /**
     * The phone is on the robot's hotspot: gives the robot the home Wi-Fi, the user and the server. The
     * robot answers with its serial number and MAC address once it has them.
     */
    public static void ApModeConnect(String ssid, String password, int uid, String key, String host) {
        sApMode = true;
        String hotspot = setting("appConfigue", "robotHotspotUrl");
        String url = (hotspot.isEmpty() ? DEFAULT_HOTSPOT : hotspot) + "/ap/config";
        EXECUTOR.execute(() -> {
            try {
                JSONObject answer = post(url, new JSONObject().put("ssid", ssid).put("pwd", password).put("uid", uid)
                        .put("host", host));
                if (sApMode) {
                    BridgeService.onApConfigMessage(0, answer.toString());
                }
            } catch (IOException | org.json.JSONException e) {
                sApMode = false;
            }
        });
    }

    public static void ApModeExit() {
        sApMode = false;
    }
}
