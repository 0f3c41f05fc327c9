/*
 * Shows the official-account channel with the layout that EnterGroupActivity uses. initData
 * requests the "official_account" channel. Each map on channelLiveData hides the empty note and
 * fills the header, name, description and QR image. An error instead shows tvEmpty with the
 * message.
 */
package com.example.dangerouscargodriver.ui.activity.set_up

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityEnterGroupBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.viewmodel.ContactChannelViewModel

/**
 * 关注公众号：后台给出的名称、说明和二维码，长按或截图后用微信扫码（与加入社群同一个页面布局）。
 */
class FollowOfficialAccountActivity : BaseAmazingActivity<ActivityEnterGroupBinding, ContactChannelViewModel>({
    ActivityEnterGroupBinding.inflate(it)
}) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "关注公众号"
        vb.title.ibBack.setOnClickListener { finish() }
    }

    override fun initData() {
        // Only this key differs from the group page, so the view model returns this channel's
        // name, description and QR image.
        mViewModel.contactChannel("official_account")
    }

    override fun initListener() {
    }

    override fun createObserver() {
        mViewModel.channelLiveData.observe(this) {
            vb.tvEmpty.gone()
            // The header from initView is kept unless the map carries a "title" value.
            it["title"]?.let { title -> vb.title.headTitle.text = title.toString() }
            vb.tvName.text = it["name"]?.toString()
            vb.tvDesc.text = it["desc"]?.toString()
            // The image request is tied to this activity's lifecycle through Glide.with(this).
            Glide.with(this).load(it["qr_image"]?.toString()).into(vb.ivQr)
        }
        mViewModel.errorLiveData.observe(this) {
            vb.tvEmpty.visible()
            // When the view model posts a null message, the placeholder text is shown instead.
            vb.tvEmpty.text = it ?: "暂无信息"
        }
    }

    override fun onClick(v: View?) {
    }
}
