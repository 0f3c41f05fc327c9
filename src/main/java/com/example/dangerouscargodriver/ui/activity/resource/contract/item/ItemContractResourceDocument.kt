/*
 * Dsladapter row that shows the waybill image and forwards image taps to `uploadImage`. After an
 * upload, the owner sets `image` and re-binds the row.
 */
package com.example.dangerouscargodriver.ui.activity.resource.contract.item

import android.content.Context
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.bumptech.glide.Glide
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.UploadFile

/**
 * 合同派单的运货单图片与备注：点图片去上传
 */
class ItemContractResourceDocument(private val context: Context) : DslAdapterItem() {

    var image: UploadFile? = null
    var uploadImage: (() -> Unit)? = null

    init {
        itemLayoutId = R.layout.item_contract_resource_document
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.click(R.id.iv_image) { uploadImage?.invoke() }
        // Glide is given `image?.path`, which is null until an upload is set, and the rounded
        // placeholder shows in that case.
        itemHolder.img(R.id.iv_image)?.let { Glide.with(context).load(image?.path).placeholder(R.drawable.bg_log_rounded_f3f3f3_8).into(it) }
    }
}
