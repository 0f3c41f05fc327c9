/*
 * Edits a parking-lot entry: a space count held to 1..999 with minus and plus buttons, and a price
 * field held to 1..9999 by InputFilterMinMax. The editParkingSpaceCount and editParkingSpacePrice
 * fields are pushed into the inputs only when the item is rebound with the "update_data" payload.
 * The owner therefore sets those fields first and then notifies with that payload.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.edit.InputFilterMinMax
import kotlin.ranges.IntRange

class ParkingLotItem() : DslAdapterItem() {

    var editParkingSpaceCount: Int? = null
    var editParkingSpacePrice: Int? = null

    init {
        itemTag = "PublishingServiceActivity_tow"
        itemLayoutId = R.layout.item_parking_lot
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        itemHolder.et(R.id.et_number)?.let {
            it.filters = arrayOf<InputFilter>(InputFilterMinMax(1, 999))
            // Leaving the count field hides the soft keyboard, using the field's own window token.
            it.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    //失去焦点
                    val imm =
                        itemHolder.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(it.windowToken, 0)
                }
            }
        }

        itemHolder.tv(R.id.tv_subtraction)?.let {
            it.setOnClickListener {
                // Focus is cleared first so the keyboard closes before the text is replaced.
                itemHolder.et(R.id.et_number)?.clearFocus()
                val range = IntRange(2, 999)
                // Only values 2..999 are decremented, so the count never drops below 1: "5"
                // becomes "4", while "1", empty or non-numeric text is reset to "1". The range
                // check has already shown the parse is non-null, so the !! below cannot throw.
                if (itemHolder.et(R.id.et_number)?.text.toString()
                        .toIntOrNull() in range
                ) {
                    itemHolder.et(R.id.et_number)?.let {
                        it.setText((itemHolder.et(R.id.et_number)?.text.toString()
                            .toIntOrNull()!! - 1).toString())
                    }
                } else {
                    itemHolder.et(R.id.et_number)?.setText("1")
                }

            }
        }


        itemHolder.tv(R.id.tv_addition)?.let {
            it.setOnClickListener {
                itemHolder.et(R.id.et_number)?.clearFocus()
                val range = IntRange(1, 998)
                // Values 1..998 are incremented, so "998" becomes "999", and anything outside that
                // range, including empty text, is set to "1".
                if (itemHolder.et(R.id.et_number)?.text.toString()
                        .toIntOrNull() in range
                ) {
                    itemHolder.et(R.id.et_number)?.let {
                        it.setText((itemHolder.et(R.id.et_number)?.text.toString()
                            .toIntOrNull()!! + 1).toString())
                    }
                } else {
                    itemHolder.et(R.id.et_number)?.setText("1")
                }

            }
        }



        itemHolder.tv(R.id.et_money)?.let {
            it.filters = arrayOf<InputFilter>(InputFilterMinMax(1, 9999))
        }

        // Adds 10dp of space below this item.
        itemBottomInsert = SizeUtils.dp2px(10f)

        if (payloads.containsPayload("update_data")) {
            itemHolder.et(R.id.et_number)?.let {
                it.setText(editParkingSpaceCount.toString())
            }
            itemHolder.et(R.id.et_money)?.let {
                it.setText(editParkingSpacePrice.toString())
            }
        }
    }
}
