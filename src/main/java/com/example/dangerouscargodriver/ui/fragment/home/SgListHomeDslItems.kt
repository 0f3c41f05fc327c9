/*
 * Builds helper rows on a DslAdapter: a tagged footer row, an empty-list row with an optional
 * hint, and a tagged no-data row. Each builder creates the item, applies the caller's config,
 * inserts it and returns it so the caller can keep or change it.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R

/**
 * 列表下方的悬浮标题行（布局由调用处给出），作为尾部项，加载更多的行排在它之前
 */
fun DslAdapter.dslFloatItem(config: DslAdapterItem.() -> Unit = {}): DslAdapterItem {
    val item = DslAdapterItem()
    // The tag is set before config, so config may override it.
    item.itemTag = "dslFloatItem"
    item.config()
    // Goes into the footer list, not the body list that addLastItem uses.
    insertFooterItem(item)
    return item
}

/**
 * 空列表的提示行：hint 写进布局里的第一个文字控件
 */
class DslEmptyItem : DslAdapterItem() {

    /**
     * 提示语；为空时用布局里原有的文字
     */
    var hint: String? = null

    init {
        itemTag = "dslEmptyItem"
        itemLayoutId = R.layout.item_dsl_empty
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // A null hint leaves the layout's own text.
        hint?.let { text -> firstTextView(itemHolder.itemView)?.text = text }
    }

    /**
     * Depth-first in child order: the view itself if it is a TextView, else the first match among
     * its children, else null.
     */
    private fun firstTextView(view: View): TextView? {
        if (view is TextView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                firstTextView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }
}

fun DslAdapter.dslEmptyItem(config: DslEmptyItem.() -> Unit = {}): DslEmptyItem {
    val item = DslEmptyItem()
    item.config()
    // Appended at the end of the body items, after anything already added.
    addLastItem(item)
    return item
}

/**
 * 加载失败、没有数据时的提示行
 */
fun DslAdapter.dslEmptyDataItem(config: DslAdapterItem.() -> Unit = {}): DslAdapterItem {
    val item = DslAdapterItem()
    item.itemTag = "dslEmptyDataItem"
    item.itemLayoutId = R.layout.item_dsl_empty_data
    item.config()
    addLastItem(item)
    return item
}
