/* Stand-in for AMap's LocationSource: its callers only name the listener type. */
package com.amap.api.maps;

public interface LocationSource {
    interface OnLocationChangedListener {
    }
}
