package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

/**
 * A map of the map list. Task id -1 is a new map, 0 the map of the last task.
 */
public class HistoryMapInfo implements Serializable {
    private String mMapName;
    private int mMapHeadId;
    private int mTaskId;

    public String getmMapName() { return mMapName; }
    public void setmMapName(String mMapName) { this.mMapName = mMapName; }
    public int getmMapHeadId() { return mMapHeadId; }
    public void setmMapHeadId(int mMapHeadId) { this.mMapHeadId = mMapHeadId; }
    public int getmTaskId() { return mTaskId; }
}
