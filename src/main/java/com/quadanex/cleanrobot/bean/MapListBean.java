/*
 * Immutable description of one map-list page. equals and hashCode both use all three fields, so
 * equal pages also hash alike and can be found in hash-based sets and maps.
 */
package com.quadanex.cleanrobot.bean;

import java.util.Objects;

/**
 * A page of the map list: its title, image and tip.
 */
public class MapListBean {
    private final String mapText;
    private final int imageRes;
    private final String mapTextTip;

    public MapListBean(String mapText, int imageRes, String mapTextTip) {
        this.mapText = mapText;
        this.imageRes = imageRes;
        this.mapTextTip = mapTextTip;
    }

    public String getMapText() { return mapText; }
    public int getImageRes() { return imageRes; }
    public String getMapTextTip() { return mapTextTip; }

    @Override
    public boolean equals(Object o) {
        // Objects.equals makes a null title or tip equal only to another null in the same field.
        return o instanceof MapListBean && imageRes == ((MapListBean) o).imageRes
                && Objects.equals(mapText, ((MapListBean) o).mapText) && Objects.equals(mapTextTip, ((MapListBean) o).mapTextTip);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mapText, imageRes, mapTextTip);
    }
}
