/*
 * Stand-in for DslAdapter's DslAdapter and DslAdapterStatusItem (DslAdapter is JitPack-only, not
 * served here), written from their callers: a RecyclerView adapter over header, data and footer
 * DslAdapterItems, with a status item (loading, empty) shown after them, the rows of folded
 * groups left out, and single or multiple selection.
 */
package com.angcyo.dsladapter

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

class DslAdapter : RecyclerView.Adapter<DslViewHolder>() {

    private val headerItems = mutableListOf<DslAdapterItem>()
    private val dataList = mutableListOf<DslAdapterItem>()
    private val footerItems = mutableListOf<DslAdapterItem>()

    val dataItems: List<DslAdapterItem> get() = dataList

    /** All the items: headers, data, then footers (not the status item). */
    val adapterItems: List<DslAdapterItem> get() = headerItems + dataList + footerItems

    /** What the RecyclerView shows now. */
    internal var shownItems: List<DslAdapterItem> = emptyList()
        private set

    val dslAdapterStatusItem = DslAdapterStatusItem().also { it.itemDslAdapter = this }

    val itemSelectorHelper = ItemSelectorHelper(this)

    internal var recyclerView: RecyclerView? = null

    private val typeLayouts = SparseIntArray()
    private var rendering = 0
    private var rebindAll = false

    //<editor-fold desc="Changes: made inside render they are shown once at its end, else at once">

    fun render(action: DslAdapter.() -> Unit) {
        rendering++
        try {
            action()
        } finally {
            rendering--
        }
        dispatch()
    }

    var adapterStatus: Int
        get() = dslAdapterStatusItem.itemState
        @JvmName("assignAdapterStatus") set(value) = setAdapterStatus(value)

    fun setAdapterStatus(status: Int) {
        dslAdapterStatusItem.itemState = status
        changed()
    }

    fun addLastItem(item: DslAdapterItem) = insertItem(-1, item)

    fun addLastItem(items: List<DslAdapterItem>) = insertItem(-1, items)

    fun insertItem(item: DslAdapterItem, index: Int = -1) = insertItem(index, item)

    fun insertItem(index: Int, item: DslAdapterItem) = insertItem(index, listOf(item))

    /** Inserts [items] into the data at [index]; an index out of range appends them. */
    fun insertItem(index: Int, items: List<DslAdapterItem>) = add(dataList, index, items)

    inline fun <reified T : DslAdapterItem> insertHeaderItem(config: T.() -> Unit): T =
        T::class.java.getDeclaredConstructor().newInstance().also { it.config(); addHeaderItem(it) }

    @PublishedApi
    internal fun addHeaderItem(item: DslAdapterItem) = add(headerItems, -1, listOf(item))

    fun insertFooterItem(item: DslAdapterItem) = add(footerItems, -1, listOf(item))

    inline fun <reified T : DslAdapterItem> insertFooterItem(config: T.() -> Unit): T =
        T::class.java.getDeclaredConstructor().newInstance().also { it.config(); insertFooterItem(it) }

    /** Adds the item at the end of the data, in render { +item }. */
    operator fun DslAdapterItem.unaryPlus() = addLastItem(this)

    /** Adds the item at the end of the data after [config], in render { Item()() { ... } }. */
    @JvmName("invokeItem")
    operator fun <T : DslAdapterItem> T.invoke(config: T.() -> Unit = {}): T = invoke(this, config)

    /** Adds [item] at the end of the data after [config], in render { invoke(Item()) { ... } }. */
    fun <T : DslAdapterItem> invoke(item: T, config: T.() -> Unit): T = item.also { it.config(); addLastItem(it) }

    /** Adds a [DslDataItem] of layout [layoutId], tagged [tag], at the end of the data; [bind] runs at each bind. */
    fun dataItem(layoutId: Int, tag: String? = null, bind: DslDataItem.() -> Unit = {}): DslDataItem =
        DslDataItem().also {
            it.itemLayoutId = layoutId
            it.itemTag = tag
            it.dataBind = bind
            addLastItem(it)
        }

    /** Adds a blank row [space] high (in dp when [dp], else in px) at the end of the data. */
    fun itemSpace(space: Int, dp: Boolean = true): DslAdapterItem =
        DslAdapterItem().also {
            it.itemLayoutId = R.layout.item_base_state
            // A type of its own, so that its holder is never shared with the status item's.
            it.itemViewType = R.layout.item_base_state.inv()
            it.itemBindOverride = { itemHolder, _, _, _ ->
                val density = if (dp) itemHolder.itemView.resources.displayMetrics.density else 1f
                itemHolder.itemView.setHeight((space * density).toInt())
            }
            addLastItem(it)
        }

