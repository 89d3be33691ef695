/*
 * Read-only holder that Gson fills from the push data by field name; any key missing from the data
 * leaves its getter returning 0.
 */
package com.quadanex.robotsdk.conn.rsp;

/** The robot's preferences, pushed as "get_preference". */
public class PreferenceRsp {
    private int memory_map;
    private int carpet_turbo;
    private int repeatClean;
    private int vibrating_mop;
    private int electrolysis;
    private int quiet_pause_airdry;
    private int clean_action;

    public int getMemory_map() { return memory_map; }
    public int getCarpet_turbo() { return carpet_turbo; }
    /**
     * The mix of snake_case and camelCase follows the JSON keys, so renaming a field breaks its
     * mapping.
     */
    public int getRepeatClean() { return repeatClean; }
    public int getVibrating_mop() { return vibrating_mop; }
    public int getElectrolysis() { return electrolysis; }
    public int getQuiet_pause_airdry() { return quiet_pause_airdry; }
    public int getClean_action() { return clean_action; }
}
