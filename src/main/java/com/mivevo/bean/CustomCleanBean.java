/*
 * Carries the per-room cleaning settings the robot pushes as JSON; the field names match the JSON
 * keys, which is why some are in snake case. The list is only set from that JSON, so it stays null
 * when the key is absent. Its entries go to RobotMapApi.setRoomCleanPerference, which ignores a
 * null list.
 */
package com.mivevo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Per-room cleaning settings (push "get_custom_clean"): {"roomPer":[…]}.
 */
public class CustomCleanBean {
    /**
     * No initializer and no setter: null until filled from the JSON.
     */
    private List<RoomPerBean> roomPer;

    public List<RoomPerBean> getRoomPer() {
        return roomPer;
    }

    /**
     * Serializable on its own, while the outer class is not.
     */
    public static class RoomPerBean implements Serializable {
        private int room_id;
        private String room_name;
        /** suction 0…3 */
        private int windpower;
        /** water 11…13 */
        private int waterlevel;
        private int twiceclean;
        /** 0 sweep, 1 sweep and mop, 2 mop */
        private int sweep_mode;
        private int choose;
        private int select;
        private int enable;
        private int material_type;

        public int getRoom_id() { return room_id; }
        public void setRoom_id(int room_id) { this.room_id = room_id; }
        public String getRoom_name() { return room_name; }
        public void setRoom_name(String room_name) { this.room_name = room_name; }
        public int getWindpower() { return windpower; }
        public void setWindpower(int windpower) { this.windpower = windpower; }
        public int getWaterlevel() { return waterlevel; }
        public void setWaterlevel(int waterlevel) { this.waterlevel = waterlevel; }
        public int getTwiceclean() { return twiceclean; }
        public void setTwiceclean(int twiceclean) { this.twiceclean = twiceclean; }
        public int getSweep_mode() { return sweep_mode; }
        public void setSweep_mode(int sweep_mode) { this.sweep_mode = sweep_mode; }
        public int getChoose() { return choose; }
        public void setChoose(int choose) { this.choose = choose; }
        public int getSelect() { return select; }
        public void setSelect(int select) { this.select = select; }
        public int getEnable() { return enable; }
        public void setEnable(int enable) { this.enable = enable; }
        public int getMaterial_type() { return material_type; }
        public void setMaterial_type(int material_type) { this.material_type = material_type; }
    }
}
