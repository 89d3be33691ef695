package com.quadanex.cleanrobot.bean;

/**
 * A room name to choose, and whether it is chosen.
 */
public class NameAreaBean {
    private String nameArea;
    private boolean checked;

    public String getNameArea() { return nameArea; }
    public void setNameArea(String nameArea) { this.nameArea = nameArea; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
