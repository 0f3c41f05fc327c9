/* Stand-in for AMap search's PoiItem: its callers only compare distances (-1 when not known). */
package com.amap.api.services.core;

public class PoiItem {
    private final int distance;

    public PoiItem(int distance) {
        this.distance = distance;
    }

    public int getDistance() { return distance; }
}
