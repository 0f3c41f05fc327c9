/*
 * One expense in a sectioned list: the header carries the title, an amount input and an upload
 * button, and each proof file is a row. A non-null uploadFile enables the amount, upload and
 * delete actions; otherwise the section is read-only. Edits go straight into data: the amount is
 * written on each change followed by loadAllSum, and a removed proof is taken out of data.proof
 * followed by reloadAction. The header holder keeps its watcher so a recycled header can drop the
 * old one before it is rebound.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.viewmodel.CostListModel
import com.example.dangerouscargodriver.viewmodel.CostProof
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

/**
 * 一项费用：表头是名称、金额和"上传凭证"，每个凭证一行（点开看图）。
 * 有 uploadFile 时可填金额、上传和删除凭证，否则只读
 */
class VoucherSection(
    var data: CostListModel,
    var uploadFile: ((CostListModel) -> Unit)?,
    var reloadAction: () -> Unit,
    var onCLick: (CostProof) -> Unit,
    var loadAllSum: () -> Unit,
) : Section(
    SectionParameters.builder()
        .headerResourceId(R.layout.section_voucher_header)
        .itemResourceId(R.layout.section_voucher_item)
        .build()
) {
    /**
     * A null proof list counts as zero rows, so no item is bound for it.
     */
    override fun getContentItemsTotal(): Int = data.proof?.size ?: 0

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder = ItemHolder(view)

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val proof = data.proof!![position]
        (holder as ItemHolder).tvName.text = proof.file_name
        holder.tvName.setOnClickListener { onCLick(proof) }
        holder.ivRemove.visibleOrGone(uploadFile != null)
        // The proof is removed by identity from the shared list, and reloadAction redraws the
        // list.
        holder.ivRemove.setOnClickListener {
            data.proof?.remove(proof)
            reloadAction()
        }
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder = HeaderHolder(view)

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        val header = holder as HeaderHolder
        header.tvTitle.text = data.title
        // 先去掉上次绑定的监听，复用的表头不会改到别的费用
        header.etAmount.removeTextChangedListener(header.watcher)
        // For example, 12.50 shows as "12.5", and 100.0 shows as "100" rather than "1E+2", because
        // toPlainString follows stripTrailingZeros; a null amount shows as empty. This runs before
        // the new watcher is attached, so filling the field does not trigger loadAllSum.
        header.etAmount.setText(data.cost_amount?.let { java.math.BigDecimal(it.toString()).stripTrailingZeros().toPlainString() } ?: "")
        header.etAmount.isEnabled = uploadFile != null
        header.watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Text that does not parse, including empty text, sets the amount to null before
                // the total is recomputed.
                data.cost_amount = s.toString().toDoubleOrNull()
                loadAllSum()
            }
        }
        header.etAmount.addTextChangedListener(header.watcher)
        if (uploadFile == null) header.tvUpload.gone()
        header.tvUpload.setOnClickListener { uploadFile?.invoke(data) }
    }

    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val etAmount: EditText = itemView.findViewById(R.id.et_amount)
        val tvUpload: TextView = itemView.findViewById(R.id.tv_upload)
        /**
         * Kept on the holder so the next bind can remove it.
         */
        var watcher: TextWatcher? = null
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder and reused across binds.
         */
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val ivRemove: ImageView = itemView.findViewById(R.id.iv_remove)
    }
}
