/*
 * Full-screen, transparent guide for fuel consumption configuration, reusing the order guide
 * layout with its own texts. Showing it records prompt type 14 through the view model right away.
 * It therefore counts as seen even if the user never taps the button, which only dismisses it.
 */
package com.example.dangerouscargodriver.ui.activity.cost

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.databinding.DialogOrderGuideBinding
import com.example.dangerouscargodriver.viewmodel.GuideViewModel

/**
 * 油耗配置引导：看过后记下（prompt_type 14），不再弹出
 */
class CostManagementGuideDialog :
    BaseDialogFragment<GuideViewModel, DialogOrderGuideBinding>(DialogOrderGuideBinding::inflate) {

    /**
     * Set after super.onStart, which shows the dialog, so these values replace the window's
     * default size and background.
     */
    override fun onStart() {
        super.onStart()
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewModel.promptPageStatusSave(14)
        vb.tvTitle.text = "油耗配置"
        vb.tvContent.text = "选择油耗类型并填写百公里油耗，再选择使用该配置的车辆；每辆车只能在一个配置中。"
        vb.tvNext.text = "我知道了"
        vb.tvNext.setOnClickListener { dismiss() }
    }

    override fun createObserver() {
    }
}
