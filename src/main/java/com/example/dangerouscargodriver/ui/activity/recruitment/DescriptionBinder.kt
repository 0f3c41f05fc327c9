/*
 * Binds the free-text description item. It hides the title and limits et_remarks to 200 characters
 * with a hint. It swaps in one fresh DescriptionLengthWatcher per view and resets the counter.
 * When the model has a description, it fills the field. The descriptionApplied flag makes the
 * first bind show the model's description and later binds show what the item currently holds.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import android.text.InputFilter
import android.text.TextWatcher
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitDetailsModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.utils.DlcTextUtils

class DescriptionBinder(
    private val mRecruitDetailsModel: RecruitDetailsModel?,
    private val item: DslAdapterItem
) :(DslViewHolder, Int, DslAdapterItem, List<Any?>) -> Unit{

    private var descriptionApplied = false

    override fun invoke(
        itemHolder: DslViewHolder,
        index: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any?>
    ) {
        itemHolder.tv(R.id.tv_title)?.let { itemView->
            itemView.gone()
        }
        itemHolder.et(R.id.et_remarks)?.let { itemView->
            itemView.hint = "请输入岗位要求/工作内容"
            itemView.filters = arrayOf(InputFilter.LengthFilter(200))
            (itemView.getTag(R.id.et_remarks) as? TextWatcher)?.let { itemView.removeTextChangedListener(it) }
            // Registered before the setText below, so the filled text also updates itemData and
            // the counter.
            val watcher = DescriptionLengthWatcher(item, itemHolder)
            itemView.addTextChangedListener(watcher)
            itemView.setTag(R.id.et_remarks, watcher)
        }
        itemHolder.tv(R.id.tv_length)?.let { itemView->
            itemView.text = "0/200"
        }
        // For example, with description "abc", the first bind shows "abc". If the user types
        // "abcd", the watcher stores "abcd" in itemData, and a later bind shows "abcd" rather than
        // the model's "abc".
        if (mRecruitDetailsModel != null && DlcTextUtils().isNotEmpty(mRecruitDetailsModel.description)){
            val text = if (descriptionApplied) {
                item.itemData as? String ?: mRecruitDetailsModel.description ?: ""
            } else {
                mRecruitDetailsModel.description ?: ""
            }
            descriptionApplied = true
            itemHolder.et(R.id.et_remarks)?.setText(text)
            item.itemData = text
        }
    }

}
