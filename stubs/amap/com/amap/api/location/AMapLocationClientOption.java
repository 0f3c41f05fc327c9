/* Stand-in for AMap location's AMapLocationClientOption: how the client locates (once or every interval). */
package com.amap.api.location;

/**
 * This stub only stores the settings; its client reads just the single-shot flag and the interval,
 * so mode, purpose and mock settings change nothing.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    public enum AMapLocationPurpose { SignIn }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private AMapLocationPurpose locationPurpose;
    private boolean onceLocation;
    private boolean onceLocationLatest;
    private boolean mockEnable;
    private long interval = 2000;

    public AMapLocationMode getLocationMode() { return locationMode; }

    public void setLocationMode(AMapLocationMode locationMode) { this.locationMode = locationMode; }

    public AMapLocationPurpose getLocationPurpose() { return locationPurpose; }

    public void setLocationPurpose(AMapLocationPurpose locationPurpose) { this.locationPurpose = locationPurpose; }

    public boolean isOnceLocation() { return onceLocation; }

    public void setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; }

    public boolean isOnceLocationLatest() { return onceLocationLatest; }

    /** As its callers say, asking for the latest fix also makes the location single-shot. */
    public void setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
        if (onceLocationLatest) onceLocation = true;
    }

    public void setMockEnable(boolean mockEnable) { this.mockEnable = mockEnable; }

    public long getInterval() { return interval; }

    public void setInterval(long interval) { this.interval = interval; }
}
