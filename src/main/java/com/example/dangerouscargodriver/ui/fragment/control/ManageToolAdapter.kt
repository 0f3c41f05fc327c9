/*
 * Fills each management-tool cell with its title, an icon loaded through Glide with full disk
 * caching, and an optional corner badge.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.ManageToolModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class ManageToolAdapter : BaseQuickAdapter<ManageToolModel, BaseViewHolder>(R.layout.item_manage_tool){

    override fun convert(holder: BaseViewHolder, item: ManageToolModel) {
        holder.setText(R.id.tv_name,item.title )
        Glide.with(context)
            .load(item.icon)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.getView<ImageView>(R.id.iv_icon) )
        // The text mark corner_mark_str takes priority; otherwise a numeric corner_mark above zero
        // is shown, so "3" shows "3" while "0", null or non-numeric text hides the badge.
        if (item.corner_mark_str.dlcIsNotEmpty()){
            holder.setGone(R.id.tv_mark,false)
            holder.setText(R.id.tv_mark,item.corner_mark_str?:"")
        }else if(item.corner_mark?.toIntOrNull()?:0>0){
            holder.setGone(R.id.tv_mark,false)
            holder.setText(R.id.tv_mark,item.corner_mark?:"")
        }else{
            holder.setGone(R.id.tv_mark,true)
        }



    }

}
