/*
 * Binds each quick-button label string to the tv_name text of item_goods_click; this adapter
 * handles no clicks itself.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R

/**
 * 工作台的订单快捷按钮（派单发货、合同派单、发布货源、发布车源、入驻平台）
 */
class GoodsClickAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_goods_click) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_name, item)
    }
}
