/*
 * Works like the delivery guide with three steps: each tap on next advances index and redraws
 * through showStep, and past the last step the dialog closes and stores true under
 * OutsourceContractGuideDialog in SPUtil. Back, outside taps and cancel are all blocked, and the
 * view model receives promptPageStatusSave(4) on opening.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.databinding.DialogOrderGuideBinding
import com.example.dangerouscargodriver.utils.SPUtil
import com.example.dangerouscargodriver.viewmodel.GuideViewModel

/**
 * 外协合同派单引导：逐步点"下一步"看完，最后一步后记下已看过
 */
class OutsourceContractGuideDialog :
    BaseDialogFragment<GuideViewModel, DialogOrderGuideBinding>(DialogOrderGuideBinding::inflate) {

    private val steps = listOf(
        "外协承运商接单后，订单出现在工作台的订单卡片上", "承运商出车、装货、卸货，进度在卡片上实时更新", "卸货后审批回单，按合同约定支付运费"
    )

    /**
     * Kept only in memory; recreating the dialog restarts from the first step.
     */
    private var index = 0

    override fun onStart() {
        super.onStart()
        // Full-screen transparent window so only the layout's background shows.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(savedInstanceState: Bundle?) {
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // 只能点完引导离开
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        // Code 4 is reported on opening, before the user has stepped through anything.
        mViewModel.promptPageStatusSave(4)
        vb.tvTitle.text = "外协合同派单引导"
        showStep()
        vb.tvNext.setOnClickListener {
            index += 1
            // With three steps the third tap sets index to 3 and closes; earlier taps only redraw.
            if (index >= steps.size) {
                dismiss()
                SPUtil.put("OutsourceContractGuideDialog", true)
            } else {
                showStep()
            }
        }
    }

    private fun showStep() {
        vb.tvContent.text = steps[index]
        vb.tvStep.text = "(${index + 1}/${steps.size})"
        // Index 2 of 3 is the last step and gets the closing label.
        vb.tvNext.text = if (index == steps.size - 1) "我知道了" else "下一步"
    }

    override fun createObserver() {
    }
}
