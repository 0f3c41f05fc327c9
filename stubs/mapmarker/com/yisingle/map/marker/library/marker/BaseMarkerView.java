/*
 * Stand-in for the map-marker library's BaseMarkerView, for its BaseInfoWindowView: the info window
 * of a map marker, made from a layout and bound to the marker's data by the subclass's bindData.
 * getInfoWindow(context) gives the view that a map's info-window adapter shows for the marker.
 */
package com.yisingle.map.marker.library.marker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.yisingle.map.marker.library.viewholder.MapInfoWindowViewHolder;

public class BaseMarkerView {
    private BaseMarkerView() {
    }

    public abstract static class BaseInfoWindowView<T> {
        private final int layoutId;
        private final T data;

        public BaseInfoWindowView(@LayoutRes int layoutId, T data) {
            this.layoutId = layoutId;
            this.data = data;
        }

        /** Inflates the window's layout and binds the data into it. */
        public View getInfoWindow(Context context) {
            View view = LayoutInflater.from(context).inflate(layoutId, null, false);
            bindData(new MapInfoWindowViewHolder(view), data);
            return view;
        }

        public abstract void bindData(MapInfoWindowViewHolder viewHolder, T data);
    }
}
