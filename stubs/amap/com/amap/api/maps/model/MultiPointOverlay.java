/*
 * Stand-in for AMap's MultiPointOverlay: a set of points on the map; the map keeps it until
 * remove(), and a tap on one of its points reaches the map's OnMultiPointClickListener.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MultiPointOverlay {
    private final MultiPointOverlayOptions options;
    private final Collection<MultiPointOverlay> map;
    private final List<MultiPointItem> items = new ArrayList<>();

    public MultiPointOverlay(MultiPointOverlayOptions options, Collection<MultiPointOverlay> map) {
        this.options = options;
        this.map = map;
        map.add(this);
    }

    public List<MultiPointItem> getItems() { return items; }

    public void setItems(List<MultiPointItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void remove() {
        map.remove(this);
        items.clear();
    }
}
