/*
 * Process-wide static state for the signed-in user and the selected robot, read and written
 * directly by any code in the app. Every field is public, mutable and unsynchronised, and nothing
 * here resets them, so callers must clear values themselves when the user or robot changes.
 */
package com.quadanex.cleanrobot.utils;

import com.mivevo.bean.CleanPlanInfo;
import com.quadanex.cleanrobot.bean.HistoryMapInfo;
import com.quadanex.networkmqtt.caller.ProductType;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's global state: the user and the robot in use.
 */
public class AppCache {
    /**
     * Starts at -1, with sessionId empty, until other code assigns them.
     */
    public static int uid = -1;
    public static String sessionId = "";
    /** the robot in use */
    public static int did;
    public static int devId;
    public static String devsn = "";
    public static String dfDevSn = "";
    public static String alia = "";
    public static String mac = "";
    public static String version = "";
    public static String ctrlVersion = "";
    public static String systemVersion = "";
    public static int deviceType;
    /** 1 online */
    public static int deviceStatus;
    public static Object deviceInfo;
    public static ProductType produceType;
    public static int mCurrentMapId;
    /**
     * The list references are final, so callers clear and refill these lists rather than replacing
     * them.
     */
    public static final List<HistoryMapInfo> infoList = new ArrayList<>();
    public static final List<CleanPlanInfo.MapInfo> mGlobalManInfo = new ArrayList<>();
    public static boolean isAddNewDev;
    public static boolean isConnected;
    public static int method_device_ctrl;
}
