/*
 * Shows a web page in a WebView: the url extra is loaded, and a relative path is put behind a
 * fixed host. The header shows the title extra, or the page's own title when that extra is missing
 * or empty. The WebChromeClient drives a progress bar and the header text. Both the header back
 * button and system back step through the page history before closing the screen. The WebView is
 * destroyed when the activity is destroyed.
 */
package com.example.dangerouscargodriver.ui.html

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityInvoiceBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible

/**
 * 网页：打开 url（发票、电子回单、使用指南、活动页等），标题用 title，没有时用网页自己的标题。
 */
class InvoiceActivity : BaseAmazingActivity<ActivityInvoiceBinding, BaseViewModel>({
    ActivityInvoiceBinding.inflate(it)
}) {

    // Read once on first use; it is null when the intent has no title extra, which lets
    // onReceivedTitle fill the header instead.
    private val fixedTitle: String? by lazy { intent.getStringExtra("title") }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = fixedTitle ?: ""
        vb.title.ibBack.setOnClickListener { onBackPressed() }
        vb.webView.settings.javaScriptEnabled = true
        vb.webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps the links a page opens inside this WebView rather than
        // handing them to another app.
        vb.webView.webViewClient = WebViewClient()
        vb.webView.webChromeClient = object : WebChromeClient() {
            // Progress runs from 0 to 100; a value such as 60 keeps the bar visible, and it hides
            // once it reaches 100.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                vb.pbProgress.progress = newProgress
                if (newProgress >= 100) vb.pbProgress.gone() else vb.pbProgress.visible()
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (fixedTitle.isNullOrEmpty()) vb.title.headTitle.text = title
            }
        }
    }

    // With no url extra nothing is loaded. A value like guide/index.html gets the host prepended,
    // and any value containing http: or https: is loaded unchanged.
    override fun initData() {
        //相对地址加上网页的主机（同 WebActivity）
        intent.getStringExtra("url")?.let { vb.webView.loadUrl(if (it.contains("http:") || it.contains("https:")) it else "https://cargo-portal.example/$it") }
    }

    override fun initListener() {
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        //网页内可以后退时先后退
        if (vb.webView.canGoBack()) vb.webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        vb.webView.destroy()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
    }
}
