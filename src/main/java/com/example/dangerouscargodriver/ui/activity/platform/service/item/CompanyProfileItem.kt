/*
 * A company profile text field row whose current text is kept in itemData, or null when
 * dlcIsNotEmpty fails. etProfileText is a one-shot prefill. The next bind writes it into the field
 * and then clears it, so later binds keep the user's edits instead of restoring the prefill.
 */
package com.example.dangerouscargodriver.ui.activity.platform.service.item

import android.text.Editable
import android.text.TextWatcher
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 公司简介
 */
class CompanyProfileItem : DslAdapterItem() {
    init {
        itemTag = "CompanyProfileItem"
        itemLayoutId =R.layout.item_company_profile
    }
    var etProfileText:String? =null

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        // Each edit replaces itemData, so the owner reads the profile from itemData rather than
        // from the view.
        itemHolder.et(R.id.et_profile)?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                itemData = if (s.dlcIsNotEmpty()) s.toString() else null
            }

        })
        if (etProfileText.dlcIsNotEmpty()){
            // The watcher is attached above, so this setText also fires afterTextChanged and
            // copies the prefill into itemData.
            itemHolder.et(R.id.et_profile)?.setText(etProfileText)
            etProfileText =null
        }
    }
}
