/*
 * Installs SameCityRecommendBinder, passing the item itself. This one shared object configures
 * every recruit title item.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapterItem

/**
 * 同城招聘信息推荐 title：文字和边距由 SameCityRecommendBinder 绑定时设置
 */
object RecruitTitleConfig : Function1<DslAdapterItem, Unit> {

    override fun invoke(dslItem: DslAdapterItem) {
        dslItem.itemBindOverride = SameCityRecommendBinder(dslItem)
    }
}
