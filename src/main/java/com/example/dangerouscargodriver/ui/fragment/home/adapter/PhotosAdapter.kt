/*
 * Loads each URL string of the list into the row's photo view with Coil.
 */
package com.example.dangerouscargodriver.ui.fragment.home.adapter

import android.widget.ImageView

import coil.load

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R

class PhotosAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_photos) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<ImageView>(R.id.iv_photo).load(item)
    }
}
