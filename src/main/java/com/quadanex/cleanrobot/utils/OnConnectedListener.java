package com.quadanex.cleanrobot.utils;

/**
 * The local link to the robot: connected, lost, and data it sent (1002 a JPEG screenshot, 1003 text).
 */
public interface OnConnectedListener {
    void onConnected();

    void onDisconnected();

    void onReceiveData(byte[] data, int major);
}
