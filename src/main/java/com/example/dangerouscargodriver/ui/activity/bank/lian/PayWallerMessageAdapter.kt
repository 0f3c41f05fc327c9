/*
 * Binds one wallet message to its row, showing title, content and creation time, with null fields
 * shown as empty text.
 */
package com.example.dangerouscargodriver.ui.activity.bank.lian

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.AcctMessageBoxModel

/**
 * 钱包消息：标题、内容、时间（钱包首页的消息卡片与钱包消息页共用）
 */
class PayWallerMessageAdapter : BaseQuickAdapter<AcctMessageBoxModel, BaseViewHolder>(R.layout.item_waller_message) {

    override fun convert(holder: BaseViewHolder, item: AcctMessageBoxModel) {
        // The calls are chained because each setText returns the holder.
        holder.setText(R.id.tv_title, item.title ?: "")
            .setText(R.id.tv_content, item.content ?: "")
            .setText(R.id.tv_time, item.create_time ?: "")
    }
}
