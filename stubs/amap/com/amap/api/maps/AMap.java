/*
 * Stand-in for AMap's AMap controller (the 3D map SDK needs native GL, which Robolectric can't
 * load). It keeps what the code sets: the camera, map type, my-location style, markers,
 * multi-point overlays, the info window adapter and the listeners. Camera changes reach the
 * OnCameraChangeListener on the main thread; the MapView hands it touches, drags (which move the
 * camera) and taps (the nearest multi-point within 24dp reaches the OnMultiPointClickListener).
 * Screen points follow the Web Mercator projection around the camera target.
 */
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub keeps the map's state in memory; moveCamera and animateCamera both jump at once and
 * then report onCameraChange and onCameraChangeFinish once, on a later main-loop turn, where the
 * real map animates and reports along the way.
 */
public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMultiPointClickListener {
        boolean onPointClick(MultiPointItem item);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    final Handler handler = new Handler(Looper.getMainLooper());
    /** Until the code moves it, the camera looks at Beijing. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapTouchListener onMapTouchListener;
    private final List<OnMapTouchListener> touchListeners = new ArrayList<>();
    private OnMultiPointClickListener onMultiPointClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    final List<Marker> markers = new ArrayList<>();
    final List<MultiPointOverlay> multiPointOverlays = new ArrayList<>();

    AMap(MapView view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() { return camera; }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.applyTo(camera), true);
    }

    public void animateCamera(CameraUpdate update) {
        setCamera(update.applyTo(camera), true);
    }

    /**
     * The map type is stored but never read, so the view draws the same plain background for any
     * type.
     */
    public void setMapType(int mapType) { this.mapType = mapType; }

    public MyLocationStyle getMyLocationStyle() { return myLocationStyle; }

    public void setMyLocationStyle(MyLocationStyle style) { this.myLocationStyle = style; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    /**
     * Only the flag changes here; unlike the real map, enabling my-location neither locates nor
     * shows the user.
     */
    public void setMyLocationEnabled(boolean enabled) { this.myLocationEnabled = enabled; }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) { this.onCameraChangeListener = listener; }

    public void setOnMapTouchListener(OnMapTouchListener listener) { this.onMapTouchListener = listener; }

    public void addOnMapTouchListener(OnMapTouchListener listener) { touchListeners.add(listener); }

    public void setOnMultiPointClickListener(OnMultiPointClickListener listener) { this.onMultiPointClickListener = listener; }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { this.infoWindowAdapter = adapter; }

    public Marker addMarker(MarkerOptions options) {
        Marker[] marker = new Marker[1];
        marker[0] = new Marker(options, () -> showInfoWindow(marker[0]));
        markers.add(marker[0]);
        view.invalidate();
        return marker[0];
    }

    public MultiPointOverlay addMultiPointOverlay(MultiPointOverlayOptions options) {
        view.invalidate();
        return new MultiPointOverlay(options, multiPointOverlays);
    }

    private void showInfoWindow(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            window = title;
        }
        view.showInfoWindow(window);
    }

    private void setCamera(CameraPosition position, boolean finished) {
        camera = position;
        view.invalidate();
        handler.post(() -> {
            OnCameraChangeListener listener = onCameraChangeListener;
            if (listener == null) return;
            listener.onCameraChange(position);
            if (finished) listener.onCameraChangeFinish(position);
        });
    }

    void onTouch(MotionEvent event) {
        if (onMapTouchListener != null) onMapTouchListener.onTouch(event);
        for (OnMapTouchListener listener : new ArrayList<>(touchListeners)) listener.onTouch(event);
    }

    /** A drag by (dx, dy) pixels moves the camera the other way; the last step finishes the change. */
    void dragBy(float dx, float dy, boolean finished) {
        double world = worldSize();
        double x = x(camera.target.longitude, world) - dx;
        double y = Math.max(0, Math.min(world, y(camera.target.latitude, world) - dy));
        LatLng target = new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world)))),
                ((x / world * 360) % 360 + 360) % 360 - 180);
        setCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing), finished);
    }

    void tapAt(float sx, float sy) {
        MultiPointItem nearest = null;
        double best = 24 * view.getResources().getDisplayMetrics().density;
        for (MultiPointOverlay overlay : multiPointOverlays) {
            for (MultiPointItem item : overlay.getItems()) {
                float[] p = toScreen(item.getLatLng());
                double distance = Math.hypot(p[0] - sx, p[1] - sy);
                if (distance <= best) {
                    best = distance;
                    nearest = item;
                }
            }
        }
        if (nearest != null && onMultiPointClickListener != null) onMultiPointClickListener.onPointClick(nearest);
    }

    /**
     * Tilt and bearing are ignored here, unlike the real projection, which turns and tilts the
     * view.
     */
    float[] toScreen(LatLng point) {
        double world = worldSize();
        return new float[]{
                (float) (view.getWidth() / 2.0 + x(point.longitude, world) - x(camera.target.longitude, world)),
                (float) (view.getHeight() / 2.0 + y(point.latitude, world) - y(camera.target.latitude, world))};
    }

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom) * view.getResources().getDisplayMetrics().density;
    }

    private static double x(double longitude, double world) {
        return (longitude + 180) / 360 * world;
    }

    private static double y(double latitude, double world) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }
}
