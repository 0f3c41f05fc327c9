/*
 * Shows each CostModel's title in an editable row and writes every edit straight back into that
 * model, so the adapter's data list holds the user's current titles. The adapter also implements
 * DraggableModule, so its rows can be dragged to reorder them.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseDraggableModule
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CostModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class ReimbursementFromSettingAdapter() :
    BaseQuickAdapter<CostModel, BaseViewHolder>(R.layout.item_reimbursement_from_setting), DraggableModule {

    override fun convert(holder: BaseViewHolder, item: CostModel) {
        val editText = holder.getView<TextView>(R.id.et_content)
        (editText.getTag(R.id.et_content) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        holder.setText(R.id.et_content, item.title)
            .setGone(R.id.lin, holder.layoutPosition == itemCount - 1)
        // The previous bind's watcher is removed before the text is set, so a recycled view only
        // writes to its current item.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A title that dlcIsNotEmpty does not report as non-empty is stored as null rather
                // than as an empty string.
                item.title =
                    if (s.dlcIsNotEmpty()) s.toString() else null
            }
        }
        editText.addTextChangedListener(watcher)
        // Keyed by the view id so that the next bind of this recycled view can find this watcher
        // and detach it.
        editText.setTag(R.id.et_content, watcher)
    }

    /**
     * Returns a new BaseDraggableModule bound to this adapter, which is what makes rows draggable.
     */
    override fun addDraggableModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseDraggableModule {
        return BaseDraggableModule(baseQuickAdapter)
    }
}
