/*
 * Stand-in for AMap search's PoiSearchV2 (its searches need AMap's own servers): searches the
 * stand-in's POI data file for the query's keyword, type and city, within the bound's radius
 * (nearest first when it asks for distance order), one page of pageSize places, and answers on
 * the main thread with code 1000. As its callers expect, it refuses to start before the privacy
 * terms were agreed through MapsInitializer.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPois;
import com.amap.api.services.core.PoiItemV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiSearchV2 {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResultV2 result, int rCode);

        void onPoiItemSearched(PoiItemV2 item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String ctgr;
        private final String city;
        private int pageSize = 20;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.isDistanceSort = isDistanceSort;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearchV2(Context context, Query query) throws AMapException {
        if (!MapsInitializer.isPrivacyAgreed()) {
            throw new AMapException("用户未同意隐私协议，无法进行搜索");
        }
        this.query = query;
    }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void searchPOIAsyn() {
        // The stub filters and sorts on the calling thread and only posts the answer, unlike AMap,
        // which searches in the background.
        List<LocalPois.Place> found = new ArrayList<>();
        for (LocalPois.Place place : LocalPois.all()) {
            if (!place.matches(query.query, query.ctgr, query.city)) continue;
            if (bound != null && LocalPois.distance(bound.center, place.item.getLatLonPoint()) > bound.radiusInMeters) continue;
            found.add(place);
        }
        if (bound != null && bound.isDistanceSort) {
            Collections.sort(found, (a, b) -> Double.compare(LocalPois.distance(bound.center, a.item.getLatLonPoint()),
                    LocalPois.distance(bound.center, b.item.getLatLonPoint())));
        }
        ArrayList<PoiItemV2> page = new ArrayList<>();
        for (LocalPois.Place place : found.subList(0, Math.min(found.size(), query.pageSize))) page.add(place.item);
        PoiResultV2 result = new PoiResultV2(query, page);
        OnPoiSearchListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) target.onPoiSearched(result, 1000);
        });
    }
}
