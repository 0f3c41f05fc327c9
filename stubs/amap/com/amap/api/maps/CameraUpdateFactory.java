/* Stand-in for AMap's CameraUpdateFactory: makes camera changes. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Offers only zoomTo and newCameraPosition, unlike the real factory.
 */
public class CameraUpdateFactory {
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, position.zoom);
    }
}
