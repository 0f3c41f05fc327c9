/*
 * This success page appears after a receipt upload. It shows the owner's phone from the phone
 * extra, or hides that row when the extra is empty. Tapping the phone opens the dialer. Done and
 * back both go through done(), which signals the other receipt pages to close before this one
 * finishes.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityUploadReceiptSpecialSucceedBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 回单上传成功：等待货主确认；可拨打货主电话（打开时传 phone），完成后关闭上传回单的几页
 */
class UploadReceiptSpecialSucceedActivity :
    BaseAmazingActivity<ActivityUploadReceiptSpecialSucceedBinding, BaseViewModel>(ActivityUploadReceiptSpecialSucceedBinding::inflate) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "上传成功"
        // Back also runs done(), so leaving by back closes the earlier upload pages as well.
        vb.title.ibBack.setOnClickListener { done() }
        val phone = intent.getStringExtra("phone")
        if (phone.dlcIsNotEmpty()) vb.tvPhone.text = "联系货主：$phone" else vb.tvPhone.gone()
    }

    override fun initData() {
    }

    override fun initListener() {
        setOnClick(vb.tvPhone, vb.tvDone)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // ACTION_DIAL only fills the number into the dialer, and no call is placed. The number
            // is read again from the extra.
            vb.tvPhone.id -> startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${intent.getStringExtra("phone")}")))
            vb.tvDone.id -> done()
        }
    }

    private fun done() {
        // The signal is set before finishing so observing pages such as
        // UploadReceiptSpecialActivity close too.
        eventViewModel.finishUploadReceipt.value = true
        finish()
    }
}
