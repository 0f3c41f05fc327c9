/*
 * Builds a form row with a title and a three-column grid of truck classes that the user can
 * multi-select, up to a set maximum. Each bind loads data into the inner adapter and installs a
 * click handler. The handler flips each item's isChick flag and keeps clickList in the order items
 * were selected, so the earliest pick can be dropped once the limit is passed.
 */
package com.example.dangerouscargodriver.ui.activity.resource.cargo

import android.graphics.Typeface
import androidx.recyclerview.widget.GridLayoutManager
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.itemdecoration.BaseSpacesItemDecorationThree
import com.example.dangerouscargodriver.bean.TruckClass

class VehicleTypeItem(var data: ArrayList<TruckClass>?) : DslAdapterItem() {
    var mVehicleTypeAdapter = VehicleTypeAdapter()
    /**
     * Selected items in the order they were picked; index 0 is always the oldest selection.
     */
    var clickList = arrayListOf<TruckClass>()
    var title = "*所需车型"
    /**
     * When more than this many items are selected, the oldest one is deselected.
     */
    var maximum = 3

    init {
        itemTag = "VehicleTypeItem"
        itemLayoutId = R.layout.item_goods_titile_rv
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.tv(R.id.tv_title)?.let {
            it.text = title
            it.typeface = Typeface.DEFAULT_BOLD
        }
        itemHolder.rv(R.id.rv_list)?.apply {
            // Three columns, and getSpanSize returns 1 for every position, so each item takes
            // exactly one cell.
            val gridLayoutManager = GridLayoutManager(itemHolder.context, 3)
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return 1
                }
            }
            gridLayoutManager.isSmoothScrollbarEnabled = false
            layoutManager = gridLayoutManager
            adapter = mVehicleTypeAdapter
            // Binding runs again when the row is recycled; without this check each bind would add
            // another spacing decoration and the gaps would grow.
            if (itemDecorationCount == 0) {
                val spaceHeight = SizeUtils.dp2px(15f)
                addItemDecoration(
                    BaseSpacesItemDecorationThree(
                        3,
                        SizeUtils.dp2px(23f),
                        spaceHeight,
                        0
                    )
                )
            }

        }
        // The list is loaded again on every bind; the selection state stays on the TruckClass
        // objects themselves through isChick.
        mVehicleTypeAdapter.setList(data)
        mVehicleTypeAdapter.setOnItemClickListener { _, _, position ->
            // Toggle selection; beyond the maximum the oldest selection is dropped
            mVehicleTypeAdapter.data[position].isChick = !mVehicleTypeAdapter.data[position].isChick
            if(mVehicleTypeAdapter.data[position].isChick){
                clickList.add(mVehicleTypeAdapter.data[position])
            }else{
                clickList.remove(mVehicleTypeAdapter.data[position])
            }
            // With maximum 3, picking A, B, C and then D makes the size 4, so A is unchecked and
            // removed, leaving B, C, D.
            if(clickList.size>maximum){
                clickList[0].isChick = false
                clickList.removeAt(0)
            }
            // The whole list is refreshed because the evicted item may be at a different position
            // from the one tapped.
            mVehicleTypeAdapter.notifyDataSetChanged()
        }
        setItemBottomInsert(SizeUtils.dp2px(20f))

    }
}
