/*
 * Shows a truck team's address, description and cargo class tags as one DslAdapter item. The model
 * sits in a private field reached through the get/set pair. It must be set before the adapter
 * binds the item, since onItemBind reads it again on every bind.
 */
package com.example.dangerouscargodriver.ui.activity.motorcade

import android.content.Context

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckTeamDetailModel
import com.example.dangerouscargodriver.view.QFolderTextView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

class ItemMotorcadeAddress(var context: Context) : DslAdapterItem() {

    private var mTruckTeamDetailModel: TruckTeamDetailModel? = null

    fun getMTruckTeamDetailModel(): TruckTeamDetailModel? {
        return mTruckTeamDetailModel
    }

    fun setMTruckTeamDetailModel(mTruckTeamDetailModel: TruckTeamDetailModel?) {
        this.mTruckTeamDetailModel = mTruckTeamDetailModel
    }

    private var isExpand = false

    init {
        itemTag = "ItemMotorcadeAddress"
        itemLayoutId = R.layout.item_motorcade_address
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.tv(R.id.tv_address)?.text =
            "${mTruckTeamDetailModel?.province_name} ${mTruckTeamDetailModel?.city_name} ${mTruckTeamDetailModel?.town_name}  ${mTruckTeamDetailModel?.address}"

        // The description view is set to fold after two lines, with an ellipsis and a blue unfold
        // label, and folding is not forbidden.
        itemHolder.v<QFolderTextView>(R.id.tv_introduction)?.apply {
            this.text = mTruckTeamDetailModel?.team_desc
            this.setForbidFold(false)
            this.foldLine = 2
            this.setEllipsize("...")
            this.unfoldText = "   查看更多"
            this.foldColor = ContextCompat.getColor(this.context, R.color.color_487FFF)
        }

        // Each bind installs a new wrapping, start-aligned flexbox layout manager and a new tag
        // adapter, so the tags flow across rows.
        itemHolder.rv(R.id.rv_tags)?.layoutManager =
            FlexboxLayoutManager(context).apply {
                this.flexDirection = FlexDirection.ROW
                this.flexWrap = FlexWrap.WRAP
                this.justifyContent = JustifyContent.FLEX_START
            }
        val sgListTagAdapter = SgListTagAdapter()
        itemHolder.rv(R.id.rv_tags)?.adapter = sgListTagAdapter
        // The comma-separated class names become one tag each, so "a,b" gives two tags. A null
        // model or field leaves the new adapter empty.
        mTruckTeamDetailModel?.sg_class_name?.split(",")?.let { sgListTagAdapter.setList(it) }
    }

}
