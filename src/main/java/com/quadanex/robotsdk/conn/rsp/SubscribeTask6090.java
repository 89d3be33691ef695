/*
 * Holds a robot schedule in CleanOrder, which Gson can fill from the robot's push and which is
 * Serializable for storage. A CleanOrder carries the start time, a weekday bit mask and the map,
 * plus settings for each room in roomPer and walls and areas in virwallList and arealist.
 * Coordinates of walls are kept as strings, and Point parses them into floats each time they are
 * read.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A cleaning schedule of the robot, as kept by it and sent with "set_plan_order".
 */
public class SubscribeTask6090 {

    public static class DataBean {

        public static class CleanOrder implements Serializable {
            private int orderid;
            private int enable;
            /** minutes after midnight */
            private int day_time;
            /** bit 0 Sunday … bit 6 Saturday */
            private int weekday;
            private int repeat;
            private int mapid;
            private int is_global;
            /** 0 normal, 1 custom */
            private int clean_type;
            private String order_name;
            /**
             * The lists start empty, and Gson builds the object through the implicit no-arg
             * constructor, so an order made in code, or read from JSON that lacks these keys, has
             * non-null lists.
             */
            private List<RoomPer> roomPer = new ArrayList<>();
            /**
             * Walls and areas share the Virwall type and have getters only, so callers fill them
             * through the list that the getter returns.
             */
            private List<Virwall> virwallList = new ArrayList<>();
            private List<Virwall> arealist = new ArrayList<>();

            public int getOrderid() { return orderid; }
            public void setOrderid(int orderid) { this.orderid = orderid; }
            public int getEnable() { return enable; }
            public void setEnable(int enable) { this.enable = enable; }
            public int getDay_time() { return day_time; }
            /**
             * Example: 8:30 a.m. is stored as 510, that is 8 × 60 + 30.
             */
            public void setDay_time(int day_time) { this.day_time = day_time; }
            public int getWeekday() { return weekday; }
            /**
             * Example: Monday and Friday set bits 1 and 5, giving 2 + 32 = 34; a value of 127 sets
             * all seven days.
             */
            public void setWeekday(int weekday) { this.weekday = weekday; }
            public int getRepeat() { return repeat; }
            public void setRepeat(int repeat) { this.repeat = repeat; }
            public int getMapid() { return mapid; }
            public void setMapid(int mapid) { this.mapid = mapid; }
            public int getIs_global() { return is_global; }
            public void setIs_global(int is_global) { this.is_global = is_global; }
            public int getClean_type() { return clean_type; }
            public void setClean_type(int clean_type) { this.clean_type = clean_type; }
            public void setOrder_name(String order_name) { this.order_name = order_name; }
            public List<RoomPer> getRoomPer() { return roomPer; }
            /**
             * Stores the caller's list by reference; it is not copied.
             */
            public void setRoomPer(List<RoomPer> roomPer) { this.roomPer = roomPer; }
            public List<Virwall> getVirwallList() { return virwallList; }
            public List<Virwall> getArealist() { return arealist; }

            /**
             * Cleaning settings for one room. Field names are the JSON keys, so mixed styles such
             * as room_id and roomTypeId must stay exactly as they are.
             */
            public static class RoomPer implements Serializable {
                private int room_id;
                private String room_name;
                private int cleanmode;
                private int windpower;
                private int waterlevel;
                private int twiceclean;
                private int carpet;
                private int sweep_mode;
                private int roomTypeId;
                private int choose;
                /**
                 * Written by its setter but has no getter, so its value is not read back in this
                 * class.
                 */
                private int meterialId;

                public int getRoom_id() { return room_id; }
                public void setRoom_id(int room_id) { this.room_id = room_id; }
                public String getRoom_name() { return room_name; }
                public void setRoom_name(String room_name) { this.room_name = room_name; }
                public int getCleanmode() { return cleanmode; }
                public void setCleanmode(int cleanmode) { this.cleanmode = cleanmode; }
                public int getWindpower() { return windpower; }
                public void setWindpower(int windpower) { this.windpower = windpower; }
                public int getWaterlevel() { return waterlevel; }
                public void setWaterlevel(int waterlevel) { this.waterlevel = waterlevel; }
                public int getTwiceclean() { return twiceclean; }
                public void setTwiceclean(int twiceclean) { this.twiceclean = twiceclean; }
                public int getCarpet() { return carpet; }
                public void setCarpet(int carpet) { this.carpet = carpet; }
                public int getSweep_mode() { return sweep_mode; }
                public void setSweep_mode(int sweep_mode) { this.sweep_mode = sweep_mode; }
                public int getRoomTypeId() { return roomTypeId; }
                public void setRoomTypeId(int roomTypeId) { this.roomTypeId = roomTypeId; }
                public int getChoose() { return choose; }
                public void setChoose(int choose) { this.choose = choose; }
                public void setMeterialId(int meterialId) { this.meterialId = meterialId; }
            }

            /**
             * Outline of a wall or area; count comes from the JSON and is not computed from
             * pointList.
             */
            public static class Virwall implements Serializable {
                private int ID;
                private int type;
                private int count;
                private List<Point> pointList;

                public int getID() { return ID; }
                public int getType() { return type; }
                public int getCount() { return count; }
                public List<Point> getPointList() { return pointList; }

                @Override
                public String toString() {
                    // Uses a new Gson on each call; the output keys are the field names ID, type,
                    // count and pointList.
                    return new Gson().toJson(this);
                }

                public static class Point implements Serializable {
                    /**
                     * Coordinates arrive as strings and are stored unchanged; they are parsed on
                     * every read.
                     */
                    private String pointX;
                    private String pointY;

                    /**
                     * "12.5" gives 12.5f; text that is not a number throws NumberFormatException,
                     * and a missing key leaves null, which also throws.
                     */
                    public float getPointXFloat() { return Float.parseFloat(pointX); }
                    public float getPointYFloat() { return Float.parseFloat(pointY); }
                }
            }
        }
    }
}
