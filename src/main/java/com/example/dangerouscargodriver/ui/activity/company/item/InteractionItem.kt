/*
 * Binds one company interaction row, using itemData to choose between the post itself (value 1)
 * and a reply (any other value, including null). The post shows the avatar and the reply count. A
 * reply hides both and names who replied to whom. The reply button reports this item's position to
 * clickTvRecover.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.bumptech.glide.Glide
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.PortalInteractionModel
import com.example.dangerouscargodriver.ext.visibleOrGone

/**
 * 企业动态的一条：itemData 为 1 时是动态本身（显示回复数），为 2 时是回复（“某某 回复 某某”）。
 * 点“回复”把本项在列表里的位置交给 clickTvRecover。
 */
class InteractionItem(var item: PortalInteractionModel) : DslAdapterItem() {

    /**
     * Receives this item's index in its adapter's item list. It gets -1 when the list no longer
     * contains the item, and null when the item is not attached to an adapter.
     */
    var clickTvRecover: ((Int?) -> Unit)? = null

    init {
        itemLayoutId = R.layout.item_company_interaction
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        val head = itemData == 1
        itemHolder.img(R.id.iv_avatar)?.let {
            it.visibleOrGone(head)
            if (head) Glide.with(itemHolder.context).load(item.head_pic).into(it)
        }
        itemHolder.tv(R.id.tv_name)?.text =
            if (head) item.username else "${item.username ?: ""} 回复 ${item.username1 ?: ""}"
        itemHolder.tv(R.id.tv_content)?.text = item.content
        itemHolder.tv(R.id.tv_time)?.text = item.create_time
        itemHolder.tv(R.id.tv_count)?.apply {
            visibleOrGone(head)
            text = "${item.comment_count ?: 0}条回复"
        }
        itemHolder.tv(R.id.tv_recover)?.setOnClickListener {
            clickTvRecover?.invoke(itemDslAdapter?.adapterItems?.indexOf(this))
        }
    }
}
