/*
 * Stand-in for SectionedRecyclerViewAdapter: a RecyclerView adapter that shows its sections one
 * after the other, each as its header and items. Every section added gets view types of its own,
 * so holders are never shared between sections.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * addSection returns nothing in this stub, unlike the library, whose addSection returns the tag it
 * generates for the section.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Section> sections = new ArrayList<>();
    private final Map<Section, Integer> baseTypes = new HashMap<>();
    private final Map<Integer, Section> sectionsByType = new HashMap<>();
    private int nextType = 0;

    public void addSection(Section section) {
        sections.add(section);
        baseTypes.put(section, nextType);
        sectionsByType.put(nextType, section);
        // Each section gets two view types here, header and item. The library reserves six per
        // section, adding the footer and the loading, failed and empty states.
        nextType += 2;
    }

    public void removeAllSections() {
        sections.clear();
        baseTypes.clear();
        sectionsByType.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Every section is counted here. The library skips sections that are not visible, both in
        // this count and in its position lookups.
        for (Section section : sections) count += section.getSectionItemsTotal();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (Section section : sections) {
            int size = section.getSectionItemsTotal();
            if (position < size) {
                boolean header = section.hasHeader() && position == 0;
                return baseTypes.get(section) + (header ? 0 : 1);
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("No section at position " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Section section = sectionsByType.get(viewType - viewType % 2);
        boolean header = viewType % 2 == 0;
        int layout = header ? section.parameters.headerResourceId : section.parameters.itemResourceId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        for (Section section : sections) {
            int size = section.getSectionItemsTotal();
            if (position < size) {
                if (section.hasHeader()) {
                    if (position == 0) {
                        section.onBindHeaderViewHolder(holder);
                        return;
                    }
                    position--;
                }
                section.onBindItemViewHolder(holder, position);
                return;
            }
            position -= size;
        }
    }
}
