/*
 * Binds a grid of photo slots in which an empty string stands for the add-photo slot.
 */
package com.example.dangerouscargodriver.ui.fragment.home.adapter

import android.widget.ImageView

import coil.load

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class PhotosTwoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_photos_two) {
	override fun convert(holder: BaseViewHolder, item: String) {
		// A non-empty URL shows the photo and its delete button and hides the add button. An empty
		// string shows only the add button.
		if (item.dlcIsNotEmpty()) {
			holder.getView<ImageView>(R.id.iv_photo).load(item)
			holder.setGone(R.id.iv_add_photos, true)?.setGone(R.id.iv_delete, false)
				?.setGone(R.id.iv_photo, false)
		} else {
			holder.setGone(R.id.iv_add_photos, false)?.setGone(R.id.iv_delete, true)
				?.setGone(R.id.iv_photo, true)
		}
	}
}
