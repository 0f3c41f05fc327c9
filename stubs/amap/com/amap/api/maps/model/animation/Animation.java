/*
 * Stand-in for AMap's marker Animation: how long it runs and its fill mode; as its callers read
 * it, fill mode 1 keeps the end state once the animation has run, any other mode the start state.
 */
package com.amap.api.maps.model.animation;

public abstract class Animation {
    private long duration;
    protected int fillMode;

    public void setDuration(long duration) { this.duration = duration; }

    public void setFillMode(int fillMode) { this.fillMode = fillMode; }

    /** The x scale that the marker keeps once the animation has run. */
    public abstract float keptScaleX();

    /** The y scale that the marker keeps once the animation has run. */
    public abstract float keptScaleY();
}
