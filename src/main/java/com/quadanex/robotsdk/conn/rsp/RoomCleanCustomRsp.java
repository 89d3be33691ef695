/*
 * Holds the settings of each room as plain fields with setters only. There are no getters, so the
 * values are read only when the object is turned into JSON or otherwise read field by field. The
 * outer class has no members of its own and only groups the nested type.
 */
package com.quadanex.robotsdk.conn.rsp;

/** Per-room cleaning settings sent with the custom-clean commands. */
public class RoomCleanCustomRsp {

    /**
     * Field names serve as the keys when the object is serialised by field, so renaming one
     * changes its key. An int that was never set holds 0, and an unset room_name holds null.
     */
    public static class OrderCleanPlan {
        private int room_id;
        private String room_name;
        private int windpower;
        private int waterlevel;
        private int twiceclean;
        private int sweep_mode;
        private int choose;
        private int cleanmode;
        private int material_type;
        private int carpet;
        private int room_type;

        public void setRoom_id(int room_id) { this.room_id = room_id; }
        public void setRoom_name(String room_name) { this.room_name = room_name; }
        public void setWindpower(int windpower) { this.windpower = windpower; }
        public void setWaterlevel(int waterlevel) { this.waterlevel = waterlevel; }
        public void setTwiceclean(int twiceclean) { this.twiceclean = twiceclean; }
        public void setSweep_mode(int sweep_mode) { this.sweep_mode = sweep_mode; }
        public void setChoose(int choose) { this.choose = choose; }
        public void setCleanmode(int cleanmode) { this.cleanmode = cleanmode; }
        public void setMaterial_type(int material_type) { this.material_type = material_type; }
        public void setCarpet(int carpet) { this.carpet = carpet; }
        public void setRoom_type(int room_type) { this.room_type = room_type; }
    }
}
