package com.quadanex.cleanrobot.callback;

/**
 * Told whether the phone joined the robot's hotspot.
 */
public interface RConnectCallBack {
    void doConnect(boolean isSuccess);
}
