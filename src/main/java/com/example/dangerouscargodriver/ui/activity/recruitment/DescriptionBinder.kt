package com.example.dangerouscargodriver.ui.activity.recruitment

import android.text.InputFilter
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

    override fun invoke(
        itemHolder: DslViewHolder,
        index: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any?>
    ) {
        // The title row is hidden for this item.
        itemHolder.tv(R.id.tv_title)?.let { itemView->
            itemView.gone()
        }
        itemHolder.et(R.id.et_remarks)?.let { itemView->
            itemView.hint = "请输入岗位要求/工作内容"
            // Caps input at 200 characters, matching the counter shown by the watcher.
            itemView.filters = arrayOf(InputFilter.LengthFilter(200))
            itemView.addTextChangedListener(DescriptionLengthWatcher(item, itemHolder))
        }
        // Resets the counter before any preset text; the setText below then updates it through the
        // watcher.
        itemHolder.tv(R.id.tv_length)?.let { itemView->
            itemView.text = "0/200"
        }
        if (mRecruitDetailsModel != null && DlcTextUtils().isNotEmpty(mRecruitDetailsModel.description)){
            itemHolder.et(R.id.et_remarks)?.setText(mRecruitDetailsModel.description)
            // Set directly too, so itemData holds the description even without a text change
            // event.
            item.itemData = mRecruitDetailsModel.description ?: ""
        }
    }

}
