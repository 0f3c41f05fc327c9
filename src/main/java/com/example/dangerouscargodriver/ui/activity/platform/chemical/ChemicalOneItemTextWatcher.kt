/*
 * Shows a live character count out of 500 in the same list row as the field it watches, updating
 * after every edit.
 */
package com.example.dangerouscargodriver.ui.activity.platform.chemical

import android.text.Editable
import android.text.TextWatcher
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R

//输入字数统计
class ChemicalOneItemTextWatcher(
    private val itemHolder: DslViewHolder
) : TextWatcher {

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

    override fun afterTextChanged(it: Editable?) {
        // A null Editable counts as 0, e.g. 12 characters show "12/500".
        itemHolder.tv(R.id.tv_tv_length)?.text = "${it?.length ?: 0}/500"
    }

}
