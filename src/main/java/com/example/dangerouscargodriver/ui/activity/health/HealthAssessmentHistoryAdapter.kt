/*
 * Binds each HealthAssessDetailModel to one history row, showing its creation time and name, while
 * the activity owns the data and click handling.
 */
package com.example.dangerouscargodriver.ui.activity.health

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.HealthAssessDetailModel

class HealthAssessmentHistoryAdapter : BaseQuickAdapter<HealthAssessDetailModel, BaseViewHolder>(R.layout.item_health_assessment_history) {
    /**
     * Runs once per bound row, and both setText calls chain on the same holder.
     */
    override fun convert(holder: BaseViewHolder, item: HealthAssessDetailModel) {
        holder.setText(R.id.tv_time,item.create_time)
            .setText(R.id.tv_name,item.name)
    }
}
