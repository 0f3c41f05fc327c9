/*
 * Base for the filter tag grids: subclasses supply the item count and name as functions, and this
 * class keeps the selection as a set of positions. A click toggles the clicked position, reports
 * the new state through onChecked, then redraws every item. A subclass may therefore change
 * checkedPositions inside onChecked and see the result drawn.
 */
package com.example.dangerouscargodriver.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.R

/**
 * 首页右侧筛选栏里一格一格的标签（装货时间、货物种类、货物重量共用）。
 * 选中状态记在 adapter 里（按位置），点一下切换
 */
abstract class FilterTagAdapter(
    protected val context: Context,
    private val size: () -> Int,
    private val name: (Int) -> String?
) : RecyclerView.Adapter<FilterTagAdapter.TagHolder>() {

    class TagHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
    }

    /**
     * 选中的位置
     */
    protected val checkedPositions = linkedSetOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagHolder =
        TagHolder(LayoutInflater.from(context).inflate(R.layout.item_main_filter_tag, parent, false))

    override fun getItemCount(): Int = size()

    override fun onBindViewHolder(holder: TagHolder, position: Int) {
        // Selection follows positions, not items, so it is not moved if the list changes. It is
        // drawn three ways: the selected flag, the background and the text color.
        val checked = position in checkedPositions
        holder.tvName.text = name(position)
        holder.tvName.isSelected = checked
        holder.tvName.setBackgroundResource(
            if (checked) R.drawable.bg_main_filter_tag_checked else R.drawable.bg_main_filter_tag_normal
        )
        holder.tvName.setTextColor(
            ContextCompat.getColor(context, if (checked) R.color.main_filter_tag_checked else R.color.main_filter_tag_normal)
        )
        holder.itemView.setOnClickListener {
            // The position is read when clicked, not captured at bind, because the item may have
            // moved. NO_POSITION means the holder is leaving, and the click is ignored.
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val nowChecked = adapterPosition !in checkedPositions
            if (nowChecked) checkedPositions.add(adapterPosition) else checkedPositions.remove(adapterPosition)
            onChecked(it, adapterPosition, nowChecked)
            // A full refresh is used because onChecked may have cleared other positions too.
            notifyDataSetChanged()
        }
    }

    /**
     * 点了 position，isChecked 为点后的状态
     */
    protected open fun onChecked(view: View, position: Int, isChecked: Boolean) {}
}
