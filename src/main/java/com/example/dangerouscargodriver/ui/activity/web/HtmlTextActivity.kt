/*
 * Shows the html string extra as styled text in tvContent, using an empty string when the extra is
 * missing. The back button is the only active control.
 */
package com.example.dangerouscargodriver.ui.activity.web

import android.os.Bundle
import android.text.Html
import android.view.View
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityHtmlTextBinding

/**
 * 显示一段 HTML 正文（extra "html"），如关于我们里的用户协议、隐私政策。
 */
class HtmlTextActivity : BaseAmazingActivity<ActivityHtmlTextBinding, BaseViewModel>(ActivityHtmlTextBinding::inflate) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.ibBack.setOnClickListener { finish() }
        // The single-argument fromHtml is deprecated on newer Android versions, so its warning is
        // suppressed.
        @Suppress("DEPRECATION")
        vb.tvContent.text = Html.fromHtml(intent.getStringExtra("html") ?: "")
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }
}
