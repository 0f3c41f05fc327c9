/*
 * Shows a truck team's name, contact and phone as one DslAdapter item, read from the public model
 * field that callers assign before binding.
 */
package com.example.dangerouscargodriver.ui.activity.motorcade

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckTeamDetailModel

class ItemMotorcadePhone : DslAdapterItem() {
    var mTruckTeamDetailModel: TruckTeamDetailModel? = null

    init {
        itemTag = "ItemMotorcadePhone"
        itemLayoutId = R.layout.item_motorcade_phone
    }
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // The 10dp bottom inset is assigned during each bind rather than in init.
        itemBottomInsert = SizeUtils.dp2px(10f)
        itemHolder.tv(R.id.tv_title)?.text = mTruckTeamDetailModel?.team_name
        itemHolder.tv(R.id.tv_contact)?.text = mTruckTeamDetailModel?.contact
        itemHolder.tv(R.id.tv_phone)?.text = mTruckTeamDetailModel?.phone
    }
}
