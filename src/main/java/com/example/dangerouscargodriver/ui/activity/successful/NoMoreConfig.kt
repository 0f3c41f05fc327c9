/*
 * Installs NoMoreBinder, built with the page, for binding and adds a 10 dp top gap, converted to
 * pixels when the item is configured.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapterItem
import com.blankj.utilcode.util.SizeUtils

/**
 * 列表最后的“没有更多啦～”：NoMoreBinder 绑定，和上面的条目隔开 10dp
 */
class NoMoreConfig(private val activity: ReleaseSuccessActivity) : Function1<DslAdapterItem, Unit> {

    override fun invoke(dslItem: DslAdapterItem) {
        dslItem.itemBindOverride = NoMoreBinder(activity)
        dslItem.itemTopInsert = SizeUtils.dp2px(10f)
    }
}
