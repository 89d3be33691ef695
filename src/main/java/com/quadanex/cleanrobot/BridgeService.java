package com.quadanex.cleanrobot;

import android.content.Context;

import com.quadanex.cleanrobot.bean.Device;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridge between the native command library and the screens: the library's answers go to the
 * screen in front ({@link MessageCallback}) and, during hotspot pairing, to the pairing screen
 * ({@link ApConfigCallback}). It also keeps the robots added over the old channel.
 */
public class BridgeService {
    public static List<Device> sDevices = new ArrayList<>();
    private static BridgeService instance;
    private static MessageCallback sMessageCallback;
    private static ApConfigCallback sApConfigCallback;

    /** Answers of the old command channel. */
    public interface MessageCallback {
        void NetJsonMessage(int cmd, String json);

        void NetMessage(int cmd, int result, String json, byte[] data, int dataLen);

        void NetBinaryMessage(int cmd, byte[] data, int recLen);

        void NetJsonBinaryMessage(int cmd, String json, byte[] data, int recLen);
    }

    /** The robot's answer to hotspot pairing: {"devsn","mac"}. */
    public interface ApConfigCallback {
        void ApConfigMessage(int rs_cmd, String data);
    }

    private BridgeService(Context context) {
        NativeCaller.SetCallbackContext(context.getApplicationContext());
    }

    /** Connects the native library to this bridge, once. */
    public static synchronized BridgeService getInstance(Context context) {
        if (instance == null) {
            instance = new BridgeService(context);
        }
        return instance;
    }

    public static void setMessageCallbackInterface(MessageCallback callback) {
        sMessageCallback = callback;
    }

    public static void setApConfigCallbackInterface(ApConfigCallback callback) {
        sApConfigCallback = callback;
    }

    // ---- called by the native library ----

    public static void onJsonMessage(int cmd, String json) {
        MessageCallback callback = sMessageCallback;
        if (callback != null) {
            callback.NetJsonMessage(cmd, json);
        }
    }

    public static void onMessage(int cmd, int result, String json) {
        MessageCallback callback = sMessageCallback;
        if (callback != null) {
            callback.NetMessage(cmd, result, json, null, 0);
        }
    }

    public static void onBinaryMessage(int cmd, byte[] data) {
        MessageCallback callback = sMessageCallback;
        if (callback != null) {
            callback.NetBinaryMessage(cmd, data, data.length);
        }
    }

    public static void onApConfigMessage(int cmd, String data) {
        ApConfigCallback callback = sApConfigCallback;
        if (callback != null) {
            callback.ApConfigMessage(cmd, data);
        }
    }
}
