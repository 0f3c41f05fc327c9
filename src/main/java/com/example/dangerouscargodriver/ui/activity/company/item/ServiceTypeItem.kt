/*
 * Shows a three-column grid of SgClass entries and keeps one of them marked through its isChick
 * flag. Each bind builds a new ServiceTypeAdapter, fills it from serviceClass and sets itemData to
 * the entry that is flagged at that moment. A tap moves the flag to the tapped entry, redraws the
 * grid and passes that entry to itemClickSgClass.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import androidx.recyclerview.widget.GridLayoutManager
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.clearItemDecoration
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.itemdecoration.BaseSpacesItemDecorationThree
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.ui.activity.company.adapter.ServiceTypeAdapter
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class ServiceTypeItem(var serviceClass: ArrayList<SgClass>?) : DslAdapterItem() {
    /**
     * Called after a tap, with the entry that has just become checked.
     */
    var itemClickSgClass: ((sgClass: SgClass) -> Unit)? = null

    init {
        itemTag = "ServiceTypeItem"
        itemLayoutId = R.layout.item_service_type
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // A new adapter is made on every bind, so the click listener set below belongs only to
        // this bind's adapter.
        val serviceTypeAdapter = ServiceTypeAdapter()
        itemHolder.rv(R.id.rv_list)?.apply {
            val gridLayoutManager = GridLayoutManager(itemHolder.context, 3)
            // Each cell takes one of the three spans, so entries fill the grid three to a row.
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return 1
                }
            }
            gridLayoutManager.isSmoothScrollbarEnabled = false
            layoutManager = gridLayoutManager
            adapter = serviceTypeAdapter
            // Old decorations are removed first so spacing does not pile up when the same
            // RecyclerView is bound again.
            clearItemDecoration()
            addItemDecoration(
                BaseSpacesItemDecorationThree(
                    3, SizeUtils.dp2px(23f), SizeUtils.dp2px(10f), 0
                )
            )

        }
        if (serviceClass.dlcIsNotEmpty()) {
            // index of the checked entry, -1 when none is checked
            var currentIndex = -1
            for ((index,item) in serviceClass!!.withIndex()){
                if (item.isChick) {
                    currentIndex = index
                    break
                }
            }
            // itemData holds the entry that is checked at bind time.
            itemData = serviceClass!![currentIndex]
            serviceTypeAdapter.setList(serviceClass)
        }
        serviceTypeAdapter.setOnItemClickListener { _, _, position ->
            for ((index, item) in serviceTypeAdapter.data.withIndex()) {
                item.isChick = index == position
            }
            // A full refresh is used because two cells can change: the one that was checked and
            // the one that was tapped.
            serviceTypeAdapter.notifyDataSetChanged()
            itemClickSgClass?.invoke(serviceTypeAdapter.data[position])
        }
        itemBottomInsert = SizeUtils.dp2px(10f)
    }
}
