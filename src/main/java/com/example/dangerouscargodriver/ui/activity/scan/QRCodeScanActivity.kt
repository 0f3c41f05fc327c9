/*
 * Checks the typed text when the user confirms. A web address is handed to WebActivity under the
 * "Url" extra, and this page then closes. Any other input only shows a toast and stays in place.
 */
package com.example.dangerouscargodriver.ui.activity.scan

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityQrcodeScanBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.WebActivity

/**
 * 扫一扫（工作台以 startActivity 打开，不等结果）。这里没有相机：输入二维码的内容代替扫码；
 * 链接在应用内的网页打开，其他内容提示无法识别。
 */
class QRCodeScanActivity : BaseAmazingActivity<ActivityQrcodeScanBinding, BaseViewModel>({
    ActivityQrcodeScanBinding.inflate(it)
}) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "扫一扫"
        vb.title.ibBack.setOnClickListener { finish() }
    }

    override fun initData() {
    }

    override fun initListener() {
        setOnClick(vb.tvConfirm)
    }

    override fun onClick(v: View?) {
        if (v?.id == vb.tvConfirm.id) {
            // Surrounding whitespace is trimmed before both checks, so a padded link still passes.
            val code = vb.etCode.text.toString().trim()
            if (code.isEmpty()) {
                toast("请输入二维码内容")
                return
            }
            if (!code.startsWith("http://") && !code.startsWith("https://")) {
                toast("无法识别该二维码")
                return
            }
            startActivity(Intent(this, WebActivity::class.java).putExtra("Url", code))
            // Because this page finishes, pressing back from the web page returns to the screen
            // that opened it, not to this input.
            finish()
        }
    }
}
