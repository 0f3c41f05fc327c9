/*
 * Shows one reimbursement cost entry as a section of a sectioned RecyclerView. The header shows
 * the entry's title and amount, and one item row per proof file shows its file name. Tapping a
 * name passes that proof to onLargeView, and each row's remove icon is hidden, so the section is
 * view-only. Both constructor values are vars read at bind time.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CostListModelX
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.viewmodel.CostProof
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

class ReimbursementSection(
    var data: CostListModelX,
    var onLargeView: (CostProof) -> Unit,
) : Section(
    SectionParameters.builder()
        .headerResourceId(R.layout.section_reimbursement_header)
        .itemResourceId(R.layout.section_voucher_item)
        .build()
) {
    /**
     * A null proof list counts as zero items, so only the header is shown.
     */
    override fun getContentItemsTotal(): Int {
        return data.proof?.size ?: 0
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ReimbursementItemViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because getItemViewHolder builds every item holder of this section as
        // this type.
        val itemHolder = (holder as ReimbursementItemViewHolder)
        // The safe calls leave the name blank when proof or the element is null.
        itemHolder.tvName.text = data.proof?.get(position)?.file_name

        // The proof is read from data when the name is tapped, not when the row is bound, so the
        // click uses whatever data holds at that moment.
        itemHolder.tvName.setOnClickListener {
            onLargeView(data.proof!![position])
        }
        // The item layout has a remove icon, but this section always hides it.
        itemHolder.ivRemove.gone()
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return ReimbursementHeaderViewHolder(view)
    }

    /**
     * The title and amount are bound exactly as they appear in data, with no formatting applied.
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        val headerHolder = (holder as ReimbursementHeaderViewHolder)
        headerHolder.tvTitle.text = data.title
        headerHolder.tvMoney.text = data.amount
    }

    /**
     * Both holders look up their views once, when the holder is created, so binding only sets text
     * and listeners.
     */
    inner class ReimbursementHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        var tvMoney: TextView = itemView.findViewById(R.id.tv_money)
    }

    inner class ReimbursementItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val ivRemove: ImageView = itemView.findViewById(R.id.iv_remove)
    }
}
