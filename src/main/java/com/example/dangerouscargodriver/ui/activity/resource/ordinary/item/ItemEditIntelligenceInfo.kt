/*
 * Edits the cargo fields of one recognised listing in place. The name and weight inputs write back
 * into the shared InfoX as the user types. The class and truck fields only display InfoX values
 * and pass taps to owner callbacks.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary.item

import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.InfoX

/**
 * 智能托运编辑：货物名称、货物类别、重量（吨）与所需车型；名称和重量边输边写回 InfoX
 */
class ItemEditIntelligenceInfo : DslAdapterItem() {

    init {
        itemLayoutId = R.layout.item_edit_intelligence_info
    }

    private var infoX: InfoX? = null
    private var sgClassClick: (() -> Unit)? = null
    private var carClassClick: (() -> Unit)? = null

    fun setInfoX(infoX: InfoX) {
        this.infoX = infoX
    }

    fun setTvSgClassClick(click: () -> Unit) {
        sgClassClick = click
    }

    fun setTvCarClassClick(click: () -> Unit) {
        carClassClick = click
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // Text is reset only on full binds, so a payload bind leaves the typed text and cursor
        // untouched.
        if (payloads.isEmpty()) {
            itemHolder.et(R.id.et_sg_name)?.bind(infoX?.sg_name) { infoX?.sg_name = it }
            itemHolder.et(R.id.et_heft)?.bind(infoX?.heft) { infoX?.heft = it }
        }
        itemHolder.tv(R.id.tv_sg_class)?.apply {
            text = infoX?.core_attr?.name
            setOnClickListener { sgClassClick?.invoke() }
        }
        itemHolder.tv(R.id.tv_car_class)?.apply {
            text = infoX?.truck_class?.joinToString(",") { it.class_name ?: "" }
            setOnClickListener { carClassClick?.invoke() }
        }
    }

    /**
     * Fills the field and attaches a write-back watcher at most once per EditText. The tag marks
     * the view as already wired.
     */
    private fun EditText.bind(value: String?, write: (String) -> Unit) {
        setText(value)
        if (tag == null) {
            tag = "bound"
            // The watcher also fires on the setText of later full binds, writing the same value
            // back.
            doAfterTextChanged { write(it.toString()) }
        }
    }
}
