package com.example.dangerouscargodriver.ui.activity.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityQrcodeScanBinding
import com.example.dangerouscargodriver.ext.toast

/**
 * 扫一扫。这里没有相机：输入二维码的内容代替扫码，确定后以 RESULT_OK 返回，
 * 结果放在 result 里。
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
            val code = vb.etCode.text.toString().trim()
            if (code.isEmpty()) {
                toast("请输入二维码内容")
                return
            }
            setResult(Activity.RESULT_OK, Intent().putExtra("result", code))
            finish()
        }
    }
}
