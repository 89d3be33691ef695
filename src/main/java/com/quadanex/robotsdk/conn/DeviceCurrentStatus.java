/*
 * Holds one status push decoded by Gson, which fills each field whose name matches a JSON key. The
 * spellings and the mixed underscore style must stay as they are to keep matching. A key missing
 * from a push leaves its field at 0. Only getters are offered, and toString writes the fields back
 * out as JSON.
 */
package com.quadanex.robotsdk.conn;

import com.google.gson.Gson;

/**
 * The robot's status, as pushed with method "status".
 */
public class DeviceCurrentStatus {
    private int did;
    private int workMode;
    private int chargeStatus;
    private int faultCode;
    private int areaCleanFlag;
    private int map_head_id;
    /** minutes */
    private int cleanTime;
    /** 100 and above: percentage + 100 */
    private int battary;
    /** square metres x 100 */
    private int cleanSize;
    private int cleanPerference;
    private int repeatClean;
    private int waterlevel;
    private int dustBox_type;
    private int mop_type;
    /** warning type */
    private int type;
    private int sweep_or_mopping;
    private int prefer_type;
    private int clean_action;
    private int dust_action;
    /** dock: 1 washing the mop, 2 drying it */
    private int station_act;
    private int back_to_wash;

    /**
     * No setters: after construction only Gson's reflection writes these fields.
     */
    public int getDid() { return did; }
    public int getWorkMode() { return workMode; }
    public int getChargeStatus() { return chargeStatus; }
    public int getFaultCode() { return faultCode; }
    public int getAreaCleanFlag() { return areaCleanFlag; }
    public int getMap_head_id() { return map_head_id; }
    public int getCleanTime() { return cleanTime; }
    public int getBattary() { return battary; }
    public int getCleanSize() { return cleanSize; }
    public int getCleanPerference() { return cleanPerference; }
    public int getRepeatClean() { return repeatClean; }
    public int getWaterlevel() { return waterlevel; }
    public int getDustBox_type() { return dustBox_type; }
    public int getMop_type() { return mop_type; }
    public int getType() { return type; }
    public int getSweep_or_mopping() { return sweep_or_mopping; }
    public int getPrefer_type() { return prefer_type; }
    public int getClean_action() { return clean_action; }
    public int getDust_action() { return dust_action; }
    public int getStation_act() { return station_act; }
    public int getBack_to_wash() { return back_to_wash; }

    @Override
    public String toString() {
        // A new Gson on each call writes every field under its own name, giving the same keys as
        // the push.
        return new Gson().toJson(this);
    }
}
