/*
 * Shows staff filter groups, each a title over a three-column grid of tags from the group's
 * child0. Selection lives in each Child0Bean.checked rather than in the adapter, so it can be read
 * back from the list passed in. A tap toggles that tag, redraws only that tag, and reports the
 * group's position through Click.
 */
package com.example.dangerouscargodriver.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.StaffScreenBean

/**
 * 人员筛选栏：每组一个标题（状态、角色、部门）和一格格可多选的标签，选中记在 Child0Bean.checked
 */
class TypeOneAdapter(
    private val context: Context,
    private val list: List<StaffScreenBean>,
    private val click: Click?
) : RecyclerView.Adapter<TypeOneAdapter.GroupHolder>() {

    interface Click {
        fun onClick(v: View, position: Int)
    }

    class GroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val rvChild: RecyclerView = itemView.findViewById(R.id.rv_child)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder =
        GroupHolder(LayoutInflater.from(context).inflate(R.layout.item_type_one, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: GroupHolder, position: Int) {
        val group = list[position]
        holder.tvTitle.text = group.name
        // A new layout manager and child adapter are set on every bind, so a recycled row shows
        // the current group. A null child0 gives an empty grid.
        holder.rvChild.layoutManager = GridLayoutManager(context, 3)
        holder.rvChild.adapter = ChildAdapter(group.child0 ?: emptyList()) { v ->
            click?.onClick(v, holder.bindingAdapterPosition)
        }
    }

    private inner class ChildAdapter(
        private val children: List<StaffScreenBean.Child0Bean>,
        private val onTap: (View) -> Unit
    ) : RecyclerView.Adapter<FilterTagAdapter.TagHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            FilterTagAdapter.TagHolder(LayoutInflater.from(context).inflate(R.layout.item_main_filter_tag, parent, false))

        override fun getItemCount(): Int = children.size

        override fun onBindViewHolder(holder: FilterTagAdapter.TagHolder, position: Int) {
            val child = children[position]
            holder.tvName.text = child.name
            holder.tvName.setBackgroundResource(
                if (child.checked) R.drawable.bg_main_filter_tag_checked else R.drawable.bg_main_filter_tag_normal
            )
            holder.tvName.setTextColor(
                ContextCompat.getColor(context, if (child.checked) R.color.main_filter_tag_checked else R.color.main_filter_tag_normal)
            )
            holder.itemView.setOnClickListener {
                // The flag flips before the redraw so the tag shows its new state, and onTap runs
                // after, so the listener sees the updated value.
                child.checked = !child.checked
                notifyItemChanged(holder.bindingAdapterPosition)
                onTap(it)
            }
        }
    }
}
