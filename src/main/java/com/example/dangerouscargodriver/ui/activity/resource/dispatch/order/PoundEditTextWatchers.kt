/*
 * These text watchers recompute the net weight of a pound-edit row after any edit in its weight
 * fields. They find the row by tag in the activity's dslAdapter. They then ask that row to redo
 * the calculation on its currently bound view holder.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import android.text.Editable
import android.text.TextWatcher
import com.angcyo.dsladapter.findItemByTag
import com.angcyo.dsladapter.itemViewHolder

/**
 * 装货磅单的毛重、皮重改动时，重算它的净重
 */
class LoadTextWatcher(private val activity: PoundEditActivity) : PoundWeightWatcher("ItemPoundEdit_load") {
    override fun activity() = activity
}

/**
 * 卸货磅单的毛重、皮重改动时，重算它的净重
 */
class UnTextWatcher(private val activity: PoundEditActivity) : PoundWeightWatcher("ItemPoundEdit_un") {
    override fun activity() = activity
}

/**
 * The loading and unloading watchers differ only in the tag they pass here, and that tag picks
 * which row is recomputed.
 */
abstract class PoundWeightWatcher(private val tag: String) : TextWatcher {
    abstract fun activity(): PoundEditActivity

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // This returns without doing anything when no item carries the tag or the item is not an
        // ItemPoundEdit.
        val item = activity().dslAdapter.findItemByTag(tag) as? ItemPoundEdit ?: return
        // itemViewHolder() is null when the row is not bound to a view, and then the recalculation
        // is skipped.
        item.itemViewHolder()?.let { item.netWeight(it) }
    }
}
