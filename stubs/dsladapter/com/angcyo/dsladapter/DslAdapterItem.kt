/*
 * Stand-in for DslAdapter's DslAdapterItem (DslAdapter is JitPack-only, not served here), written
 * from its callers: one row of a DslAdapter. It names its layout, binds through onItemBind /
 * itemBindOverride, and carries its click, tag, data, selection, group, dependants and the insets
 * and colour that DslItemDecoration draws. It is a LifecycleOwner: resumed while its view is
 * attached to the window, stopped (CREATED) otherwise.
 */
package com.angcyo.dsladapter

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

open class DslAdapterItem : DslItemBind(), LifecycleOwner {

    private val itemLifecycle by lazy { LifecycleRegistry(this).apply { currentState = Lifecycle.State.CREATED } }

    override fun getLifecycle(): Lifecycle = itemLifecycle

    /** Moves the item's lifecycle: RESUMED while its view is attached, CREATED otherwise. */
    internal fun setItemAttached(attached: Boolean) {
        itemLifecycle.currentState = if (attached) Lifecycle.State.RESUMED else Lifecycle.State.CREATED
    }

    /** The adapter that holds this item, set when it is added and cleared when it is removed. */
    var itemDslAdapter: DslAdapter? = null

    var itemLayoutId: Int = -1

    /** The view type; items without one share the type of their layout. */
    var itemViewType: Int? = null

    var itemBindOverride: ((itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) -> Unit)? = null
        @JvmName("assignItemBindOverride") set

    var itemTag: String? = null

    var itemData: Any? = null

    /** Updates sent while the item had no view, handed to it after its next bind. */
    internal val pendingPayloads = mutableListOf<Any>()

    var itemClick: ((View) -> Unit)? = null
        @JvmName("assignItemClick") set

    var itemLongClick: ((View) -> Boolean)? = null

    var itemIsSelected: Boolean = false

    /** Whether the item would stay pinned at the top of the list; the stand-in keeps it in line. */
    var itemIsHover: Boolean = false

    //<editor-fold desc="Decoration: DslItemDecoration leaves the insets around the item and fills them with itemDecorationColor, less the offsets">

    var itemTopInsert: Int = 0
    var itemBottomInsert: Int = 0
        @JvmName("assignItemBottomInsert") set
    var itemLeftInsert: Int = 0
    var itemRightInsert: Int = 0

    var itemTopOffset: Int = 0
    var itemBottomOffset: Int = 0
    var itemLeftOffset: Int = 0
    var itemRightOffset: Int = 0

    var itemDecorationColor: Int = 0

    /** When this item is the last one, its insets are left blank. */
    var isNoDrawLastItemDecoration: Boolean = true

    //</editor-fold>

    //<editor-fold desc="Groups: the rows of a group show only while its head is extended">

    var itemGroups: List<String> = emptyList()

    var itemIsGroupHead: Boolean = false

    var itemGroupExtend: Boolean = true
        set(value) {
            field = value
            itemDslAdapter?.notifyDataChanged()
        }

    /** This item's place among the shown items that share a group with it. */
    val itemGroupParams: ItemGroupParams
        get() {
            val group = itemDslAdapter?.shownItems.orEmpty().filter { item -> item.itemGroups.any { it in itemGroups } }
            return ItemGroupParams(group.indexOf(this), group)
        }

    //</editor-fold>

    //<editor-fold desc="Dependants: updateItemDepend refreshes the items that itemInUpdateList picks">

    /** Picks the items that depend on this one: (item, its index among the adapter's items). */
    var itemInUpdateList: ((checkItem: DslAdapterItem, itemIndex: Int) -> Boolean)? = null

    /** Told that an item this one depends on changed; true lets this item rebind. */
    var itemUpdateFrom: ((fromItem: DslAdapterItem) -> Boolean)? = null

    fun updateItemDepend() {
        val pick = itemInUpdateList ?: return
        itemDslAdapter?.adapterItems?.forEachIndexed { index, item ->
            if (item !== this && pick(item, index) && item.itemUpdateFrom?.invoke(this) != false) {
                item.updateAdapterItem(null, false)
            }
        }
    }

    //</editor-fold>

    //<editor-fold desc="Java-style setters, as some callers write them">

    fun setItemBindOverride(bind: (itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) -> Unit) {
        itemBindOverride = bind
    }

    /** Sets [itemBindOverride], as callers write it in call form: itemBindOverride { itemHolder, itemPosition, _, _ -> }. */
    fun itemBindOverride(bind: (itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) -> Unit) {
        itemBindOverride = bind
    }

    fun setItemClick(click: ((View) -> Unit)?) {
        itemClick = click
    }

    fun setItemBottomInsert(insert: Int) {
        itemBottomInsert = insert
    }

    //</editor-fold>

    /** The status item of this item's adapter. */
    val dslAdapterStatusItem: DslAdapterStatusItem
        get() = itemDslAdapter!!.dslAdapterStatusItem

    /**
     * Rebinds this item with [payload] (onItemBind then sees it in payloads; null rebinds it in
     * full). With [updateDepend] the items that depend on it are refreshed too.
     */
    fun updateAdapterItem(payload: Any? = null, updateDepend: Boolean = true) {
        val adapter = itemDslAdapter ?: return
        adapter.notifyItem(this, payload)
        if (updateDepend) updateItemDepend()
    }

    /** Selects or deselects this item through its adapter's selector (single selection clears the others). */
    fun updateItemSelector(select: Boolean) {
        val adapter = itemDslAdapter
        if (adapter == null) itemIsSelected = select
        else adapter.itemSelectorHelper.selector(SelectorParams(this, select.toSelectOption()))
    }
}

/** An item's place in its group: its index among [groupItems], the shown items of the group. */
class ItemGroupParams(val indexInGroup: Int, val groupItems: List<DslAdapterItem>)
