/*
 * Adapter item that embeds a nested RecyclerView listing wallet messages. The host assigns
 * mAcctMessageBoxModel and then calls updateAdapterItem. Each bind wires the shared
 * PayWallerMessageAdapter to the inner list and hands it the current messages, so an empty layout
 * appears when there are none.
 */
package com.example.dangerouscargodriver.ui.activity.bank.lian

import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.itemdecoration.BaseSpacesItemDecorationThree
import com.example.dangerouscargodriver.bean.AcctMessageBoxModel

class ItemPayWallerMessage : DslAdapterItem() {

    var mPayWallerMessageAdapter = PayWallerMessageAdapter()

    var mAcctMessageBoxModel: java.util.ArrayList<AcctMessageBoxModel> ? = null

    /**
     * A single decoration instance is kept for the item's lifetime so that it can be found and
     * removed before being re-added.
     */
    private val mItemDecoration =
        BaseSpacesItemDecorationThree(1, 0, SizeUtils.dp2px(10f).toInt(), 0)

    init {
        itemTag = "ItemPayWallerMessage"
        itemLayoutId = R.layout.item_pay_waller_message
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        itemBottomInsert = SizeUtils.dp2px(10f)

        itemHolder.rv(R.id.rv_list)?.apply {

            adapter = mPayWallerMessageAdapter
            layoutManager =
                LinearLayoutManager(itemHolder.context, LinearLayoutManager.VERTICAL, false)

            // Removing before adding stops repeated binds from stacking the same spacing
            // decoration.
            removeItemDecoration(mItemDecoration)
            addItemDecoration(mItemDecoration)

        }

        mPayWallerMessageAdapter.run {
            setEmptyView(R.layout.item_waller_message_empty)
            // Replaces the inner list on every bind, so it always mirrors the field's current
            // value.
            setList(mAcctMessageBoxModel)
        }


    }


}
