/*
 * Binds each goods item to a row and picks the row's background from its position. The first row
 * gets rounded top corners and the last data row gets rounded bottom corners, so the rows read as
 * one card. A lone row is rounded all round and never shows a divider. Tag colours depend on the
 * category name, and the checkbox follows the item's showClick and click flags.
 */
package com.example.dangerouscargodriver.ui.activity.goods

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.utils.dlcIsEmpty

class ListOfGoodsAdapter() : BaseQuickAdapter<HazardousGoodsModel, BaseViewHolder>(R.layout.item_list_of_goods) {

    override fun convert(holder: BaseViewHolder, item: HazardousGoodsModel) {
        // itemCount includes the footer view, so the last data row sits at itemCount - 2
        if (itemCount > 2) {
            // With 3 items plus the footer, itemCount is 4: position 0 is top-rounded, position 2
            // is bottom-rounded, and position 1 is plain white. With one item, itemCount is 2 and
            // the else branch applies.
            when (holder.layoutPosition) {
                0 -> {
                    holder.setBackgroundResource(R.id.ll_main, R.drawable.bg_log_rounded_white_top_top_15)
                }

                itemCount - 2 -> {
                    holder.setBackgroundResource(R.id.ll_main, R.drawable.bg_log_rounded_white_button_15)
                }

                else -> {
                    holder.setBackgroundColor(R.id.ll_main, ContextCompat.getColor(context, R.color.white))
                }
            }
            // The divider is hidden only under the last data row.
            holder.setGone(R.id.lin, holder.layoutPosition == itemCount - 2)
        } else {
            holder.setGone(R.id.lin, true).setBackgroundResource(R.id.ll_main, R.drawable.bg_log_rounded_white_15)
        }
        holder.setText(R.id.tv_goods_type,item.goods_category_name )
            .setTextColor(R.id.tv_goods_type, ContextCompat.getColor(context, if (item.goods_category_name == "危货") R.color.color_333333 else R.color.color_5576FF))
            .setBackgroundResource(R.id.tv_goods_type, if (item.goods_category_name == "危货") R.drawable.bg_log_rounded_yellow_5 else R.drawable.bg_log_rounded_e3e8ff_5)
            .setText(R.id.tv_class, item.sg_class_name).setGone(R.id.tv_class, item.sg_class_name.dlcIsEmpty())
            .setText(R.id.tv_name, item.goods_name)
            .setVisible(R.id.iv_click, item.showClick)
            .setImageResource(R.id.iv_click, if (item.click) R.mipmap.ic_check_box else R.mipmap.ic_check_box_un)
    }
}
