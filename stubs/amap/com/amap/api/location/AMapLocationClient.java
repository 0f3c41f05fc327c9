/*
 * Stand-in for AMap location's AMapLocationClient: the real client locates through AMap's own
 * servers, which are not reachable here. This one answers from a setting, the system properties
 * amap.location.latitude and amap.location.longitude (with amap.location.province, .city,
 * .adCode, .cityCode and .address). Without a location permission it answers error 12, without
 * the setting error 13. Results reach the listener on the main thread: once, or every interval
 * until stopLocation() when the option is not single-shot.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable locate = this::locate;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void startLocation() {
        stopLocation();
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    /** Stops locating and lets go of the listener; the client is not used after this. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void locate() {
        if (!started) return;
        if (listener != null) listener.onLocationChanged(currentLocation());
        if (option.isOnceLocation()) started = false;
        else handler.postDelayed(locate, option.getInterval());
    }

    private AMapLocation currentLocation() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new AMapLocation(12, "缺少定位权限");
        }
        String latitude = System.getProperty("amap.location.latitude");
        String longitude = System.getProperty("amap.location.longitude");
        if (latitude == null || longitude == null) {
            return new AMapLocation(13, "定位失败，没有可用的定位来源");
        }
        return new AMapLocation(Double.parseDouble(latitude), Double.parseDouble(longitude),
                setting("province"), setting("city"), setting("adCode"), setting("cityCode"), setting("address"));
    }

    private static String setting(String name) {
        return System.getProperty("amap.location." + name, "");
    }
}
