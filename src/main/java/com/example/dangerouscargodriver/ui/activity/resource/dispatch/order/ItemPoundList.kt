/*
 * Adapter item for one unload weigh-slip row: index label, optional truck number, photo and weight
 * field. The owning page sets model, imageUrl, truckNo and the three click callbacks. It then
 * rebinds fully, or with the update_image or update_truck_no payload to refresh only that part.
 * The typed weight is kept in the item's private weight field, not in the recycled view. A
 * WeightWatcher kept in the EditText's tag copies edits into that field, and the tag lets the next
 * bind remove the old watcher, whichever item it belonged to.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.bumptech.glide.Glide
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.ReceiptModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible

/**
 * 卸货磅单的一行：车牌号、磅单照片、卸货重量，右上角删除本行。
 * isOwn 为 true（自有车订单）时不填车牌号。
 */
class ItemPoundList(private val isOwn: Boolean) : DslAdapterItem() {

    //服务器已有的磅单记录（重新上传时带出原重量）
    var model: ReceiptModel? = null

    //磅单照片地址（上传成功后的）
    var imageUrl: String? = null

    //车牌号
    var truckNo: String? = null

    //删除本行
    var ivSubtractClick: ((View) -> Unit)? = null

    //上传/更换磅单照片
    var ivUpdateClick: ((View) -> Unit)? = null

    //填写车牌号
    var tvTruckNoClick: ((View) -> Unit)? = null

    //输入中的卸货重量，复用的 holder 重新绑定时填回
    private var weight: String? = null

    init {
        itemTag = "ItemPoundList"
        itemLayoutId = R.layout.item_pound_list
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        // A payload bind refreshes one view and returns, leaving the listeners and the weight
        // field alone; update_image wins if both payloads are present.
        if (payloads.containsPayload("update_image")) {
            showImage(itemHolder)
            return
        }
        if (payloads.containsPayload("update_truck_no")) {
            itemHolder.tv(R.id.tv_truck_no)?.text = truckNo
            return
        }

        // The index is 1-based from the adapter position, so position 0 reads 磅单1. Labels of later
        // rows change only when those rows are fully rebound.
        itemHolder.tv(R.id.tv_index)?.text = "磅单${itemPosition + 1}"
        itemHolder.img(R.id.iv_subtract)?.setOnClickListener { ivSubtractClick?.invoke(it) }
        itemHolder.img(R.id.iv_update)?.setOnClickListener { ivUpdateClick?.invoke(it) }

        //自有车不填车牌号
        if (isOwn) {
            itemHolder.view(R.id.ll_truck_no)?.gone()
        } else {
            itemHolder.view(R.id.ll_truck_no)?.visible()
            itemHolder.tv(R.id.tv_truck_no)?.apply {
                text = truckNo
                setOnClickListener { tvTruckNoClick?.invoke(it) }
            }
        }

        showImage(itemHolder)

        //第一次显示时带出服务器记录的重量
        if (weight == null) weight = model?.unload_weight ?: ""
        // weight is null only before the first full bind, so the server unload_weight (or empty)
        // is loaded once and later binds reuse the typed value. The old watcher is removed before
        // setText, so restoring this item's weight is not written into the item that last owned
        // this holder.
        itemHolder.et(R.id.et_weight)?.let { et ->
            (et.tag as? TextWatcher)?.let { et.removeTextChangedListener(it) }
            if (et.text.toString() != weight) et.setText(weight)
            val watcher = WeightWatcher(et)
            // The tag marks the current watcher so the next bind can find and remove it.
            et.tag = watcher
            et.addTextChangedListener(watcher)
        }
    }

    /**
     * A null or empty url shows the add-photo icon directly, without going through Glide.
     */
    private fun showImage(itemHolder: DslViewHolder) {
        val image = itemHolder.img(R.id.iv_update) ?: return
        if (imageUrl.isNullOrEmpty()) {
            image.setImageResource(R.drawable.ic_photo_add)
        } else {
            Glide.with(itemHolder.context).load(imageUrl).placeholder(R.drawable.ic_photo_add).into(image)
        }
    }

    private inner class WeightWatcher(private val et: EditText) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // Only the watcher currently held in the tag writes; a stale one still attached
            // changes nothing.
            if (et.tag === this) weight = s?.toString()
        }
    }
}
