package com.mivevo.a2.bean;

import java.io.Serializable;

/**
 * A saved map as the A2 robots cache it: its id and name.
 */
public class MemoryMap implements Serializable {
    private int mapId;
    private String mapName;

    public int getMapId() { return mapId; }
    public String getMapName() { return mapName; }
}
