package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapterItem

/**
 * Gives each recruitment row the bind that shows its model and the no-op click handler.
 */
object RecruitItemConfig : Function1<DslAdapterItem, Unit> {

    override fun invoke(dslItem: DslAdapterItem) {
        dslItem.itemBindOverride = RecruitItemBindOverride
        dslItem.itemClick = RecruitItemClickNoop
    }
}
