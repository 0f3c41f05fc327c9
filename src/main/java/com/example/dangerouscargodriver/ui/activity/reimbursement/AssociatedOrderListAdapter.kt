/*
 * Binds each order to an associated-order card through BaseQuickAdapter's convert callback.
 * convert fills fixed texts from base_info, the first address_info entry, carrier_info and
 * status_info, and loads the class icon with Glide. It then rebuilds a row of tag views from
 * scratch and sets the check icon from the item's chick flag. getItemViewType gives each position
 * its own view type whenever the list has data.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.OrderListBean

class AssociatedOrderListAdapter :
    BaseQuickAdapter<OrderListBean, BaseViewHolder>(R.layout.item_associated_order) {
    override fun convert(holder: BaseViewHolder, item: OrderListBean) {
        // True only when base_info is present and sg_add_way is 1; a null base_info falls to
        // false, which picks the second label and the second background.
        val isPublish = item.base_info?.sg_add_way == 1
        holder.apply {
            // The chain reads only the first address entry. The distance view is hidden only when
            // the order is not a published one and the distance parses to exactly 0. For example,
            // "0" hides it and "12" shows it. "12.5" or a missing distance gives null from
            // toIntOrNull, which is not 0, so the view stays visible.
            setText(R.id.tv_tip, if (isPublish) "发布货源" else "派单发货")
                .setBackgroundResource(
                    R.id.tv_tip,
                    if (isPublish) R.drawable.bg_log_rounded_top_button_f36f20 else R.drawable.bg_log_rounded_top_button_5576fa
                )
                .setText(
                    R.id.tv_copy,
                    "订单编号：${item.base_info?.order_number}"
                )
                .setText(R.id.tv_start_city, item.address_info?.getOrNull(0)?.from_city)
                .setText(R.id.tv_end_city, item.address_info?.getOrNull(0)?.to_city)
                .setVisible(
                    R.id.tv_source_distance, isPublish ||
                            item.address_info?.getOrNull(0)?.distance?.toIntOrNull() != 0
                )
                .setText(
                    R.id.tv_source_distance,
                    "约${item.address_info?.getOrNull(0)?.distance}km"
                )
                .setText(
                    R.id.tv_contact,
                    "联 系 人：${item.carrier_info?.creator_contact} ${item.carrier_info?.creator_phone}"
                )
                .setText(
                    R.id.tv_loading_time,
                    "装货时间：${item.base_info?.load_start_time}"
                )
                .setText(
                    R.id.tv_state,
                    item.status_info?.order_status_name
                )
            // A null or empty address list is skipped, and then the loading place keeps whatever
            // text the recycled view last held.
            item.address_info?.getOrNull(0)?.apply {
                // Province, city, town and detail are joined with no separator into one address
                // string.
                setText(
                    R.id.tv_loading,
                    "装货地点：$from_province$from_city$from_town$from_info"
                )
            }
            // DiskCacheStrategy.ALL keeps both the fetched data and the resized result on disk, so
            // binding the same icon again can skip another download.
            Glide.with(context).load(item.base_info?.sg_class_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.getView(R.id.iv_dangerous_level))

            val llTags: LinearLayout = holder.getView(R.id.ll_tags)
            // Tags are rebuilt on every bind, so views left on a recycled row from an earlier item
            // must be cleared first or the row would keep growing.
            llTags.removeAllViews()
            if (llTags.childCount <= 0) {
                // Tags go in a fixed order: weight, class name, cargo name, truck class. Each is
                // added only when its field is non-empty, so a missing field leaves no gap.
                for (i in 0..4) {
                    when (i) {
                        0 -> {// 加载货物重量
                            if (!item.base_info?.sg_weight.isNullOrEmpty()) {
                                // Passing the row as parent with attachToRoot false gives the tag
                                // LinearLayout layout params but leaves the actual add to addView
                                // below.
                                val weightTextView = LayoutInflater.from(llTags.context)
                                    .inflate(
                                        R.layout.item_tag_text,
                                        holder.getView(R.id.ll_tags),
                                        false
                                    ) as TextView
                                // A weight of "30" shows as "30吨".
                                weightTextView.text = "${item.base_info?.sg_weight}吨"
                                llTags.addView(weightTextView)
                            }
                        }
                        1 -> {// 加载危险级别标签
                            if (!item.base_info?.sg_class_name.isNullOrEmpty()) {
                                val dangerousLevelTextView = LayoutInflater.from(llTags.context)
                                    .inflate(
                                        R.layout.item_tag_text,
                                        holder.getView(R.id.ll_tags),
                                        false
                                    ) as TextView
                                dangerousLevelTextView.text =
                                    item.base_info?.sg_class_name.toString()
                                llTags.addView(dangerousLevelTextView)
                            }
                        }

                        2 -> {// 加载货物类别
                            if (!item.base_info?.sg_name.isNullOrEmpty()
                            ) {
                                val categoryTextView = LayoutInflater.from(llTags.context)
                                    .inflate(
                                        R.layout.item_tag_text,
                                        holder.getView(R.id.ll_tags),
                                        false
                                    ) as TextView
                                categoryTextView.text = item.base_info?.sg_name.toString()
                                llTags.addView(categoryTextView)
                            }
                        }

                        3 -> {// 加载所需车长
                            if (!item.base_info?.truck_class_name.isNullOrEmpty()) {
                                val carLengthTextView = LayoutInflater.from(llTags.context)
                                    .inflate(
                                        R.layout.item_tag_text,
                                        holder.getView(R.id.ll_tags),
                                        false
                                    ) as TextView
                                carLengthTextView.text =
                                    item.base_info?.truck_class_name.toString()
                                llTags.addView(carLengthTextView)
                            }
                        }
                    }
                }
            }
            // Nothing in this adapter changes chick, so the icon only reflects a new value when
            // the item is bound again.
            if (item.chick) {
                holder.setImageResource(R.id.iv_chick, R.mipmap.ic_cb_yes_settled)
            } else {
                holder.setImageResource(R.id.iv_chick, R.mipmap.ic_cb_no_settled)
            }
        }
    }

    /**
     * With an empty list the base class decides the type. Otherwise the position itself is the
     * type, so rows 0 and 1 never share a holder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data.isEmpty()) {
            super.getItemViewType(position)
        } else {
            position
        }
    }
}
