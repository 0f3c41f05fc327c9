/*
 * An item config that, when applied to a DslAdapterItem, replaces its binding with an
 * OptimalTitleBinder built on that same item.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapterItem

/**
 * 同城优质求职者推荐 title：文字和边距由 OptimalTitleBinder 绑定时设置
 */
object SuccessTitleItemConfig : Function1<DslAdapterItem, Unit> {

    override fun invoke(dslItem: DslAdapterItem) {
        dslItem.itemBindOverride = OptimalTitleBinder(dslItem)
    }
}
