package com.mivevo.bean;

import java.io.Serializable;

/**
 * Head of a map: its id, the grid size in cells, the map coordinates (metres) of cell (0, 0) and the
 * size of a cell in metres. The grid holds one byte per cell, row by row: 0 unknown, 1…49 the floor
 * of that room, {@link #CELL_WALL} a wall.
 */
public class MapHeadInfo implements Serializable {
    public static final byte CELL_UNKNOWN = 0;
    public static final byte CELL_WALL = 100;

    private final int mapHeadId;
    private final int sizeX;
    private final int sizeY;
    private final float minX;
    private final float minY;
    private final float resolution;
    private final byte[] grid;

    public MapHeadInfo(int mapHeadId, int sizeX, int sizeY, float minX, float minY, float resolution, byte[] grid) {
        this.mapHeadId = mapHeadId;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.minX = minX;
        this.minY = minY;
        this.resolution = resolution;
        this.grid = grid;
    }

    public int getMapHeadId() { return mapHeadId; }
    public int getSizeX() { return sizeX; }
    public int getSizeY() { return sizeY; }
    public float getMinX() { return minX; }
    public float getMinY() { return minY; }
    public float getResolution() { return resolution; }

    /** The cell at (x, y), or unknown outside the grid. */
    public byte cell(int x, int y) {
        return x < 0 || y < 0 || x >= sizeX || y >= sizeY ? CELL_UNKNOWN : grid[y * sizeX + x];
    }
}
