package com.quadanex.robotsdk.conn.rsp;

/** A robot's answer that carries only a result (0 = done). */
public class CommPush {
    private int result;

    public int getResult() {
        return result;
    }
}
