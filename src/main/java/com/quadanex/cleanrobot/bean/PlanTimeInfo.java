package com.quadanex.cleanrobot.bean;

/**
 * A schedule's days: bit 0 Sunday … bit 6 Saturday.
 */
public class PlanTimeInfo {
    private int weekday;

    public int getWeekday() {
        return weekday;
    }
}
