/*
 * Self-introduction row of a resume. The text field mirrors the EditText content, so the screen
 * can read it even when the row is off screen. The saved description from data is copied into text
 * once, and the input is wired only the first time a given EditText is bound.
 */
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
    /**
     * Set once data's description has been copied into text, so later binds never re-apply it over
     * the user's edits.
     */
    private var filled = false

    init {
        itemTag = "ItemPersonalRemake"
        itemLayoutId = R.layout.item_resume_remake
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.et(R.id.et_remake)?.apply {
            // The view tag marks an EditText that is already wired, which prevents stacking a
            // second listener and resetting the text on every rebind.
            if (tag == null) {
                tag = "watched"
                if (!filled && data != null) {
                    filled = true
                    // A null description keeps whatever text already held.
                    this@ItemPersonalRemake.text = data?.description ?: this@ItemPersonalRemake.text
                }
                setText(this@ItemPersonalRemake.text)
                // Registered after setText, so the initial fill does not pass through the
                // listener.
                doAfterTextChanged { this@ItemPersonalRemake.text = it?.toString() ?: "" }
            }
        }
    }
}
