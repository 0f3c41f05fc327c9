/*
 * Fills the adapter from a CarCorporationModel in a fixed order: a recruitment heading with one
 * row per job, then an alliance heading with one row per member, then a closing footer row. It
 * then tells the activity's itemReleaseSuccess whether both lists were empty. Last, it sets the
 * adapter status to none.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.CarCorporationModel

class CarCorporationRender(private val model: CarCorporationModel, private val activity: ReleaseSuccessActivity) : Function1<DslAdapter, Unit> {

    override fun invoke(render: DslAdapter) {
        if (model.mRecruitModelList.dlcIsNotEmpty()) {
            render.dslItem(R.layout.item_title_successful_sg, RecruitTitleConfig)
            // Each element adds one row that carries the element as item data.
            model.mRecruitModelList!!.forEach {
                render.dslItem(R.layout.item_recruitment) {
                    RecruitItemConfig(this)
                    itemData = it
                }
            }
        }
        if (model.allianceMemberModelList.dlcIsNotEmpty()) {
            render.dslItem(R.layout.item_title_successful_alliance, AllianceTitleConfig)
            model.allianceMemberModelList!!.forEach {
                // Each member row gets its own config built from that member and the activity,
                // unlike recruitment rows, which share one config object.
                render.dslItem(R.layout.item_successful_alliance, AllianceMemberConfig(it, activity))
            }
        }
        // The footer is added once, after both sections, when at least one list has content.
        if (model.mRecruitModelList.dlcIsNotEmpty() || model.allianceMemberModelList.dlcIsNotEmpty()) {
            render.dslItem(R.layout.item_title, NoMoreConfig(activity))
        }
        if (model.mRecruitModelList.dlcIsEmpty() && model.allianceMemberModelList.dlcIsEmpty()) {
            // "data_is_empty" is sent only when both lists are empty; any content at all sends
            // "data_is_normal".
            activity.itemReleaseSuccess.updateAdapterItem("data_is_empty")
        } else {
            activity.itemReleaseSuccess.updateAdapterItem("data_is_normal")
        }
        render.setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
    }
}
