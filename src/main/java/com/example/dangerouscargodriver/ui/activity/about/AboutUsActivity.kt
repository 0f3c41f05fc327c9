/*
 * Shows the about screen with a fixed version label and a back button, and opens agreement text in
 * HtmlTextActivity. A tap on the user agreement or privacy policy row asks AboutUsViewModel for
 * the text. The observer for that result then starts HtmlTextActivity, with the value under the
 * "html" extra. Each emission of the app-wide mAppInitModel shows an already-latest toast.
 */
package com.example.dangerouscargodriver.ui.activity.about

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityAboutUsBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.web.HtmlTextActivity
import com.example.dangerouscargodriver.utils.FastClickUtils
import com.example.dangerouscargodriver.viewmodel.AboutUsViewModel

class AboutUsActivity :
    BaseAmazingActivity<ActivityAboutUsBinding, AboutUsViewModel>(ActivityAboutUsBinding::inflate) {
    override fun initView(savedInstanceState: Bundle?) {
        vb.tvVersion.text = "当前版本号：4.7.10"
        vb.ivBack.setOnClickListener { finish() }
    }

    override fun createObserver() {
        mViewModel.userAgreementModel.observe(this) {
            val mIntent = Intent(this, HtmlTextActivity::class.java)
            mIntent.putExtra("html", it)
            startActivity(mIntent)
        }
        mViewModel.privacyPolicyModel.observe(this) {
            val mIntent = Intent(this, HtmlTextActivity::class.java)
            mIntent.putExtra("html", it)
            startActivity(mIntent)
        }
        appViewModel.mAppInitModel.observe(this) {
            toast("当前已是最新版本")
        }
    }

    override fun initListener() {
        // onClick below dispatches these registered views by their resource id.
        setOnClick(vb.ivBack, vb.tvUserAgreement, vb.tvPrivacyPolicy, vb.tvPhone)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()//返回
            R.id.tv_user_agreement -> {//用户协议
                // The early return drops the tap unless FastClickUtils.isFastClick() returns true,
                // so the request is sent only in that case.
                if (!FastClickUtils.isFastClick()) return
                // The argument 2 here and 1 in the privacy branch select which text is fetched;
                // the reply comes back through the matching LiveData observed in createObserver.
                mViewModel.getAgreement(2)
            }
            R.id.tv_privacy_policy -> {//隐私政策
                if (!FastClickUtils.isFastClick()) return
                mViewModel.getAgreement(1)
            }
        }
    }

    override fun initData() {
    }
}
