/*
 * A list row for a DslAdapter that holds a trailer plate, a trailer class and a weight as strings.
 * On each bind it hooks up the caller's click listeners and copies edits of the weight field back
 * into trailerWeight. It also fills the labels from these fields. The "update_trailer_on" and
 * "update_trailer_class" payloads rerun the plate and class text updates.
 */
package com.example.dangerouscargodriver.ui.activity.truck.add

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class ItemInformation : DslAdapterItem() {
    var trailerOn: String? = null
    var trailerClass: String? = null
    var trailerWeight: String? = null
    var tvTrailerOnClick: View.OnClickListener? = null
    var tvTrailerClassOnClick: View.OnClickListener? = null

    init {
        itemTag = "ItemInformation"
        itemLayoutId = R.layout.item_information
    }


    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.tv(R.id.tv_trailer_on)?.setOnClickListener(tvTrailerOnClick)
        itemHolder.tv(R.id.tv_trailer_class)?.setOnClickListener(tvTrailerClassOnClick)

        itemHolder.et(R.id.et_weight)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Storing the typed text lets a later rebind restore it into the field through the
            // setText below.
            override fun afterTextChanged(s: Editable?) {
                trailerWeight = s.toString()
            }
        })
        // The plate is split after its first character. For "X1234", tv_province becomes visible
        // and shows "X", and tv_trailer_on shows "1234". A one-character plate leaves
        // tv_trailer_on empty.
        if (trailerOn.dlcIsNotEmpty()) {
            itemHolder.tv(R.id.tv_province)?.apply {
                visible()
                text = trailerOn?.subSequence(0, 1)
            }
            itemHolder.tv(R.id.tv_trailer_on)?.text =
                trailerOn?.subSequence(1, trailerOn?.length ?: 1)
        }
        if (trailerClass.dlcIsNotEmpty()) {
            itemHolder.tv(R.id.tv_trailer_class)?.text = trailerClass
        }

        // The weight is written back only when it is non-empty, so an empty value leaves whatever
        // the field already shows.
        if (trailerWeight.dlcIsNotEmpty()) itemHolder.et(R.id.et_weight)?.setText(trailerWeight)

        //设置挂车车牌
        if (payloads.containsPayload("update_trailer_on")) {
            if (trailerOn.dlcIsNotEmpty()) {
                itemHolder.tv(R.id.tv_province)?.apply {
                    visible()
                    text = trailerOn?.subSequence(0, 1)
                }
                itemHolder.tv(R.id.tv_trailer_on)?.text =
                    trailerOn?.subSequence(1, trailerOn?.length ?: 1)
            }
        }

        //设置挂车车型
        if (payloads.containsPayload("update_trailer_class")) {
            itemHolder.tv(R.id.tv_trailer_class)?.text = trailerClass
        }
    }
}
