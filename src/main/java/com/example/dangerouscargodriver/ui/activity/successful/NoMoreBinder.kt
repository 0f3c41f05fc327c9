/*
 * Binds the end-of-list footer row: it puts a fixed message in tv_title and styles it as 14sp grey
 * text, centred, in the default typeface.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import android.graphics.Typeface
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R

class NoMoreBinder(private val activity: ReleaseSuccessActivity) : Function4<DslViewHolder, Int, DslAdapterItem, List<Any?>, Unit> {

    override fun invoke(
        itemHolder: DslViewHolder,
        position: Int,
        item: DslAdapterItem,
        payloads: List<Any?>
    ) {
        // Every style property is set on each bind, so the footer never keeps a size, colour,
        // gravity or typeface from the layout or from a recycled view.
        itemHolder.tv(R.id.tv_title)?.apply {
            text = "没有更多啦～"
            textSize = 14f
            setTextColor(ContextCompat.getColor(activity, R.color.c_999999))
            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT
        }
    }
}
