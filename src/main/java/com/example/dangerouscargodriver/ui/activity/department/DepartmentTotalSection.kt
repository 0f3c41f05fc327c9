/*
 * A single-row section with no header that shows a member total passed in at construction; to
 * change the number a new section must be built.
 */
package com.example.dangerouscargodriver.ui.activity.department

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.R
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

/**
 * 添加部门：选中人员的合计，放在人员分组的最后
 */
class DepartmentTotalSection(private val totalNum: Int) : Section(
    SectionParameters.builder()
        .itemResourceId(R.layout.section_department_total)
        .build()
) {
    /**
     * Always exactly one row, even when totalNum is 0.
     */
    override fun getContentItemsTotal(): Int = 1

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder = TotalViewHolder(view)

    /**
     * A totalNum of 5 shows "共5人".
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TotalViewHolder).tvTotal.text = "共${totalNum}人"
    }

    class TotalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTotal: TextView = itemView.findViewById(R.id.tv_total)
    }
}
