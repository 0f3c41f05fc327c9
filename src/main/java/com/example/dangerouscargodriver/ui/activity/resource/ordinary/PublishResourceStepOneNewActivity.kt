package com.example.dangerouscargodriver.ui.activity.resource.ordinary

import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityPublishResourceStepOneNewBinding

/**
 * 发布货源。它承载发布的两步：PublishResourceStepOneNewFragment（货物与地址）和
 * PublishResourceStepTwoFragment（运费与结算），两步的片段放进 fl_container。
 * 这两个片段还不在构建里（它们要的 PublishResourceStepTwoViewModel、SettlementMethodPopupWindow、
 * PublishResourceStepSuccessActivity 等尚未写成），在它们接入之前这里只说明发布暂不可用。
 */
class PublishResourceStepOneNewActivity :
    BaseAmazingActivity<ActivityPublishResourceStepOneNewBinding, BaseViewModel>({
        ActivityPublishResourceStepOneNewBinding.inflate(it)
    }) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "发布货源"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.tvNotice.text = "发布货源的填写页（第一步：货物与地址，第二步：运费与结算）暂未接入，请稍后再试。"
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }
}
