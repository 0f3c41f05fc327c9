/*
 * Binds HealthAssessAdvice entries to item_health_advice rows, putting each entry's title and
 * content into its two text views.
 */
package com.example.dangerouscargodriver.ui.activity.health.item

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.HealthAssessAdvice

class HealthAssessmentAdviceAdapter : BaseQuickAdapter<HealthAssessAdvice,BaseViewHolder>(R.layout.item_health_advice) {
    /**
     * Runs for each row as it is bound, reading only the item and keeping no state of its own.
     */
    override fun convert(holder: BaseViewHolder, item: HealthAssessAdvice) {
        holder.setText(R.id.tv_title,item.title)
            .setText(R.id.tv_content,item.content)
    }
}
