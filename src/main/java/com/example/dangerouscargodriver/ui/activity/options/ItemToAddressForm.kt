/*
 * Renders a route form row with two slots. The start-city slot holds either one removable city
 * chip or an add button. The end-city slot holds up to three removable chips, plus an add button
 * while there are fewer than three. Callers set toCity and cityName, or fill reachArrayList, then
 * request a refresh with the "update_toCity" or "update_reachCity" payload, and onItemBind
 * rebuilds only the matching slot. Tapping a chip clears its data and requests the same payload
 * again, so the slot redraws itself. The add buttons only forward taps to openAddress and
 * openReachAddress.
 */
package com.example.dangerouscargodriver.ui.activity.options

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.angcyo.dsladapter.inflate
import com.angcyo.dsladapter.setBgDrawable
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.address.AddressBean
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.view.addressselector.dp2px

class ItemToAddressForm(var context: Context) : DslAdapterItem() {
    init {
        itemTag = "ItemToAddressForm"
        itemLayoutId = R.layout.item_to_address_form
    }
    /**
     * Read on every bind when the add buttons are created, so a listener assigned later reaches
     * only buttons built after that.
     */
    var openAddress: View.OnClickListener? = null
    var openReachAddress: View.OnClickListener? = null
    /**
     * A non-null value marks the start slot as filled, and cityName supplies the chip text.
     */
    var toCity:String? = null
    var cityName:String? = null
    var reachArrayList = arrayListOf<AddressBean>()
    /**
     * Ensures the initial add buttons are inserted only on the first bind, so later binds don't
     * stack extra buttons into the slots.
     */
    var isFirstBind = true

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        // New button views are built on every bind, but only the ones added to a slot below are
        // shown.
        val startAddButton: View = TextView(context).apply {
            text = "+ 添加"
            id = R.id.tv_add
            textSize = 15f
            setBgDrawable(
                this, ContextCompat.getDrawable(
                    context,
                    R.drawable.bg_log_rounded_f7f7f7_10
                )
            )
            setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.c_666666
                )
            )
            setPadding(dp2px(this, 10f), dp2px(this, 7f), dp2px(this, 10f), dp2px(this, 7f))
            setOnClickListener(openAddress)
        }
        val endAddButton: View = TextView(context).apply {
            text = "+ 添加"
            id = R.id.tv_add
            textSize = 15f
            setBgDrawable(
                this, ContextCompat.getDrawable(
                    context,
                    R.drawable.bg_log_rounded_f7f7f7_10
                )
            )
            setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.c_666666
                )
            )
            setPadding(dp2px(this, 10f), dp2px(this, 7f), dp2px(this, 10f), dp2px(this, 7f))
            setOnClickListener(openReachAddress)
        }
        if (isFirstBind){
            logd("两个为0添加+++++++++++++++++++++")
            itemHolder.v<LinearLayout>(R.id.ll_start_city)?.addView(startAddButton)
            itemHolder.v<LinearLayout>(R.id.ll_end_city)?.addView(endAddButton)
            isFirstBind = false
        }

        // Only one slot is rebuilt per bind; if both payloads arrive together, the start slot is
        // rebuilt and the end slot keeps its current views.
        if (containsPayload(payloads, "update_toCity")) {
            logd("update_toCity  刷新+++++++++++++++++++++")
            itemHolder.v<LinearLayout>(R.id.ll_start_city)?.let { ll_start_city ->
                ll_start_city.removeAllViews()
                if (toCity == null){
                    ll_start_city.addView(startAddButton)
                }else{
                    val layout = inflate(ll_start_city, R.layout.item_city_del, false)
                    layout.findViewById<TextView>(R.id.tv_city).text = cityName
                    // Tapping the chip clears the start city and triggers a payload rebuild, which
                    // then puts the add button back.
                    layout.setOnClickListener {
                        itemHolder.v<LinearLayout>(R.id.ll_start_city)?.removeView(layout)
                        toCity = null
                        cityName = null
                        updateAdapterItem("update_toCity")
                    }
                    ll_start_city.addView(layout)
                }
            }
        } else if (containsPayload(payloads, "update_reachCity")) {
            logd("update_reachCity  刷新+++++++++++++++++++++")
            itemHolder.v<LinearLayout>(R.id.ll_end_city)?.let { ll_end_city ->
                ll_end_city.removeAllViews()
                // One chip per destination in list order; for example, two entries give two chips
                // followed by the add button.
                reachArrayList.forEach { reachStr ->
                    val layout = inflate(ll_end_city, R.layout.item_city_del, false)
                    layout.findViewById<TextView>(R.id.tv_city).text = reachStr.name
                    layout.setOnClickListener {
                        itemHolder.v<LinearLayout>(R.id.ll_start_city)?.removeView(layout)
                        reachArrayList.remove(reachStr)
                        updateAdapterItem("update_reachCity")
                    }
                    ll_end_city.addView(layout)
                }
                // At most three destination cities
                if (reachArrayList.size < 3){
                    // With three entries the add button is left out, so no further destination can
                    // be picked here.
                    itemHolder.v<LinearLayout>(R.id.ll_end_city)?.addView(endAddButton)
                }
            }
        }
    }
}
