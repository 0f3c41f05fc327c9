/*
 * Part of the stand-in for AMap search (its searches need AMap's own servers, which are not
 * reachable here): the places that the stand-in searches, read once from the small data file
 * pois.tsv beside this class (columns: id, title, type, latitude, longitude, province, city,
 * district, address, adCode, cityCode).
 */
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocalPois {
    public static final class Place {
        public final PoiItemV2 item;
        final String type;
        final String adCode;
        final String cityCode;

        Place(PoiItemV2 item, String type, String adCode, String cityCode) {
            this.item = item;
            this.type = type;
            this.adCode = adCode;
            this.cityCode = cityCode;
        }

        /** Whether the place matches a keyword (in its name or address), a type and a city (name or code); empty matches all. */
        public boolean matches(String keyword, String type, String city) {
            return (empty(keyword) || item.getTitle().contains(keyword) || item.getSnippet().contains(keyword))
                    && (empty(type) || this.type.contains(type))
                    && (empty(city) || item.getCityName().startsWith(city) || city.equals(cityCode) || city.equals(adCode));
        }

        private static boolean empty(String s) {
            return s == null || s.trim().isEmpty();
        }
    }

    private static List<Place> places;

    private LocalPois() {
    }

    public static synchronized List<Place> all() {
        if (places != null) return places;
        List<Place> read = new ArrayList<>();
        InputStream data = LocalPois.class.getResourceAsStream("pois.tsv");
        if (data == null) throw new IllegalStateException("pois.tsv is not on the classpath");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(data, StandardCharsets.UTF_8))) {
            in.readLine();
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty()) continue;
                String[] f = line.split("\t", -1);
                PoiItemV2 item = new PoiItemV2(f[0], new LatLonPoint(Double.parseDouble(f[3]), Double.parseDouble(f[4])), f[1], f[8]);
                item.setProvinceName(f[5]);
                item.setCityName(f[6]);
                item.setAdName(f[7]);
                read.add(new Place(item, f[2], f[9], f[10]));
            }
        } catch (IOException e) {
            throw new IllegalStateException("pois.tsv can't be read", e);
        }
        places = Collections.unmodifiableList(read);
        return places;
    }

    /** The great-circle distance between two points, in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
