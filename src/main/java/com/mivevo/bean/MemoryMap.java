/*
 * Bundles one saved map from a saved-maps packet: its id and name, the raw map packet, and the
 * head and plan parsed from it. The constructor copies the plan's room ids into a set once, so
 * rooms added to the plan later are not in it, and repeated ids collapse.
 */
package com.mivevo.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A map the robot saved: its id, name, the raw map packet and what parsing it gave.
 */
public class MemoryMap implements Serializable {
    private final int mMapId;
    private String mapName;
    private final byte[] mMapData;
    private final MapHeadInfo mapHeadInfo;
    private final CleanPlanInfo cleanPlanInfo;
    private final Set<Byte> mRoomSet = new HashSet<>();

    public MemoryMap(int mapId, String mapName, byte[] mapData, MapHeadInfo mapHeadInfo, CleanPlanInfo cleanPlanInfo) {
        this.mMapId = mapId;
        this.mapName = mapName;
        this.mMapData = mapData;
        this.mapHeadInfo = mapHeadInfo;
        this.cleanPlanInfo = cleanPlanInfo;
        // The plan must be non-null; an empty room list gives an empty set.
        for (CleanPlanInfo.CleanRoom room : cleanPlanInfo.getCleanRoomList()) {
            mRoomSet.add(room.getRoomId());
        }
    }

    public int getmMapId() { return mMapId; }
    public String getMapName() { return mapName; }
    public void setMapName(String mapName) { this.mapName = mapName; }
    public byte[] getmMapData() { return mMapData; }
    public MapHeadInfo getMapHeadInfo() { return mapHeadInfo; }
    public CleanPlanInfo getCleanPlanInfo() { return cleanPlanInfo; }
    public Set<Byte> getmRoomSet() { return mRoomSet; }
}
