/*
 * Styles the shared title row as a centred grey 14 sp end-of-list footer and gives it a 10 dp top
 * inset.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import android.graphics.Typeface
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R

//暂无更多
class NoMoreBindOverride(private val adapterItem: DslAdapterItem, private val activity: EnterSuccessfulActivity) : (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(itemHolder: DslViewHolder, p1: Int, p2: DslAdapterItem, p3: List<Any>) {
        itemHolder.tv(R.id.tv_title)?.apply {
            text = "没有更多啦～"
            textSize = 14F
            setTextColor(ContextCompat.getColor(activity, R.color.c_999999))
            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT
        }
        // The inset goes on the item captured at construction, which the activity passes as the
        // same item this override is attached to.
        adapterItem.itemTopInsert = SizeUtils.dp2px(10F)
    }


}
