package com.quadanex.cleanrobot.bean;

/**
 * A row of a choice list: a day of the week (string resource), or a mopping mode (icon and string
 * resources), and whether it is checked.
 */
public class PlanTimeInfoThree {
    private int time;
    private int mop;
    private int mopText;
    private boolean checked;

    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }
    public int getMop() { return mop; }
    public void setMop(int mop) { this.mop = mop; }
    public int getMopText() { return mopText; }
    public void setMopText(int mopText) { this.mopText = mopText; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
