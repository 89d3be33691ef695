package com.quadanex.robotsdk.utils;

/**
 * Addresses of the server the SDK talks to. They are derived from the server setting by
 * {@link com.quadanex.robotsdk.conn.network.RobotNetWork}; the app empties them on a server switch and
 * the next request derives them again.
 */
public class Constants {
    /** WebSocket address of the push channel. */
    public static String WS_SERVER_URL = "";
    /** HTTP base address, also the base of relative image URLs. */
    public static String HTTP_SERVER_URL = "";
    /** Prefix of the cached device-list file, followed by the user id. */
    public static String deviceList = "deviceList_";
}
