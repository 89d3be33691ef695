package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

/**
 * Whether the saved maps were changed since they were last cached.
 */
public class MemoryMapListCache implements Serializable {
    public enum MapStatus {
        MapNoChange, MapChange
    }

    private MapStatus mapChange = MapStatus.MapNoChange;

    public MapStatus getMapChange() {
        return mapChange;
    }

    public void setMapChange(MapStatus mapChange) {
        this.mapChange = mapChange;
    }
}
