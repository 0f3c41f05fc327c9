/*
 * Binds one entry of a handling-record timeline: its time, operation text, optional reason and
 * optional receipt. The row's layoutPosition picks its style. Position 0 uses color_FF7F2F and has
 * the top of the connector view lin anchored to the top of view_circle. Position itemCount - 1
 * uses color_333333 and has the bottom of lin anchored to the bottom of view_circle. Every other
 * row has the bottom of lin anchored to the parent. Rows are recycled, so each branch sets the
 * text colour, the marker background and one constraint again on every bind.
 */
package com.example.dangerouscargodriver.adapter

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.HandleRecord
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.utils.dlcIsEmpty

class OrderNewRecordAdapter :
    BaseQuickAdapter<HandleRecord, BaseViewHolder>(R.layout.item_new_order_record) {
    override fun convert(holder: BaseViewHolder, item: HandleRecord) {

        // The reason gets a 理由: prefix, and it is hidden when empty, as is the receipt.
        holder
            .setText(R.id.tv_time, item.time)
            .setText(R.id.tv_operation, item.desc)
            .setText(R.id.tv_reason, "理由:" + item.reason)
            .setGone(R.id.tv_reason, item.reason.dlcIsEmpty())
            .setGone(R.id.tv_receipt, item.receipt.dlcIsEmpty())

        // Debug log of this row's layout position and the adapter's item count.
        logd("HIT ${holder.layoutPosition} 当前Item的下标--------${itemCount}和所有的长度")

        // when takes the first branch that matches, so with a single item, position 0 also equals
        // itemCount - 1 and that row gets the first-row style.
        when (holder.layoutPosition){
//            进行中
            0->{
                holder.setTextColorRes(R.id.tv_operation, R.color.color_FF7F2F)
                    .setBackgroundResource(R.id.view_circle, R.drawable.bg_circle_ff7f2f)
                val lin: View = holder.getView(R.id.lin)
                val cl_main = holder.getView<ConstraintLayout>(R.id.cl_main)
                // clone copies cl_main's current constraints, lin's TOP anchor is cleared and
                // reattached to the top of view_circle, and applyTo writes the set back to the
                // layout.
                val set = ConstraintSet()
                set.clone(cl_main)
                set.clear(R.id.lin, ConstraintSet.TOP)
                set.connect(R.id.lin, ConstraintSet.TOP, R.id.view_circle, ConstraintSet.TOP)
                set.applyTo(cl_main)
            }
//            终点
            itemCount-1->{
                holder.setTextColorRes(R.id.tv_operation, R.color.color_333333)
                    .setBackgroundResource(R.id.view_circle, R.drawable.bg_circle_lin_ff7f2f)
                val lin: View = holder.getView(R.id.lin)
                val layoutParams: ViewGroup.LayoutParams = lin.layoutParams
                val params: ConstraintLayout.LayoutParams = layoutParams as ConstraintLayout.LayoutParams
                val topToTop: Int = params.topToTop
                lin.setLayoutParams(params)
                val cl_main = holder.getView<ConstraintLayout>(R.id.cl_main)
                // For the last row, lin's BOTTOM anchor is moved onto the bottom of view_circle
                // instead.
                val set = ConstraintSet()
                set.clone(cl_main)
                set.clear(R.id.lin, ConstraintSet.BOTTOM)
                set.connect(R.id.lin, ConstraintSet.BOTTOM, R.id.view_circle, ConstraintSet.BOTTOM)
                set.applyTo(cl_main)
            }
//            中间
            else ->{
                holder.setTextColorRes(R.id.tv_operation, R.color.color_333333)
                    .setBackgroundResource(R.id.view_circle, R.drawable.bg_circle_lin_ff7f2f)
                val lin: View = holder.getView(R.id.lin)
                val layoutParams: ViewGroup.LayoutParams = lin.layoutParams
                val params: ConstraintLayout.LayoutParams = layoutParams as ConstraintLayout.LayoutParams
                val topToTop: Int = params.topToTop
                lin.setLayoutParams(params)
                val cl_main = holder.getView<ConstraintLayout>(R.id.cl_main)
                // Middle rows attach the bottom of lin to the parent's bottom.
                val set = ConstraintSet()
                set.clone(cl_main)
                set.clear(R.id.lin, ConstraintSet.BOTTOM)
                set.connect(R.id.lin, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                set.applyTo(cl_main)
            }
        }
    }
}
