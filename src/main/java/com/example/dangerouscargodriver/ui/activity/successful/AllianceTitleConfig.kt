/*
 * Installs AllianceTitleBinder, passing the item itself. As an object, this one configurer serves
 * every title item.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapterItem

/**
 * 入驻联盟企业 title：文字和边距由 AllianceTitleBinder 绑定时设置
 */
object AllianceTitleConfig : Function1<DslAdapterItem, Unit> {

    override fun invoke(dslItem: DslAdapterItem) {
        dslItem.itemBindOverride = AllianceTitleBinder(dslItem)
    }
}
