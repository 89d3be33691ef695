package com.mivevo.bean;

/**
 * A navigation target, map coordinates; 1100 means none.
 */
public class PointBean {
    private final float x;
    private final float y;

    public PointBean(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }
    public float getY() { return y; }
}
