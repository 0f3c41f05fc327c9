/*
 * Collects recruitment contact details from three text inputs into the contactPerson, phone and
 * companyName fields. Each input's TextWatcher updates its field after every edit and stores null
 * when dlcIsNotEmpty rejects the text, so the owner can read the fields instead of the views.
 * Values travel the other way, into the inputs, only on a rebind carrying the "update_data"
 * payload.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import android.text.Editable
import android.text.TextWatcher
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class RecruitItem : DslAdapterItem() {

    /**
     * These hold the last text seen per input, or null when dlcIsNotEmpty rejects it. The owner
     * may also set them before an "update_data" rebind.
     */
    var contactPerson: String? = null
    var phone: String? = null
    var companyName: String? = null

    init {
        itemTag = "RecruitItem"

        itemLayoutId = R.layout.item_recruit

    }


    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        itemHolder.et(R.id.et_contact_person)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Only afterTextChanged does any work, while the other two callbacks are required
                // by TextWatcher and left empty.
                override fun afterTextChanged(s: Editable?) {
                    contactPerson = if (dlcIsNotEmpty(s)) {
                        s.toString()
                    } else {
                        null
                    }
                }
            })
        }

        itemHolder.et(R.id.et_phone)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    phone = if (dlcIsNotEmpty(s)) {
                        s.toString()
                    } else {
                        null
                    }
                }
            })
        }

        itemHolder.et(R.id.et_company)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    companyName = if (dlcIsNotEmpty(s)) {
                        s.toString()
                    } else {
                        null
                    }
                }
            })
        }

        // setText here triggers the watchers added above, so each field is reassigned from the
        // text just written.
        if (payloads.containsPayload("update_data")) {
            itemHolder.et(R.id.et_contact_person)?.setText(contactPerson)
            itemHolder.et(R.id.et_phone)?.setText(phone)
            itemHolder.et(R.id.et_company)?.setText(companyName)
        }
    }
}
