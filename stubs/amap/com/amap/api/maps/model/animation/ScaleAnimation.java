/* Stand-in for AMap's ScaleAnimation: scales a marker from one size to another. */
package com.amap.api.maps.model.animation;

public class ScaleAnimation extends Animation {
    private final float fromX, toX, fromY, toY;

    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
    }

    @Override
    public float keptScaleX() { return fillMode == 1 ? toX : fromX; }

    @Override
    public float keptScaleY() { return fillMode == 1 ? toY : fromY; }
}
