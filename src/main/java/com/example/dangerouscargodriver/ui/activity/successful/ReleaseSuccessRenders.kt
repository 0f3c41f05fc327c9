/*
 * Fills the release-success page's DslAdapter with recommendations for each release type. The two
 * inline renderers build the same shape: a title row, one row per recommended entry, and a closing
 * NoMoreConfig row. They differ only in which list of CarCorporationModel they read and which item
 * type they add. They then tell the activity's itemReleaseSuccess item whether data was found. The
 * last two functions hand the adapter to CarCorporationRender or ReleaseSuccessRender instead.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import android.content.Intent
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.dslItem
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.ui.activity.order_now.ResourceDetailActivity
import com.example.dangerouscargodriver.ui.activity.recommended.item.SgListDslItem
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.CarCorporationModel

/*
 * 发布成功页（ReleaseSuccessActivity）的推荐列表：每种发布类型的结果各有一个 render，
 * 都加在“发布成功”条目之后，再按有没有数据切换它的空/正常状态
 */

/**
 * 发布货源（零担）成功：推荐车源
 */
fun DslAdapter.carCorporationRender(model: CarCorporationModel, activity: ReleaseSuccessActivity) {
    // When dlcIsNotEmpty reports no entries, no rows are added and the success item is only told
    // the data is empty.
    if (model.truckSourceModelList.dlcIsNotEmpty()) {
        dslItem(R.layout.item_title_successful_sg) {
            itemBindOverride = MoreSourceBinder(this)
        }
        // The !! relies on the dlcIsNotEmpty check above, and rows are appended in list order
        // after the title.
        model.truckSourceModelList!!.forEach {
            addLastItem(MatchingTruckSourceItem(it, activity))
        }
        dslItem(R.layout.item_title, NoMoreConfig(activity))
        // data_is_normal is sent only on this branch and data_is_empty only on the other, so the
        // payload always matches whether rows were added.
        activity.itemReleaseSuccess.updateAdapterItem("data_is_normal")
    } else {
        activity.itemReleaseSuccess.updateAdapterItem("data_is_empty")
    }
    // Runs on both branches, so the adapter status is reset even when no recommendation rows were
    // added.
    setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
}

/**
 * 发布车源成功：推荐出发地的货源，点击打开货源详情
 */
fun DslAdapter.sgCorporationRender(model: CarCorporationModel, activity: ReleaseSuccessActivity) {
    if (model.mSgListBeanList.dlcIsNotEmpty()) {
        dslItem(R.layout.item_title_successful_sg) {
            // The title is bound inline here. On every bind it sets the text and insets of 20, 10,
            // 15 and 15 dp for top, bottom, left and right.
            itemBindOverride = { itemHolder, _, _, _ ->
                itemHolder.tv(R.id.tv_text)?.text = "更多优质货源"
                itemTopInsert = SizeUtils.dp2px(20f)
                itemBottomInsert = SizeUtils.dp2px(10f)
                itemLeftInsert = SizeUtils.dp2px(15f)
                itemRightInsert = SizeUtils.dp2px(15f)
            }
        }
        model.mSgListBeanList!!.forEach { bean ->
            addLastItem(SgListDslItem(bean).apply {
                // Opens ResourceDetailActivity for this bean. sgId is built with a string
                // template, so a null base_info or sg_id is sent as the text null.
                itemClick = {
                    val intent = Intent(activity, ResourceDetailActivity::class.java)
                    intent.putExtra("sgId", "${bean.base_info?.sg_id}")
                    intent.putExtra("show", true)
                    intent.putExtra("type", "1")
                    activity.startActivity(intent)
                }
            })
        }
        dslItem(R.layout.item_title, NoMoreConfig(activity))
        activity.itemReleaseSuccess.updateAdapterItem("data_is_normal")
    } else {
        activity.itemReleaseSuccess.updateAdapterItem("data_is_empty")
    }
    setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
}

/**
 * 发布求职成功：同城招聘信息和有招聘需求的联盟企业（CarCorporationRender）
 */
fun DslAdapter.recruitCorporationRender(model: CarCorporationModel, activity: ReleaseSuccessActivity) {
    CarCorporationRender(model, activity).invoke(this)
}

/**
 * 发布招聘成功：同城优质求职者（ReleaseSuccessRender）
 */
fun DslAdapter.recruitListRender(list: ArrayList<RecruitModel>?, activity: ReleaseSuccessActivity) {
    // A null list is replaced by a new empty ArrayList, so ReleaseSuccessRender always receives a
    // non-null list.
    ReleaseSuccessRender(list ?: arrayListOf(), activity).invoke(this)
}
