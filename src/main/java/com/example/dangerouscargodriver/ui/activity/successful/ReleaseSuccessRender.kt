/*
 * Builds the release-success list into a DslAdapter: a header, one job-wanted row per
 * RecruitModel, then an end-of-list note. It reports to the activity's itemReleaseSuccess whether
 * data was present, then clears the adapter status in both cases.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class ReleaseSuccessRender(
    private val items: ArrayList<RecruitModel>,
    private val activity: ReleaseSuccessActivity
) :
    (DslAdapter) -> Unit {
    override fun invoke(render: DslAdapter) {
        // An empty list adds no items at all, not even the header or end note.
        if (items.dlcIsNotEmpty()) {
            render.dslItem(R.layout.item_title_successful_sg, SuccessTitleItemConfig)

            for (item in items) {
                // Each row carries its own model as item data.
                render.dslItem(R.layout.item_job_wanted) {
                    JobWantedItemConfig(this)
                    itemData = item
                }
            }

            render.dslItem(R.layout.item_title) {
                itemBindOverride = NoMoreTitleBind(activity)
            }

            activity.itemReleaseSuccess.updateAdapterItem("data_is_normal")
        } else {
            activity.itemReleaseSuccess.updateAdapterItem("data_is_empty")
        }

        // Runs after either branch, so the status is cleared for empty data too.
        render.setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
    }
}
