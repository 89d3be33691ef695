/*
 * Immutable EventBus message. Subscribers act on tag, and code is an optional number that stays 0
 * when the one-argument constructor is used.
 */
package com.quadanex.cleanrobot.bean;

/**
 * EventBus event between screens: "refreshDataList", "updateMap", "continueClean", "fakePause",
 * "autoClean".
 */
public class EventDevsInfo {
    private final String tag;
    private int code;

    public EventDevsInfo(String tag) {
        this.tag = tag;
    }

    public EventDevsInfo(String tag, int code) {
        this.tag = tag;
        this.code = code;
    }

    public String getTag() {
        return tag;
    }

    public int getCode() {
        return code;
    }
}
