/*
 * Header item of the release-success page. The page sets type and the two share callbacks.
 * onItemBind picks the title, hint and recommendation text by type, and any unknown type is
 * treated as goods. The recommendation state lives in hasRecommend and changes only through bind
 * payloads. The page updates it by notifying this item with "data_is_normal" or "data_is_empty". A
 * bind without a payload keeps the last state.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import android.view.View
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone

/**
 * 发布成功页的头部：按发布的类型（货源、车源、求职、招聘、零担）说明发布成功，
 * 分享给微信好友、分享到朋友圈（求职、招聘没有朋友圈），下面的推荐有没有数据由页面用
 * "data_is_normal" / "data_is_empty" 通知。
 */
class ItemReleaseSuccess : DslAdapterItem() {

    //发布的类型，ReleaseSuccessActivity 的 SUPPLYOFGOODS、CARSOURCE …
    var type: String = ReleaseSuccessActivity.SUPPLYOFGOODS

    //发布内容的 id（货源 sg_id、车源 id、求职/招聘 id）
    var id: Int? = null

    //分享到朋友圈
    var clickMomentShare: ((View) -> Unit)? = null

    //分享给微信好友
    var clickShare: ((View) -> Unit)? = null

    //推荐数据：null 还在加载，true 有推荐，false 没有推荐
    private var hasRecommend: Boolean? = null

    init {
        itemTag = "ItemReleaseSuccess"
        itemLayoutId = R.layout.item_release_success
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        // Payloads are applied before the views below are set, so one partial bind both updates
        // the state and redraws the recommend area. If both payloads came together, empty would
        // win because it is checked last.
        if (payloads.containsPayload("data_is_normal")) hasRecommend = true
        if (payloads.containsPayload("data_is_empty")) hasRecommend = false

        itemHolder.tv(R.id.tv_title)?.text = when (type) {
            ReleaseSuccessActivity.CARSOURCE -> "车源发布成功"
            ReleaseSuccessActivity.APPLYFORAJOB -> "求职信息发布成功"
            ReleaseSuccessActivity.INVITEFORAJOB -> "招聘信息发布成功"
            ReleaseSuccessActivity.BULKDELIVERY -> "零担货源发布成功"
            else -> "货源发布成功"
        }
        itemHolder.tv(R.id.tv_hint)?.text = when (type) {
            ReleaseSuccessActivity.CARSOURCE -> "分享车源给好友，更快找到合适的货源"
            ReleaseSuccessActivity.APPLYFORAJOB -> "分享求职信息给好友，更快找到合适的工作"
            ReleaseSuccessActivity.INVITEFORAJOB -> "分享招聘信息给好友，更快招到合适的人"
            else -> "分享货源给好友，更快找到合适的车辆"
        }

        // The callback is read at click time, so clickShare can be set after binding and still
        // work.
        itemHolder.tv(R.id.tv_share)?.setOnClickListener { clickShare?.invoke(it) }
        //求职、招聘只分享给好友
        itemHolder.tv(R.id.tv_moment_share)?.let {
            // The Moments button is hidden for APPLYFORAJOB and INVITEFORAJOB. Its listener is set
            // in every case.
            it.visibleOrGone(type != ReleaseSuccessActivity.APPLYFORAJOB && type != ReleaseSuccessActivity.INVITEFORAJOB)
            it.setOnClickListener { v -> clickMomentShare?.invoke(v) }
        }

        itemHolder.tv(R.id.tv_recommend)?.text = when (type) {
            ReleaseSuccessActivity.CARSOURCE -> "为您推荐附近的货主企业"
            ReleaseSuccessActivity.APPLYFORAJOB -> "为您推荐正在招聘的企业"
            ReleaseSuccessActivity.INVITEFORAJOB -> "为您推荐正在求职的人"
            else -> "为您推荐附近的承运企业"
        }
        // While the state is null, the heading and the empty note both stay hidden until the page
        // reports whether recommendations exist.
        when (hasRecommend) {
            true -> {
                itemHolder.view(R.id.tv_recommend)?.visible()
                itemHolder.view(R.id.tv_empty)?.gone()
            }
            false -> {
                itemHolder.view(R.id.tv_recommend)?.gone()
                itemHolder.view(R.id.tv_empty)?.visible()
            }
            null -> {
                itemHolder.view(R.id.tv_recommend)?.gone()
                itemHolder.view(R.id.tv_empty)?.gone()
            }
        }
    }
}
