/*
 * Setter-filled types for walls and areas: each entry has an ID, a type, a point count and a list
 * of points whose coordinates are kept as strings. The outer classes only group them.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.util.List;

/** Virtual walls and no-go areas, sent with "set_virwall" / "set_area". */
public class WallAndAreaRsp {

    public static class DataBean {

        public static class WallAndAreaListBean {
            private int ID;
            private int type;
            private int count;
            /**
             * count is set on its own and is not checked against the size of pointList.
             */
            private List<PointListBean> pointList;

            public void setID(int ID) { this.ID = ID; }
            public void setType(int type) { this.type = type; }
            public void setCount(int count) { this.count = count; }
            public void setPointList(List<PointListBean> pointList) { this.pointList = pointList; }

            public static class PointListBean {
                /**
                 * Kept as strings, so callers format the numbers themselves; for example
                 * String.valueOf(12.5f) gives "12.5".
                 */
                private String pointX;
                private String pointY;

                public void setPointX(String pointX) { this.pointX = pointX; }
                public void setPointY(String pointY) { this.pointY = pointY; }
            }
        }
    }
}
