package com.quadanex.cleanrobot.bean;

/**
 * A room type to choose: its name, icon and whether it is chosen.
 */
public class RoomClassBean {
    private final String name;
    private final int iconRes;
    private boolean selected;

    public RoomClassBean(String name, int iconRes, boolean selected) {
        this.name = name;
        this.iconRes = iconRes;
        this.selected = selected;
    }

    public String getName() { return name; }
    public int getIconRes() { return iconRes; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
