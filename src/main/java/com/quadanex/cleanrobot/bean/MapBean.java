/*
 * Model of the saved-map list, with getters only. mapsInfo is null if nothing filled it. mapID is
 * a long, so narrowing it to int when passing it back can change its value.
 */
package com.quadanex.cleanrobot.bean;

import java.util.List;

/**
 * The robot's saved maps (push "get_map_list_info").
 */
public class MapBean {
    private List<MapsInfo> mapsInfo;

    public List<MapsInfo> getMapsInfo() {
        return mapsInfo;
    }

    public static class MapsInfo {
        private String mapName;
        private long mapID;
        /** 1 the map in use */
        private int currentMap;

        public String getMapName() { return mapName; }
        public long getMapID() { return mapID; }
        public int getCurrentMap() { return currentMap; }
    }
}
