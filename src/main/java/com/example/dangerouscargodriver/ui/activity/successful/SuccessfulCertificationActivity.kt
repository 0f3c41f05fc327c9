/*
 * Shows a certification-success screen whose description depends on the int extra type. LIBERAL
 * picks the corporate-account transfer message, while any other value, or a missing extra that
 * defaults to 0, shows the plain success text. The back button and tvDone both close the screen,
 * and initData does nothing.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivitySuccessfulCertificationBinding

/**
 * 认证成功。type 为 [LIBERAL] 时是对公账户打款验证成功。
 */
class SuccessfulCertificationActivity :
    BaseAmazingActivity<ActivitySuccessfulCertificationBinding, BaseViewModel>({
        ActivitySuccessfulCertificationBinding.inflate(it)
    }) {

    companion object {
        //对公账户验证
        const val LIBERAL = 1
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "认证成功"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.tvDesc.text = if (intent.getIntExtra("type", 0) == LIBERAL) {
            "对公账户打款验证成功，银行卡已绑定，可用于收付运费"
        } else {
            "认证成功"
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        // Registers tvDone with the base class click handling so that taps arrive in onClick
        // below.
        setOnClick(vb.tvDone)
    }

    override fun onClick(v: View?) {
        if (v?.id == vb.tvDone.id) finish()
    }
}
