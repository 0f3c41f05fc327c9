/*
 * Binds the cargo summary row of the publish form. The owner writes the cargo dialog result, the
 * chosen truck classes and the time text into this item, and each bind renders them. The three
 * click listeners supplied from outside are attached to their fields on every bind.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary.item

import android.view.View
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckClass
import com.example.dangerouscargodriver.ui.dialog.CargoInformationModel

/**
 * 发布货源：货物信息（名称、重量、类别）、所需车型、装货时间；点击由 CargoInformationItemBinder 接管
 */
class CargoInformationItem : DslAdapterItem() {

    init {
        itemLayoutId = R.layout.item_cargo_information
    }

    /**
     * These listeners are plain fields set by the owner. If one is null, binding clears that
     * field's click handler.
     */
    var tvCategoryInformation: View.OnClickListener? = null
    var tvTimeClick: View.OnClickListener? = null
    var tvTruckClick: View.OnClickListener? = null

    //货物信息弹窗的结果
    var mCargoInformationModel: CargoInformationModel? = null

    //选中的车型
    var truckTruckClass: ArrayList<TruckClass>? = null

    //装货时间的显示文字
    private var showTime: String? = null

    fun setTimeData(showTime: String) {
        this.showTime = showTime
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.tv(R.id.tv_category_information)?.apply {
            setOnClickListener(tvCategoryInformation)
            // Name "A", weight "12" and a null class give "A 12吨 " with nothing after the weight.
            // With no model, the text is null.
            text = mCargoInformationModel?.let { "${it.sgName} ${it.sgWeight}吨 ${it.sgClass ?: ""}" }
        }
        itemHolder.tv(R.id.tv_truck)?.apply {
            setOnClickListener(tvTruckClick)
            // Class names are joined with commas, and a null name becomes an empty segment.
            text = truckTruckClass?.joinToString(",") { it.class_name ?: "" }
        }
        itemHolder.tv(R.id.tv_time)?.apply {
            setOnClickListener(tvTimeClick)
            text = showTime
        }
    }
}
