/*
 * Shows the confirmation that a listing was submitted for review, using the audit id from the
 * "audit_id" extra. It offers a jump to the user's listing manager, which also closes this page.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityPublishResourceStepSuccessBinding
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.control.MyResourceManagerNewActivity

/**
 * 货源已提交、等待平台审核（发布时返回了 audit_id）：可去我的货源查看
 */
class PublishResourceStepSuccessActivity :
    BaseAmazingActivity<ActivityPublishResourceStepSuccessBinding, BaseViewModel>(ActivityPublishResourceStepSuccessBinding::inflate) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "提交成功"
        vb.title.ibBack.setOnClickListener { finish() }
        // A missing extra shows an empty audit number rather than "null".
        vb.tvContent.text = "货源已提交，审核编号 ${intent.getStringExtra("audit_id") ?: ""}，审核通过后展示在货源大厅"
        vb.tvMine.setOnClickListener {
            // Finishing after starting the manager keeps this confirmation out of the back stack,
            // so pressing back from the manager does not return here.
            startActivity(Intent(this, MyResourceManagerNewActivity::class.java))
            finish()
        }
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }
}
