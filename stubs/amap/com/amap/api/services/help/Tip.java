/* Stand-in for AMap search's Tip: one suggestion for typed text, a place name with its point. */
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private final String name;
    private final LatLonPoint point;

    Tip(String name, LatLonPoint point) {
        this.name = name;
        this.point = point;
    }

    public LatLonPoint getPoint() { return point; }

    @Override
    public String toString() {
        return name;
    }
}
