/*
 * Holds the rooms, clean plans and saved maps of one map, as MapParser fills them from a map
 * packet. The three lists start empty and the getters return them live, so the parser and later
 * edits add to and change them in place. findRoom scans the room list, and each room's link list
 * names the rooms whose floor touches it.
 */
package com.mivevo.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Rooms, clean plans and saved maps of the current map.
 */
public class CleanPlanInfo implements Serializable {
    /**
     * Id of the map these rooms belong to, as given by the packet.
     */
    private int mapHeadId;
    private int currentPlanId;
    private final List<CleanRoom> cleanRoomList = new ArrayList<>();
    private final List<RoomCleanPlan> planList = new ArrayList<>();
    private final List<MapInfo> mapList = new ArrayList<>();

    public CleanPlanInfo(int mapHeadId, int currentPlanId) {
        this.mapHeadId = mapHeadId;
        this.currentPlanId = currentPlanId;
    }

    public int getMapHeadId() { return mapHeadId; }
    public int getCurrentPlanId() { return currentPlanId; }
    public List<CleanRoom> getCleanRoomList() { return cleanRoomList; }
    public List<RoomCleanPlan> getPlanList() { return planList; }
    public List<MapInfo> getMapList() { return mapList; }

    public int getCleanRoomNumber() {
        return cleanRoomList.size();
    }

    /**
     * Linear scan in list order; returns the first room with that id, or null when there is none,
     * e.g. on an empty list.
     */
    public CleanRoom findRoom(byte roomId) {
        for (CleanRoom room : cleanRoomList) {
            if (room.getRoomId() == roomId) {
                return room;
            }
        }
        return null;
    }

    /**
     * One room of the map; its id is the value of its floor cells in the MapHeadInfo grid, 1…49.
     */
    public static class CleanRoom implements Serializable {
        private final byte roomId;
        private String cleanName;
        /** 1 cleaned by the plan, 0 left out */
        private byte cleanState;
        /**
         * Material and type can be changed after parsing through RobotMapApi; the id and label
         * point are fixed.
         */
        private int materialId;
        private int roomTypeId;
        /** label point, map coordinates */
        private final float x;
        private final float y;
        /**
         * Ids of touching rooms, filled by MapParser.linkRooms, which adds both directions at once
         * after a contains check, so each neighbour appears once in each list.
         */
        private final List<Byte> linkRoomList = new ArrayList<>();

        public CleanRoom(byte roomId, String cleanName, byte cleanState, int materialId, int roomTypeId, float x, float y) {
            this.roomId = roomId;
            this.cleanName = cleanName;
            this.cleanState = cleanState;
            this.materialId = materialId;
            this.roomTypeId = roomTypeId;
            this.x = x;
            this.y = y;
        }

        public byte getRoomId() { return roomId; }
        public String getCleanName() { return cleanName; }
        public void setCleanName(String cleanName) { this.cleanName = cleanName; }
        public byte getCleanState() { return cleanState; }
        public void setCleanState(byte cleanState) { this.cleanState = cleanState; }
        public int getMaterialId() { return materialId; }
        public void setMaterialId(int materialId) { this.materialId = materialId; }
        public int getRoomTypeId() { return roomTypeId; }
        public void setRoomTypeId(int roomTypeId) { this.roomTypeId = roomTypeId; }
        public float getX() { return x; }
        public float getY() { return y; }
        public List<Byte> getLinkRoomList() { return linkRoomList; }
    }

    /**
     * A saved map as listed in the map packet: id and name only.
     */
    public static class MapInfo implements Serializable {
        private final int mapHeadId;
        private final String mapName;

        public MapInfo(int mapHeadId, String mapName) {
            this.mapHeadId = mapHeadId;
            this.mapName = mapName;
        }

        public int getMapHeadId() { return mapHeadId; }
        public String getMapName() { return mapName; }
    }

    /**
     * A clean plan as listed in the map packet: id and name; currentPlanId names the one in use.
     */
    public static class RoomCleanPlan implements Serializable {
        private final int roomCleanPlanId;
        private final String planName;

        public RoomCleanPlan(int roomCleanPlanId, String planName) {
            this.roomCleanPlanId = roomCleanPlanId;
            this.planName = planName;
        }

        public int getRoomCleanPlanId() { return roomCleanPlanId; }
        public String getPlanName() { return planName; }
    }
}
