/*
 * Holds the two end points of a split line in float fields that are set one at a time; the outer
 * classes hold no data and only nest LineBean.
 */
package com.quadanex.robotsdk.conn.rsp;

/** The line a room is split along, sent with "splitRooms". */
public class SplitLineDataRsp {

    public static class SplitLineData {

        public static class LineBean {
            private float startX;
            private float startY;
            private float endX;
            private float endY;

            public void setStartX(float startX) { this.startX = startX; }
            public void setStartY(float startY) { this.startY = startY; }
            public void setEndX(float endX) { this.endX = endX; }
            public void setEndY(float endY) { this.endY = endY; }
        }
    }
}
