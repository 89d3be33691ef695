/*
 * Groups immutable value types for a clean plan: rooms given by a byte id, a name and a byte
 * state, and areas given by an id, a type, a point count and a list of points. Each object is
 * built whole through its constructor and has no getters.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.util.List;

/** Rooms and areas of a clean plan, sent with "setPlan". */
public class SaveCleaPlanRsp {

    public static class SetPlanData {

        public static class MapRoomInfo {
            private final byte roomId;
            private final String name;
            /**
             * Byte fields need a cast at the call site; int values above 127 wrap to negative.
             */
            private final byte cleanState;

            public MapRoomInfo(byte roomId, String name, byte cleanState) {
                this.roomId = roomId;
                this.name = name;
                this.cleanState = cleanState;
            }
        }

        public static class RobotAreaDataInfo {
            private final int id;
            private final int type;
            /**
             * count is stored as passed, not taken from points.size(), so callers keep the two in
             * step.
             */
            private final int count;
            private final List<RobotRouteData> points;

            public RobotAreaDataInfo(int id, int type, int count, List<RobotRouteData> points) {
                this.id = id;
                this.type = type;
                this.count = count;
                // The list is kept by reference, so later changes the caller makes to it show up
                // here.
                this.points = points;
            }

            public static class RobotRouteData {
                private final float x;
                private final float y;

                public RobotRouteData(float x, float y) {
                    this.x = x;
                    this.y = y;
                }
            }
        }
    }
}
