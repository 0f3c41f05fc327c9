/*
 * Fills a DslAdapter with the whole company detail page, top to bottom, in a fixed order. First
 * come the activity's ready-made info and introduction items, then an optional claim button, the
 * facility sections, and the interaction title followed by its messages or an empty placeholder.
 * An optional recruitment block follows, then the travel title, map and surrounding facilities.
 * Item setups receive the activity and the portal info, so their clicks act on the activity. The
 * adapter status is set to none only after every item has been added.
 */
package com.example.dangerouscargodriver.ui.activity.company

import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.dslItem
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanyPortalInfo
import com.example.dangerouscargodriver.getAppViewModel
import com.example.dangerouscargodriver.ui.activity.company.item.EnterpriseRecruitmentItem
import com.example.dangerouscargodriver.ui.activity.company.item.ItemCompanyMap
import com.example.dangerouscargodriver.ui.activity.company.item.MessageBoardCompanyItem
import com.example.dangerouscargodriver.ui.activity.company.item.SurroundingFacilityItem
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 详情数据渲染
 * 对应 [CompanyNewDetailsActivity] 的 createObserver 中的渲染代码块
 */
class CompanyDetailsRender(
    private val activity: CompanyNewDetailsActivity,
    private val info: CompanyPortalInfo
) : (DslAdapter) -> Unit {

    /**
     * The activity must have built mEnterpriseInformationItem and mInformationItem before this
     * runs, because the !! calls throw if either is still null.
     */
    override fun invoke(render: DslAdapter) {
        //企业信息
        render.addLastItem(activity.mEnterpriseInformationItem!!)

        //企业背景/简介
        render.addLastItem(activity.mInformationItem!!)
        // 认领企业 仅 co_type 为 3 的企业显示该按钮
        if (info.company_info?.co_type == 3) {
            // The claim item needs three checks to pass: co_type 3, an accountType equal to the
            // string "1", and an auditId that dlcIsEmpty reports empty. If the user info is null,
            // accountType is null and nothing is added.
            val accountType = getAppViewModel().mUserInfo.value?.roleInfo?.accountType
            if (accountType == "1") {
                val auditId = getAppViewModel().mUserInfo.value?.settled?.auditId
                if (dlcIsEmpty(auditId)){
                    render.dslItem(
                        R.layout.item_claim_company,
                        CompanyDetailsItemSetup(info, activity)
                    )
                }
            }
        }
        //设施服务
        render.dslItem(
            R.layout.item_facility_service,
            CertificationItemSetup(info)
        )
        //设施服务内容
        render.dslItem(
            R.layout.item_facility_service,
            InvoiceItemConfig(activity, info)
        )
        //全部互动
        render.dslItem(
            R.layout.item_title_interaction_all,
            InteractionTitleItemConfig(activity, info)
        )
        //留言内容


        if (dlcIsNotEmpty(info.interact_list?.list)) {
            // Each message item stores its list index as itemData and gets its own
            // OpenInteractionListener built from the same activity and info.
            info.interact_list?.list!!.let { interactEntityInfos ->
                interactEntityInfos.forEachIndexed { index, interactEntityInfo ->
                    val mMessageBoardCompanyItem = MessageBoardCompanyItem(interactEntityInfo).apply {
                        itemData = index
                        //回复点击时间统一处理
                        itemClick = OpenInteractionListener(activity, info)
                    }
                    render.addLastItem(mMessageBoardCompanyItem)
                }
            }
        } else {
            // This placeholder takes the place of the message items when dlcIsNotEmpty rejects the
            // interaction list.
            render.dslItem(R.layout.view_empty_interaction, EmptyInteractionItemConfig)//空数据占位图

        }

        //企业招聘
        if (dlcIsNotEmpty(info.recruit_list)) {
            // The recruitment title, jobs, placeholder and edit entry are all added only when
            // recruit_list itself passes dlcIsNotEmpty. Otherwise the whole block is skipped.
            render.dslItem(
                R.layout.item_title_all,
                RecruitItemConfig(activity, info)
            )

            if (dlcIsNotEmpty(info.recruit_list?.list)) {
                info.recruit_list?.list!!.let {
                    // size holds the last index. The check index == 0 && size >= 1 is true only
                    // when there are at least two jobs. With 3 jobs, size is 2 and the first item
                    // gets a 1dp bottom insert. With 1 job, size is 0 and no insert is added.
                    val size = it.size - 1
                    it.forEachIndexed { index, mData ->
                        val item = EnterpriseRecruitmentItem(mData).apply {
                            // 列表有多条时在首个元素下方留出分隔
                            if (index == 0 && size >= 1) {
                                itemBottomInsert = SizeUtils.dp2px(1f)
                            }
                            itemDecorationColor =
                                ContextCompat.getColor(activity, R.color.color_F2F2F2)
                            //招聘详情与我要投递

                            itemClick = JobWantedClickListener(activity, mData)
                        }
                        render.addLastItem(item)
                    }


                    //话事人可编辑

                    if (activity.edit) {
                        // The edit entry under a filled job list gets its click from
                        // EditItemClick. The empty case below uses AdvertisedJobItemSetup instead.
                        render.dslItem(
                            R.layout.item_company_edit_text,
                            EditItemClick(activity)
                        )
                    }
                }
            } else {
                render.dslItem(R.layout.view_empty_interaction, RecruitEmptyItemSetup)//空数据占位图
                if (activity.edit) {
                    render.dslItem(
                        R.layout.item_company_edit_text,
                        AdvertisedJobItemSetup(activity)
                    )
                }
            }


        }


        //便捷出行
        render.dslItem(R.layout.item_title_all, AddressTitleItemSetup)
        //地图
        render.addLastItem(ItemCompanyMap(info,activity.baseSavedInstanceState))
        //周边设施
        render.dslItem(
            R.layout.item_title_all,
            SurroundingTitleItemSetup
        )
        render.addLastItem(SurroundingFacilityItem(info))

        // Setting the status to none after all items are added ends the loading status that
        // InitViewStatusRender sets.
        render.setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
    }


}
