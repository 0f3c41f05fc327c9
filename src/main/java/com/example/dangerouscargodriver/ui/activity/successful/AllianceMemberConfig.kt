/*
 * Configures a DslAdapterItem for one alliance member. invoke installs AllianceMemberBinder for
 * binding and AllianceMemberClickListener for clicks, both built from the same model and page.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapterItem
import com.example.dangerouscargodriver.bean.AllianceMemberModel

/**
 * 一条联盟企业：AllianceMemberBinder 绑定，点击打开企业详情
 */
class AllianceMemberConfig(private val model: AllianceMemberModel, private val activity: ReleaseSuccessActivity) : Function1<DslAdapterItem, Unit> {

    override fun invoke(dslItem: DslAdapterItem) {
        dslItem.itemBindOverride = AllianceMemberBinder(model, activity)
        dslItem.itemClick = AllianceMemberClickListener(activity, model)
    }
}
