package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;

/** Scheduled tasks and the maps they belong to. */
public class OrderTaskRsp {

    public static class TaskList {
        /** minutes after midnight */
        private int dayTime;

        public int getDayTime() {
            return dayTime;
        }
    }

    public static class MapInfo implements Serializable {
    }
}
