/*
 * Lists CostProof attachments with their file name, a type icon and a remove button that is hidden
 * whenever a non-null mCostListModelX is supplied.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.viewmodel.CostProof

class ProofAdapter(private val mCostListModelX: Any?) :
    BaseQuickAdapter<CostProof, BaseViewHolder>(R.layout.item_proof) {


    override fun convert(holder: BaseViewHolder, item: CostProof) {
        holder.setText(R.id.tv_file_name, item.file_name)
        // Matches the case-sensitive text after the last dot; a name without a dot or with an
        // unlisted extension sets no icon.
        when (item.file_name?.substringAfterLast(".", "")) {
            "jpg", "png", "zip", "jpeg" -> holder.setImageResource(R.id.iv_file, R.mipmap.ic_file)
            "pdf" -> holder.setImageResource(R.id.iv_file, R.mipmap.ic_pdf)
        }
        holder.setGone(R.id.iv_remove, mCostListModelX != null)
    }


}
