/*
 * Shows an agreement page whose text comes from ShowHtmlViewModel. The intent's "type" extra picks
 * the initial title and is passed to agreementContent. The reply map then fills the title, the
 * update date and the HTML body.
 */
package com.example.dangerouscargodriver.ui.activity.log_in

import android.os.Bundle
import android.text.Html
import android.view.View
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityShowHtmlBinding
import com.example.dangerouscargodriver.viewmodel.ShowHtmlViewModel

/**
 * 协议页：type "2" 用户服务协议，"1" 隐私政策，正文由后台给出（HTML）。
 */
class ShowHtmlActivity : BaseAmazingActivity<ActivityShowHtmlBinding, ShowHtmlViewModel>({
    ActivityShowHtmlBinding.inflate(it)
}) {

    override fun initView(savedInstanceState: Bundle?) {
        // Any type other than "1", including a missing extra, gets the service-agreement title; a
        // title in the reply replaces it later.
        vb.title.headTitle.text = if (intent.getStringExtra("type") == "1") "隐私政策" else "用户服务协议"
        vb.title.ibBack.setOnClickListener { finish() }
    }

    override fun initData() {
        mViewModel.agreementContent(intent.getStringExtra("type"))
    }

    override fun initListener() {
    }

    override fun createObserver() {
        mViewModel.agreementLiveData.observe(this) {
            it["title"]?.let { title -> vb.title.headTitle.text = title.toString() }
            // The date line is blank when the reply has no update_time.
            vb.tvUpdateTime.text = it["update_time"]?.let { time -> "更新日期：$time" } ?: ""
            @Suppress("DEPRECATION")
            vb.tvContent.text = Html.fromHtml(it["content"]?.toString() ?: "")
        }
    }

    override fun onClick(v: View?) {
    }
}
