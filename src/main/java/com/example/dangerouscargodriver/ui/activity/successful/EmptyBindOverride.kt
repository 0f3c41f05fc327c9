/*
 * Binds the empty-state row, which the activity adds when neither the goods list nor the alliance
 * list has entries, and wires its publish button to open the first step of publishing a resource.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import android.content.Intent
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.PublishResourceStepOneNewActivity

//空布局
class EmptyBindOverride(private val activity: EnterSuccessfulActivity) : (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(itemHolder: DslViewHolder, p1: Int, p2: DslAdapterItem, list: List<Any>) {
        itemHolder.tv(R.id.tv_publish)?.apply {
            // Set on each bind, replacing any earlier listener on the reused view.
            setOnClickListener {
                activity.startActivity(Intent(activity, PublishResourceStepOneNewActivity::class.java))
            }
        }

    }
}
