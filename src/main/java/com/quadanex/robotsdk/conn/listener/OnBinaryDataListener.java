package com.quadanex.robotsdk.conn.listener;

import com.quadanex.robotsdk.conn.network.BinaryBean;

/**
 * Receives the binary packets (map, robot location, saved maps) of the push channel.
 */
public interface OnBinaryDataListener {
    void onBinaryData(BinaryBean binaryBean);
}
