/*
 * Backs a list of nearby places, showing each place's title and snippet and a check mark on one
 * selected row. The adapter keeps its own list, filled by setData, and a selected position, set by
 * showSelect. Both calls notify the list to redraw.
 */
package com.example.dangerouscargodriver.ui.activity.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItemV2;
import com.example.dangerouscargodriver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选点页的附近地点列表：名称与地址，选中的一条打勾
 */
public class MyLocationAdapter extends BaseAdapter {
    private final Context context;
    private final List<PoiItemV2> data = new ArrayList<>();
    /**
     * -1 means no row is checked.
     */
    private int selected = -1;

    public MyLocationAdapter(Context context, List<PoiItemV2> data) {
        this.context = context;
        setData(data);
    }

    /**
     * Copies the entries into the internal list, treating null as empty. It also clears the
     * selection, so a check mark does not carry over to a new result set.
     */
    public void setData(List<PoiItemV2> list) {
        data.clear();
        if (list != null) data.addAll(list);
        selected = -1;
        notifyDataSetChanged();
    }

    /**
     * There is no range check, so a position outside the list just leaves every row unchecked.
     */
    public void showSelect(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /** The place at this position, or null past the end. */
    @Override
    public Object getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_my_location, parent, false);
        PoiItemV2 item = data.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_address)).setText(item.getSnippet());
        // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
        // shift when the selection moves.
        view.findViewById(R.id.iv_check).setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
