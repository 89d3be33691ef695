package com.mivevo.glview;

/**
 * Told about the parsing of map packets: a map was drawn anew, the lidar layer is wanted, whether the
 * packet held the global map.
 */
public interface MapDataParseListener {
    void callRefreshMap();

    void callGetLidarMap();

    void isGetGlobalData(boolean isGlobal);
}