    /** The item tagged [tag]. */
    operator fun get(tag: String): DslAdapterItem? = findItemByTag(tag)

    /** Removes [item] from the data; with [rebindOthers] the items left are bound again. */
    fun removeItem(item: DslAdapterItem, rebindOthers: Boolean = false) {
        if (rebindOthers) rebindAll = true
        removeItem(listOf(item))
    }

    fun removeItem(items: List<DslAdapterItem>) = remove(items, dataList)

    fun removeItemFromAll(items: List<DslAdapterItem>) = remove(items, headerItems, dataList, footerItems)

    fun clearItems() = removeItem(dataList)

    fun clearAllItems() = removeItemFromAll(adapterItems)

    /** Shows the items again and binds every shown one anew. */
    fun notifyDataChanged() = whenIdle {
        shownItems = computeShownItems()
        notifyDataSetChanged()
    }

    /**
     * Rebinds [item] with [payload], if it is shown. A row that has no view now (not drawn yet, or
     * off the screen) gets the payload right after its next bind, as if it had been drawn already.
     */
    internal fun notifyItem(item: DslAdapterItem, payload: Any?) = whenIdle {
        val index = shownItems.indexOf(item)
        if (index >= 0) {
            if (payload != null && holderOf(item) == null) item.pendingPayloads += payload
            notifyItemChanged(index, payload)
        }
    }

    /** The holder that shows [item] now, if any. */
    internal fun holderOf(item: DslAdapterItem): DslViewHolder? {
        val view = recyclerView ?: return null
        for (i in 0 until view.childCount) {
            val holder = view.getChildViewHolder(view.getChildAt(i)) as? DslViewHolder
            if (holder?.boundItem === item) return holder
        }
        return null
    }

    /** Runs [action] now, or after the RecyclerView's layout pass if it is in one (a bind may change items). */
    private fun whenIdle(action: () -> Unit) {
        val view = recyclerView
        if (view != null && view.isComputingLayout) view.post(action) else action()
    }

    private fun add(list: MutableList<DslAdapterItem>, index: Int, items: List<DslAdapterItem>) {
        // An item already in the list stays where it is (adding a whole list again adds only its new items).
        val fresh = items.filter { it !in list }
        list.addAll(if (index in 0..list.size) index else list.size, fresh)
        fresh.forEach { it.itemDslAdapter = this }
        changed()
    }

    private fun remove(items: List<DslAdapterItem>, vararg lists: MutableList<DslAdapterItem>) {
        val gone = items.toHashSet()
        lists.forEach { list -> list.removeAll { it in gone } }
        val left = adapterItems.toHashSet()
        gone.forEach { if (it.itemDslAdapter === this && it !in left) it.itemDslAdapter = null }
        changed()
    }

    private fun changed() {
        if (rendering == 0) dispatch()
    }

