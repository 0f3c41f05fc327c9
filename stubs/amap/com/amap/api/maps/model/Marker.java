/*
 * Stand-in for AMap's Marker: a marker that the map keeps, with its position, title and the scale
 * that its last started animation left it at. showInfoWindow asks the map to show the marker's info
 * window.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

public class Marker {
    private final Runnable showInfoWindow;
    private LatLng position;
    private final String title;
    private Animation animation;
    private float scaleX = 1f;
    private float scaleY = 1f;

    public Marker(MarkerOptions options, Runnable showInfoWindow) {
        this.position = options.position;
        this.title = options.title;
        this.showInfoWindow = showInfoWindow;
    }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) { this.position = position; }

    public String getTitle() { return title; }

    public void showInfoWindow() { showInfoWindow.run(); }

    public void setAnimation(Animation animation) { this.animation = animation; }

    /**
     * Jumps straight to the kept scale and ignores the duration, unlike AMap, which animates over
     * time.
     */
    public boolean startAnimation() {
        if (animation == null) return false;
        scaleX = animation.keptScaleX();
        scaleY = animation.keptScaleY();
        return true;
    }

    @Override
    public String toString() {
        return "Marker{title=" + title + ", position=" + position + ", scale=" + scaleX + "x" + scaleY + "}";
    }
}
