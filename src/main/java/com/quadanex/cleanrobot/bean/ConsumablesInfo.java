/*
 * One consumable part. Its life and use so far are fixed at construction. remainingTime and
 * percentage stay 0 until a caller sets them, and nothing here keeps them consistent with the
 * other two values.
 */
package com.quadanex.cleanrobot.bean;

/**
 * A consumable part: name, icon, life and use so far (hours); the list works out what is left.
 */
public class ConsumablesInfo {
    private final String name;
    private final int resId;
    private final int totalTime;
    private final int usageTime;
    /**
     * Set only through setRemainingTime; the class never computes it from totalTime and usageTime.
     */
    private int remainingTime;
    private int percentage;

    public ConsumablesInfo(String name, int resId, int totalTime, int usageTime) {
        this.name = name;
        this.resId = resId;
        this.totalTime = totalTime;
        this.usageTime = usageTime;
    }

    public String getName() { return name; }
    public int getResId() { return resId; }
    public int getTotalTime() { return totalTime; }
    public int getUsageTime() { return usageTime; }
    public int getRemainingTime() { return remainingTime; }
    public void setRemainingTime(int remainingTime) { this.remainingTime = remainingTime; }
    public int getPercentage() { return percentage; }
    public void setPercentage(int percentage) { this.percentage = percentage; }
}
