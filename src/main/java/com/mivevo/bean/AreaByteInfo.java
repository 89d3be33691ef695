package com.mivevo.bean;

/**
 * A virtual wall or an area of the map: type, point count and the points (x, y pairs, map
 * coordinates).
 */
public class AreaByteInfo {
    private final int id;
    private final int type;
    private final int count;
    private final float[] point;

    public AreaByteInfo(int id, int type, int count, float[] point) {
        this.id = id;
        this.type = type;
        this.count = count;
        this.point = point;
    }

    public int getId() { return id; }
    public int getType() { return type; }
    public int getCount() { return count; }
    public float[] getPoint() { return point; }
}
