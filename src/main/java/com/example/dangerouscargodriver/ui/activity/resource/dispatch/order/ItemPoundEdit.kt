/*
 * Adapter item for editing one weigh slip: it shows a photo, fills the gross and tare fields from
 * the server record and writes a net weight line. Before binding, the owner supplies one
 * TextWatcher and a photo click callback. The watcher is detached while the fields are filled, so
 * filling them does not look like typing. A bind carrying the update_image payload only reloads
 * the photo. netWeight is public and can be called again with the same holder to refresh the net
 * line.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import android.text.TextWatcher
import android.view.View
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.bumptech.glide.Glide
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.ReceiptModel

/**
 * 修改磅单的一项（装货磅单或卸货磅单）：磅单照片、毛重、皮重，净重随输入算出
 */
class ItemPoundEdit : DslAdapterItem() {

    var title: String? = null

    //服务器上的这张磅单
    var data: ReceiptModel? = null

    //磅单照片（换过的是新上传的）
    var imagePart: String? = null

    /**
     * The same watcher instance is attached to both weight fields.
     */
    private var watcher: TextWatcher? = null
    private var upImage: ((View) -> Unit)? = null

    init {
        itemLayoutId = R.layout.item_pound_edit
    }

    fun setTextAddTextWatcher(watcher: TextWatcher) {
        this.watcher = watcher
    }

    fun setUpImage(click: (View) -> Unit) {
        upImage = click
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.img(R.id.iv_image)?.let { Glide.with(it).load(imagePart).placeholder(R.drawable.ic_photo_add).into(it) }
        // The photo is loaded above this check, so an update_image bind still refreshes it; the
        // bind then stops here and leaves the title, the listeners and the typed weights
        // untouched.
        if (payloads.containsPayload("update_image")) return
        itemHolder.tv(R.id.tv_title)?.text = title
        itemHolder.img(R.id.iv_image)?.setOnClickListener { upImage?.invoke(it) }
        listOf(R.id.et_gross_weight, R.id.et_tare).forEach { id ->
            itemHolder.et(id)?.apply {
                // Removing the watcher first keeps a rebind from stacking it twice, and keeps the
                // setText below from firing it.
                watcher?.let { removeTextChangedListener(it) }
                // Only an empty field gets the server value, so a rebind keeps what the user
                // typed.
                if (text.isNullOrEmpty()) setText(if (id == R.id.et_gross_weight) data?.gross_weight else data?.tare_weight)
                watcher?.let { addTextChangedListener(it) }
            }
        }
        netWeight(itemHolder)
    }

    /**
     * 净重 = 毛重 - 皮重
     */
    fun netWeight(itemHolder: DslViewHolder) {
        // Empty or non-numeric text, or a missing view, gives null.
        val gross = itemHolder.et(R.id.et_gross_weight)?.text.toString().toBigDecimalOrNull()
        val tare = itemHolder.et(R.id.et_tare)?.text.toString().toBigDecimalOrNull()
        // Example: gross 35.50 and tare 12.5 give 23.00, which is stripped to 23. If either field
        // does not parse, the server unload_weight is shown instead, or "-" when that is null.
        itemHolder.tv(R.id.tv_net)?.text = if (gross != null && tare != null) {
            "净重 ${gross.subtract(tare).stripTrailingZeros().toPlainString()}吨"
        } else {
            "净重 ${data?.unload_weight ?: "-"}吨"
        }
    }
}
