package com.mivevo.bean;

/**
 * Map status: whether the robot has saved maps.
 */
public class StatusInfo {
    private final int hasHistoryMap;

    public StatusInfo(int hasHistoryMap) {
        this.hasHistoryMap = hasHistoryMap;
    }

    public int getHasHistoryMap() {
        return hasHistoryMap;
    }
}
