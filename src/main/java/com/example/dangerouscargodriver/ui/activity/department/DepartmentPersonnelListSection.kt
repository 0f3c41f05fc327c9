/*
 * A section for one role group of a department: a header with the role name and head count, then
 * one row per staff member with avatar and name. Click and long-click handlers are optional, so
 * screens that only list people can pass neither. Row count and header count both read
 * role_staff_list, which keeps them consistent.
 */
package com.example.dangerouscargodriver.ui.activity.department

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.Staff
import com.example.dangerouscargodriver.bean.StaffTree
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

/**
 * 部门的一组人员（一个角色），标题为角色名和人数，每人一行（添加部门、部门详情）。
 * 给了 onStaffClick 时点击一行交给它，给了 onStaffLongClick 时长按一行交给它。
 */
class DepartmentPersonnelListSection(
    private val staffTree: StaffTree,
    private val onStaffClick: ((Staff) -> Unit)? = null,
    private val onStaffLongClick: ((Staff) -> Unit)? = null
) : Section(
    SectionParameters.builder()
        .headerResourceId(R.layout.section_department_personnel_header)
        .itemResourceId(R.layout.section_department_personnel_item)
        .build()
) {
    /**
     * A null member list gives zero rows, and the header then reads 0.
     */
    override fun getContentItemsTotal(): Int = staffTree.role_staff_list?.size ?: 0

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder = PersonnelViewHolder(view)

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull guards against a position past the list; such a row is left unbound instead of
        // throwing.
        val staff = staffTree.role_staff_list?.getOrNull(position) ?: return
        (holder as PersonnelViewHolder).apply {
            //没有 staff_name 时显示 name
            tvName.text = staff.staff_name ?: staff.name
            // The placeholder covers loading and a null or failed head_pic.
            Glide.with(ivHead).load(staff.head_pic).placeholder(R.mipmap.ic_creator).into(ivHead)
            itemView.setOnClickListener { onStaffClick?.invoke(staff) }
            // Returns true only when a long-click handler exists, so the long press is consumed
            // only when something handled it.
            itemView.setOnLongClickListener {
                onStaffLongClick?.invoke(staff)
                onStaffLongClick != null
            }
        }
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder = HeaderViewHolder(view)

    /**
     * With role_name null and three members the header reads "人员（3人）".
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as HeaderViewHolder).tvTitle.text =
            "${staffTree.role_name ?: "人员"}（${staffTree.role_staff_list?.size ?: 0}人）"
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
    }

    class PersonnelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivHead: ImageView = itemView.findViewById(R.id.iv_head)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
    }
}
