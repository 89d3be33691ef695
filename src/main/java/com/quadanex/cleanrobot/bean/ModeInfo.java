package com.quadanex.cleanrobot.bean;

/**
 * A suction or water level: its label (string resource) and whether it can be chosen.
 */
public class ModeInfo {
    private int textResId;
    private boolean enable;

    public int getTextResId() { return textResId; }
    public void setTextResId(int textResId) { this.textResId = textResId; }
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
}
