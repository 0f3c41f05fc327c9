/*
 * Stand-in for DslAdapter's top-level functions (DslAdapter is JitPack-only, not served here),
 * written from their callers: building and finding items, payload checks, and the small view
 * helpers the app imports from the library.
 */
package com.angcyo.dsladapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Adds an item with layout [layoutId] at the end of the data, set up by [config]. */
fun DslAdapter.dslItem(layoutId: Int, config: DslAdapterItem.() -> Unit = {}): DslAdapterItem =
    DslAdapterItem().apply {
        itemLayoutId = layoutId
        config()
        addLastItem(this)
    }

// The callers import these two by name; the members of the same name do the work.
fun DslAdapter.render(action: DslAdapter.() -> Unit) = render(action)
fun DslAdapterItem.updateAdapterItem(payload: Any? = null) = updateAdapterItem(payload, true)

/** Removes the data items tagged [tag]. */
fun DslAdapter.removeItem(tag: String) = removeItem(dataItems.filter { it.itemTag == tag })

fun DslAdapter.findItemByTag(tag: String?): DslAdapterItem? = adapterItems.firstOrNull { it.itemTag == tag }

/** The items in any of [groups], in list order (a group's head first). */
fun DslAdapter.findItemByGroup(groups: List<String>): List<DslAdapterItem> =
    adapterItems.filter { item -> item.itemGroups.any { it in groups } }

fun DslAdapter.getSelectorItemList(): List<DslAdapterItem> = itemSelectorHelper.getSelectorItemList()

fun Boolean.toSelectOption(): Int = if (this) OPTION_SELECT else OPTION_DESELECT

/**
 * The holder the item is shown in now, if it is on screen. While its list has not had its first
 * layout yet, the window is laid out first (at the screen's size, as its first pass will be), so
 * that a row added but not drawn yet can be read and filled.
 */
fun DslAdapterItem.itemViewHolder(): DslViewHolder? {
    val adapter = itemDslAdapter ?: return null
    val recyclerView = adapter.recyclerView ?: return null
    if (!recyclerView.isLaidOut && !recyclerView.isInLayout && this in adapter.shownItems) {
        val root = recyclerView.rootView
        val metrics = root.resources.displayMetrics
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }
    return adapter.holderOf(this)
}

fun ItemGroupParams.isLastPosition(): Boolean = indexInGroup >= 0 && indexInGroup == groupItems.lastIndex

/** Whether a bind's payloads hold [payload] (itself, or in a list sent as one payload). */
fun List<Any?>.containsPayload(payload: Any): Boolean =
    any { it == payload || (it is Collection<*> && payload in it) }

@JvmName("payloadsContain")
fun containsPayload(payloads: List<Any?>, payload: Any): Boolean = payloads.containsPayload(payload)

@JvmName("listIsEmpty")
fun isListEmpty(list: Collection<*>?): Boolean = list.isListEmpty()

fun Collection<*>?.isListEmpty(): Boolean = this == null || isEmpty()

fun Any.className(): String = javaClass.name

fun RecyclerView.clearItemDecoration() {
    while (itemDecorationCount > 0) removeItemDecorationAt(0)
}

fun inflate(parent: ViewGroup, layoutId: Int, attachToRoot: Boolean): View =
    LayoutInflater.from(parent.context).inflate(layoutId, parent, attachToRoot)

fun View?.visible(visible: Boolean = true) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View?.gone() = visible(false)

fun setBgDrawable(view: View, drawable: Drawable?) {
    view.background = drawable
}

fun View.setHeight(height: Int) {
    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)).also { it.height = height }
}

/**
 * An item of layout [itemLayoutId] whose bind block runs at each bind with the holder's view as
 * [itemView]; an itemBindOverride that the block sets runs right after it, in the same bind.
 */
class DslDataItem : DslAdapterItem() {

    lateinit var itemView: View
        private set

    internal var dataBind: DslDataItem.() -> Unit = {}

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: MutableList<Any>) {
        itemView = itemHolder.itemView
        dataBind()
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
    }
}
