/*
 * Binds message rows in one chained call that sets title, content and time.
 */
package com.example.dangerouscargodriver.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.MessageInfoBean

/**
 * 消息通知列表：标题、内容、时间，未读（is_read 不是 "2"）的显示红点
 */
class MessageListAdapter :
    BaseQuickAdapter<MessageInfoBean.ListBean, BaseViewHolder>(R.layout.item_message_list) {
    override fun convert(holder: BaseViewHolder, item: MessageInfoBean.ListBean) {
        // Only isRead equal to "2" hides the dot, so a null value shows it as well.
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_content, item.content)
            .setText(R.id.tv_time, item.create_time)
            .setGone(R.id.v_unread, item.isRead == "2")
    }
}
