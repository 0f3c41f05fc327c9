/*
 * Stand-in for AMap search's Inputtips (its suggestions need AMap's own servers): suggests the
 * places of the stand-in's POI data file whose name or address holds the keyword, in the query's
 * city if one is set, and answers on the main thread with code 1000.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LocalPois;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        // The stub matches on the calling thread; AMap fetches suggestions in the background.
        List<Tip> tips = new ArrayList<>();
        if (query.keyword != null && !query.keyword.trim().isEmpty()) {
            for (LocalPois.Place place : LocalPois.all()) {
                if (place.matches(query.keyword.trim(), null, query.city)) {
                    tips.add(new Tip(place.item.getTitle(), place.item.getLatLonPoint()));
                }
            }
        }
        InputtipsListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) target.onGetInputtips(tips, 1000);
        });
    }
}
