/*
 * Stand-in for AMap's MapView (the 3D map SDK needs native GL, which Robolectric can't load): a
 * plain view around the stand-in AMap. It draws the markers and multi-point overlays as dots around
 * the camera target, shows the info window that a marker opens, hands touches to the map (a drag
 * moves the camera, a tap picks a point) and keeps the camera across onSaveInstanceState/onCreate.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;

/**
 * This stub draws markers and points as plain coloured dots, ignoring their icons, and handles
 * only one-finger drags and taps, so pinch zoom and rotation do nothing here.
 */
public class MapView extends FrameLayout {
    private static final String STATE = "com.amap.api.maps.camera";
    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View infoWindow;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this);
        setWillNotDraw(false);
        setBackgroundColor(0xFFF2EFE9);
    }

    public AMap getMap() { return map; }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE);
        if (camera != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(camera[0], camera[1]), (float) camera[2], (float) camera[3], (float) camera[4])));
        }
    }

    /**
     * onResume and onPause do nothing in this stub, while the real view resumes and pauses its map
     * rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Camera changes still queued for the listener are dropped with the view. */
    public void onDestroy() {
        map.handler.removeCallbacksAndMessages(null);
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(STATE, new double[]{camera.target.latitude, camera.target.longitude,
                camera.zoom, camera.tilt, camera.bearing});
    }

    void showInfoWindow(View window) {
        if (infoWindow != null) removeView(infoWindow);
        if (window.getParent() instanceof ViewGroup) ((ViewGroup) window.getParent()).removeView(window);
        infoWindow = window;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = 5 * getResources().getDisplayMetrics().density;
        paint.setColor(0xFF5576FF);
        for (MultiPointOverlay overlay : map.multiPointOverlays) {
            for (MultiPointItem item : overlay.getItems()) dot(canvas, item.getLatLng(), radius);
        }
        paint.setColor(0xFFE5484D);
        for (Marker marker : map.markers) {
            if (marker.getPosition() != null) dot(canvas, marker.getPosition(), radius * 1.5f);
        }
    }

    private void dot(Canvas canvas, LatLng point, float radius) {
        float[] p = map.toScreen(point);
        canvas.drawCircle(p[0], p[1], radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.onTouch(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                dragging = true;
                map.dragBy(x - lastX, y - lastY, false);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) map.dragBy(x - lastX, y - lastY, true);
                else map.tapAt(x, y);
                return true;
            default:
                return true;
        }
    }
}
