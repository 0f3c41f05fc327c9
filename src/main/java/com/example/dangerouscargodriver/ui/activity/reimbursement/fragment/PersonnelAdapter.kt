/*
 * Binds each Staff into an item_personne row that shows a name, an avatar loaded by Glide and a
 * status icon derived from handle_type.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement.fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.Staff

class PersonnelAdapter : BaseQuickAdapter<Staff, BaseViewHolder>(R.layout.item_personne) {
    override fun convert(holder: BaseViewHolder, item: Staff) {
        // Falls back to name when staff_name is null.
        holder.setText(R.id.tv_name, item.staff_name ?: item.name)
        Glide.with(context).load(item.head_pic).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.getView(R.id.iv_pic))
        // The icon shows only for a non-null handle_type other than 1; a value of 2 sets the
        // refuse image and 3 sets the pass image.
        holder.setVisible(R.id.iv_state, item.handle_type != null && item.handle_type != 1)
        when (item.handle_type) {
            2 -> {
                holder.setImageResource(R.id.iv_state, R.mipmap.ic_refuse)
            }
            3 -> {
                holder.setImageResource(R.id.iv_state, R.mipmap.ic_pass)
            }
        }
    }

}
