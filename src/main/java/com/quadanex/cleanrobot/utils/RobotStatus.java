/*
 * Keeps one shared copy of the robot's latest pushed status. update copies fields from a
 * DeviceCurrentStatus, and WorkMode classifies workModeT into idle, cleaning, pause, recharging or
 * broken. systemVersion is not set by update, so other code must assign it.
 */
package com.quadanex.cleanrobot.utils;

import com.quadanex.robotsdk.conn.DeviceCurrentStatus;

import java.util.Arrays;
import java.util.List;

/**
 * The last status the robot in use pushed.
 */
public class RobotStatus {
    /**
     * Created eagerly, so every getInstance call returns the same object.
     */
    private static final RobotStatus INSTANCE = new RobotStatus();

    /** 1 on the dock, charging */
    public int chargeStatus;
    /** 100 and above: percentage + 100 */
    public int battery;
    public int faultCode;
    public int preferType;
    /** 1 washing the mop, 2 drying it */
    public int station_act;
    public int back_to_wash;
    /** the raw work mode */
    public int workModeT;
    public String systemVersion = "";
    public final WorkMode workMode = new WorkMode();

    public static RobotStatus getInstance() {
        return INSTANCE;
    }

    public void update(DeviceCurrentStatus status) {
        chargeStatus = status.getChargeStatus();
        battery = status.getBattary();
        faultCode = status.getFaultCode();
        preferType = status.getPrefer_type();
        station_act = status.getStation_act();
        back_to_wash = status.getBack_to_wash();
        // WorkMode is an inner class, so its checks always read the latest value of this field.
        workModeT = status.getWorkMode();
    }

    /** What the work modes mean. */
    public class WorkMode {
        /**
         * The five lists share no value. A mode in none of them, such as 2, makes every isX check
         * false.
         */
        private final List<Integer> idle = Arrays.asList(0, 14, 35, 55, 60);
        private final List<Integer> cleaning = Arrays.asList(1, 6, 7, 20, 25, 30, 36, 45, 50, 56);
        private final List<Integer> pause = Arrays.asList(4, 9, 27, 31, 37, 46, 51, 57);
        private final List<Integer> recharging = Arrays.asList(5, 10, 12, 13, 21, 26, 32, 38, 47, 52, 58);
        private final List<Integer> broken = Arrays.asList(11, 28, 33, 39, 48, 59);

        public boolean isIdle() { return idle.contains(workModeT); }
        public boolean isCleaning() { return cleaning.contains(workModeT); }
        public boolean isPause() { return pause.contains(workModeT); }
        public boolean isRecharging() { return recharging.contains(workModeT); }
        public boolean isBroken() { return broken.contains(workModeT); }
        /**
         * Takes an earlier mode from the caller; for example, lastWorkIsIdle(14) is true.
         */
        public boolean lastWorkIsIdle(int previousMode) { return idle.contains(previousMode); }
        public boolean lastWorkIsRecharging(int previousMode) { return recharging.contains(previousMode); }
    }
}
