package com.example.dangerouscargodriver.ui.activity.recruitment

import androidx.core.widget.doAfterTextChanged
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitDetailsModel

/**
 * 简历的自我介绍，输入写进 text；data 有值时回填它的 description
 */
class ItemPersonalRemake : DslAdapterItem() {
    var text: String = ""
    var data: RecruitDetailsModel? = null

    init {
        itemTag = "ItemPersonalRemake"
        itemLayoutId = R.layout.item_resume_remake
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.et(R.id.et_remake)?.apply {
            if (tag == null) {
                tag = "watched"
                setText(data?.description ?: text)
                doAfterTextChanged { this@ItemPersonalRemake.text = it?.toString() ?: "" }
            }
        }
    }
}
