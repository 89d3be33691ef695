/*
 * Lists room id and room type pairs; RobotMapApi rebuilds it on each map packet from the rooms
 * whose type is not 0.
 */
package com.mivevo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The room type (2001 bedroom … 2007 balcony) of each room, as the robot recognised it.
 */
public class AIRelationInfo {
    /**
     * Filled through the live list the getter returns; the class has no add method of its own.
     */
    private final List<RoomTypeRef> mRoomTypeRefList = new ArrayList<>();

    public List<RoomTypeRef> getmRoomTypeRefList() {
        return mRoomTypeRefList;
    }

    public static class RoomTypeRef {
        private final int room_id;
        private final int room_type_id;

        public RoomTypeRef(int roomId, int roomTypeId) {
            this.room_id = roomId;
            this.room_type_id = roomTypeId;
        }

        public int getRoom_id() { return room_id; }
        public int getRoom_type_id() { return room_type_id; }
    }
}
