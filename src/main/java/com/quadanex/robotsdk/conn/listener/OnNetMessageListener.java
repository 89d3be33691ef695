package com.quadanex.robotsdk.conn.listener;

/**
 * Receives the replies to requests, by request id, and the pushes of the server and the robots, by
 * method name.
 */
public interface OnNetMessageListener {
    void onResponse(int requestId, int errorCode, String body);

    void onPushMessage(String method, String content);
}
