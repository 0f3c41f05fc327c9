/*
 * Displays the delivery address row at the top of an order. The owner sets mMallAddressModel and
 * then notifies the item with the update_address payload, which copies the model into the views.
 */
package com.example.dangerouscargodriver.ui.fragment.home.item

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.MallAddressModel
import com.example.dangerouscargodriver.ext.visible

/**
 * 收货地址
 */
class ItemOrderAddress : DslAdapterItem() {

    /** 顶部收货地址 */
    var mMallAddressModel : MallAddressModel? = null

    init {
        itemTag = "ItemOrderAddress"
        itemLayoutId = R.layout.item_order_address
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        //刷新地址
        if (payloads.containsPayload("update_address")){
            // Name and phone are joined with a space and the row is made visible; a null model
            // shows the text null null.
            itemHolder.tv(R.id.tv_name_phone)?.apply {
                this.visible()
                this.text = "${mMallAddressModel?.v_mall_delivery_name} ${mMallAddressModel?.v_mall_delivery_phone}"
            }
            //选择地址
            itemHolder.tv(R.id.tv_address)?.apply {
                this.text = mMallAddressModel?.v_mall_delivery_address
            }

        }

        // The 10dp bottom gap is set on every bind, with or without the payload.
        itemBottomInsert = SizeUtils.dp2px(10f) //底部间距
    }
}