    /** Shows the new list: kept items stay bound as they are (updateAdapterItem rebinds one). */
    private fun dispatch(): Unit = whenIdle {
        val old = shownItems
        val new = computeShownItems()
        val all = rebindAll
        rebindAll = false
        shownItems = new
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(o: Int, n: Int) = old[o] === new[n]
            override fun areContentsTheSame(o: Int, n: Int) = !all
        }).dispatchUpdatesTo(this)
    }

    private fun computeShownItems(): List<DslAdapterItem> {
        val folded = adapterItems.filter { it.itemIsGroupHead && !it.itemGroupExtend }.flatMap { it.itemGroups }.toSet()
        val shown = adapterItems.filter { it.itemIsGroupHead || it.itemGroups.none { group -> group in folded } }
        return if (dslAdapterStatusItem.itemState == DslAdapterStatusItem.ADAPTER_STATUS_NONE) shown
        else shown + dslAdapterStatusItem
    }

    //</editor-fold>

    //<editor-fold desc="RecyclerView.Adapter">

    override fun getItemCount() = shownItems.size

    override fun getItemViewType(position: Int): Int {
        val item = shownItems[position]
        val type = item.itemViewType ?: item.itemLayoutId
        typeLayouts.put(type, item.itemLayoutId)
        return type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DslViewHolder(LayoutInflater.from(parent.context).inflate(typeLayouts.get(viewType), parent, false))

    override fun onBindViewHolder(holder: DslViewHolder, position: Int) =
        onBindViewHolder(holder, position, mutableListOf())

    override fun onBindViewHolder(holder: DslViewHolder, position: Int, payloads: MutableList<Any>) {
        val item = shownItems[position]
        val previous = holder.boundItem
        if (previous !== item) {
            previous?.setItemAttached(false)
            if (holder.itemView.isAttachedToWindow) item.setItemAttached(true)
        }
        holder.boundItem = item
        // The item's clicks go through the holder, set before binding since a bind may set its own
        // listener on the view, or the item's click.
        holder.itemView.apply {
            setOnClickListener { holder.boundItem?.itemClick?.invoke(it) }
            setOnLongClickListener { holder.boundItem?.itemLongClick?.invoke(it) ?: false }
            isClickable = false
            isLongClickable = false
        }
        item.onItemBind(holder, position, item, payloads)
        while (item.pendingPayloads.isNotEmpty()) item.onItemBind(holder, position, item, mutableListOf(item.pendingPayloads.removeAt(0)))
        if (item.itemClick != null) holder.itemView.isClickable = true
        if (item.itemLongClick != null) holder.itemView.isLongClickable = true
    }

    override fun onViewAttachedToWindow(holder: DslViewHolder) {
        holder.boundItem?.setItemAttached(true)
    }

    override fun onViewDetachedFromWindow(holder: DslViewHolder) {
        holder.boundItem?.setItemAttached(false)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (this.recyclerView === recyclerView) this.recyclerView = null
    }

    //</editor-fold>
}

/**
 * The adapter's status item, shown after the items while the status is not NONE: it shows the
 * layout that [itemStateLayoutMap] gives the status.
 */
class DslAdapterStatusItem : DslAdapterItem() {

    companion object {
        const val ADAPTER_STATUS_NONE = 0
        const val ADAPTER_STATUS_NORMAL = ADAPTER_STATUS_NONE
        const val ADAPTER_STATUS_EMPTY = 1
        const val ADAPTER_STATUS_LOADING = 2
    }

    internal var itemState = ADAPTER_STATUS_NONE
        set(value) {
            if (field != value) {
                field = value
                updateAdapterItem()
            }
        }

    val itemStateEmpty: Boolean get() = itemState == ADAPTER_STATUS_EMPTY

    /** Status to layout; the app puts its own empty layouts here. */
    val itemStateLayoutMap: MutableMap<Int, Int> = mutableMapOf(
        ADAPTER_STATUS_EMPTY to R.layout.base_empty_layout,
        ADAPTER_STATUS_LOADING to R.layout.base_empty_item
    )

    init {
        itemLayoutId = R.layout.item_base_state
        itemBindOverride = { itemHolder, _, _, _ ->
            val wrap = itemHolder.v<FrameLayout>(R.id.item_wrap_layout)!!
            val layout = itemStateLayoutMap[itemState]
            if (wrap.tag != layout) {
                wrap.tag = layout
                wrap.removeAllViews()
                if (layout != null) LayoutInflater.from(wrap.context).inflate(layout, wrap, true)
            }
        }
    }
}

/** Selection over an adapter's items: model 1 keeps one item selected, other models any number. */
class ItemSelectorHelper(private val adapter: DslAdapter) {

    var selectorModel: Int = 0
        @JvmName("assignSelectorModel") set

    /** Java-style setter, as some callers write it. */
    fun setSelectorModel(model: Int) {
        selectorModel = model
    }

    fun selector(params: SelectorParams) {
        val item = params.item ?: return
        val select = params.selector == OPTION_SELECT
        if (select && selectorModel == 1) {
            adapter.adapterItems.filter { it !== item && it.itemIsSelected }.forEach { setSelected(it, false) }
        }
        setSelected(item, select)
    }

    fun selectorAll(params: SelectorParams) {
        val select = params.selector == OPTION_SELECT
        adapter.adapterItems.forEach { setSelected(it, select) }
    }

    fun getSelectorItemList(): List<DslAdapterItem> = adapter.adapterItems.filter { it.itemIsSelected }

    private fun setSelected(item: DslAdapterItem, select: Boolean) {
        if (item.itemIsSelected != select) {
            item.itemIsSelected = select
            item.updateAdapterItem(null, false)
        }
    }
}

/** A selection change: [item] (null for all) and [selector], from Boolean.toSelectOption(). */
class SelectorParams(val item: DslAdapterItem?, val selector: Int)

internal const val OPTION_DESELECT = 0
internal const val OPTION_SELECT = 1
