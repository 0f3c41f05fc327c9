/*
 * Gives a job-wanted item its bind and click handlers; ReleaseSuccessRender applies it to each row
 * before setting itemData.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapterItem

object JobWantedItemConfig : (DslAdapterItem) -> Unit {
    override fun invoke(dslItem: DslAdapterItem) {
        dslItem.apply {
            itemBindOverride = JobWantedItemBind
            itemClick = JobWantedItemClick
        }
    }
}
