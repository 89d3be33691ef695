/*
 * Nested, setter-filled types that describe a map for a plan: RoomInfo for each room and Virwall
 * for each wall or area, the latter with a centre and an outline made of immutable points. The
 * outer classes only group them.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.util.List;

/** Rooms and virtual walls of a map, sent with "setPlanData6090". */
public class SelectMapPlanRsp6090 {

    public static class SelectMapPlan {

        public static class RoomInfo {
            /**
             * Byte fields such as this one and roomID take a cast from int at the call site.
             */
            private byte cleanStatus;
            private byte roomID;
            private String roomName;
            private int roomTypeId;
            private int roomMaterialId;

            public void setCleanStatus(byte cleanStatus) { this.cleanStatus = cleanStatus; }
            public void setRoomID(byte roomID) { this.roomID = roomID; }
            public void setRoomName(String roomName) { this.roomName = roomName; }
            public void setRoomTypeId(int roomTypeId) { this.roomTypeId = roomTypeId; }
            public void setRoomMaterialId(int roomMaterialId) { this.roomMaterialId = roomMaterialId; }
        }

        public static class Virwall {
            private int ID;
            private int type;
            /**
             * count is set on its own and is not checked against the size of pointList.
             */
            private int count;
            private String name;
            /**
             * The centre is a separate Point that is set directly, not computed from pointList.
             */
            private Point center;
            private List<Point> pointList;

            public void setID(int ID) { this.ID = ID; }
            public void setType(int type) { this.type = type; }
            public void setCount(int count) { this.count = count; }
            public void setName(String name) { this.name = name; }
            public void setCenter(Point center) { this.center = center; }
            public void setPointList(List<Point> pointList) { this.pointList = pointList; }

            /**
             * Immutable: unlike the setter-filled types around it, its coordinates are fixed when
             * it is constructed.
             */
            public static class Point {
                private final float x;
                private final float y;

                public Point(float x, float y) {
                    this.x = x;
                    this.y = y;
                }
            }
        }
    }
}
