/* Stand-in for the map-marker library's MapInfoWindowViewHolder: the views of a marker's info window, with setText. */
package com.yisingle.map.marker.library.viewholder;

import android.view.View;
import android.widget.TextView;

public class MapInfoWindowViewHolder {
    private final View itemView;

    public MapInfoWindowViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public MapInfoWindowViewHolder setText(int viewId, CharSequence text) {
        TextView view = itemView.findViewById(viewId);
        view.setText(text);
        return this;
    }
}
