/* Stand-in for AMap's MyLocationStyle: how the map shows the user's own location. */
package com.amap.api.maps.model;

/**
 * This stub only stores the style; nothing reads it back to draw, so none of it shows on the map.
 */
public class MyLocationStyle {
    private BitmapDescriptor myLocationIcon;
    private float strokeWidth;
    private int radiusFillColor;
    private int strokeColor;
    private int myLocationType;
    private boolean showMyLocation = true;
    private long interval;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.showMyLocation = show;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }
}
