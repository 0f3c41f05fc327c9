/*
 * Binds one company message-board entry into its row. The avatar is loaded through Glide with full
 * disk caching, and the name, content and time text are copied straight from the model. A level
 * badge is chosen from alliance_level. The model is nullable, so every field read goes through a
 * safe call.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanyInteractModel
import com.example.dangerouscargodriver.ext.visibleOrGone

class MessageBoardCompanyItem(
    var mCompanyInteractModel: CompanyInteractModel?
) : DslAdapterItem() {

    init {
        itemTag = "MessageBoardCompanyItem"

        itemLayoutId = R.layout.item_message_board_company
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        itemHolder.img(R.id.iv_avatar)?.let {
            Glide.with(itemHolder.context)
                .load(mCompanyInteractModel?.head_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(it)
        }
        itemHolder.tv(R.id.tv_name)?.let {
            it.text = mCompanyInteractModel?.nick_name
        }
        itemHolder.img(R.id.iv_level)?.let {
            val allianceLevel = mCompanyInteractModel?.alliance_level
            // Levels 1, 2 and 3 each get their own badge, and any other value, null included,
            // falls to the crown, so level 7 shows ic_crown.
            val resImg = when (allianceLevel) {
                1 -> R.mipmap.ic_creator
                2 -> R.mipmap.ic_alliance_shareholder_mini
                3 -> R.mipmap.ic_diamond
                else -> R.mipmap.ic_crown
            }
            it.setImageResource(resImg)
        }

        itemHolder.tv(R.id.tv_content)?.let {
            it.text = mCompanyInteractModel?.content
        }
        itemHolder.tv(R.id.tv_time)?.let {
            it.text = mCompanyInteractModel?.create_time
        }

        itemHolder.view(R.id.lin)?.let {
            // itemData is read as a nullable Int set by whoever builds the list. The lin view is
            // gone only when it equals 0, while null or any other number keeps it visible.
            val itemData = this.itemData as Int?
            it.visibleOrGone(itemData != 0)
        }

    }
}
