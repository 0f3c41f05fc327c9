/*
 * Configures the recruitment title row of the company details list. On bind it sets the heading
 * text and makes the "see all" link open CompanyRecruitActivity, passing the portal's company id
 * under "co_id". If company_info is null, that id is null too.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import com.angcyo.dsladapter.DslAdapterItem
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.bean.CompanyPortalInfo

internal class RecruitItemConfig(private val companyActivity: CompanyNewDetailsActivity, private val portalInfo: CompanyPortalInfo) : (DslAdapterItem) -> Unit{

    override fun invoke(recruitItem: DslAdapterItem) {
        recruitItem.itemBindOverride = { itemHolder, _, _, _ ->
            itemHolder.tv(com.example.dangerouscargodriver.R.id.tv_title)?.text = "企业招聘"
            itemHolder.tv(com.example.dangerouscargodriver.R.id.tv_all)?.setOnClickListener {
                companyActivity.startActivity(
                    Intent(
                        companyActivity,
                        CompanyRecruitActivity::class.java
                    ).putExtra("co_id", portalInfo.company_info?.co_id)
                )
            }

            recruitItem.itemTopInsert = SizeUtils.dp2px(15f)
            recruitItem.itemLeftInsert = SizeUtils.dp2px(15f)
            recruitItem.itemBottomInsert = SizeUtils.dp2px(15f)
        }
    }
}
