/*
 * Styles the shared title layout as a centred, plain, grey "no more" note that ends the list
 * ReleaseSuccessRender builds.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import android.graphics.Typeface
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R

/**
 * 没有更多了
 */
class NoMoreTitleBind(private val activity: ReleaseSuccessActivity) :
    (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        // When the layout has no tv_title, the safe call skips all styling.
        itemHolder.tv(R.id.tv_title)?.apply {
            text = "没有更多啦～"
            textSize = 14f
            // The activity is kept only as the Context for resolving this colour resource.
            setTextColor(ContextCompat.getColor(activity, R.color.c_999999))
            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT
        }
    }
}
