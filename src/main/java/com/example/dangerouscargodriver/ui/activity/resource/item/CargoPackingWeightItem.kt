/*
 * This is an input row for a weight value that mirrors the edit text into itemData as the user
 * types. A bind with the "update_et_weight" payload writes setWeight into the field. Other binds
 * restore itemData when the field shows something else. A single watcher is kept and swapped on
 * each bind, so a recycled EditText never carries stale watchers.
 */
package com.example.dangerouscargodriver.ui.activity.resource.item

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R

/**
 * 重量（吨）输入行：输入的文字随时写进 itemData；setWeight 配合 "update_et_weight" 回填
 */
class CargoPackingWeightItem : DslAdapterItem() {

    var title: String = "*货物重量"

    /**
     * 回填的重量，随 "update_et_weight" 写进输入框
     */
    var setWeight: String? = null

    /**
     * This holds the watcher from the last bind so it can be removed before the view is reused or
     * the text is set.
     */
    private var watcher: TextWatcher? = null

    init {
        itemTag = "CargoPackingWeightItem"
        itemLayoutId = R.layout.item_cargo_packing_weight
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.tv(R.id.tv_title)?.text = title
        val et = itemHolder.v<EditText>(R.id.et_weight) ?: return
        // The old watcher is removed before any setText here. Otherwise programmatic text would
        // also be written back through it.
        watcher?.let { et.removeTextChangedListener(it) }
        if (payloads.containsPayload("update_et_weight")) {
            // "null" 是空重量转成的文字，不回填
            val weight = setWeight?.takeIf { it != "null" } ?: ""
            et.setText(weight)
            et.setSelection(weight.length)
        } else if (itemData != null && et.text.toString() != itemData.toString()) {
            et.setText(itemData.toString())
        }
        // itemData is synced to whatever the field now shows, so after a payload bind it takes the
        // setWeight value.
        itemData = et.text.toString()
        watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                itemData = s?.toString() ?: ""
            }
        }
        // The watcher is added only after all setText calls, so only user edits update itemData.
        et.addTextChangedListener(watcher)
    }
}
