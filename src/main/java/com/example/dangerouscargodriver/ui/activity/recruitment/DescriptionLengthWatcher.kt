/*
 * Keeps a description item's data and its character counter in step with an edit field. After
 * every change it copies the text into itemData and shows the length out of 200.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import android.text.Editable
import android.text.TextWatcher
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R

class DescriptionLengthWatcher(private val item: DslAdapterItem, private val holder: DslViewHolder) :
    TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // A null Editable stores "" and shows "0/200".
        item.itemData = (s ?: "").toString()
        holder.tv(R.id.tv_length)?. let {
            it.text = "${s?.length ?: 0}/200"
        }
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
