/*
 * Steps through four fixed texts, one per tap on the next button, and can be left no other way.
 * index marks the step on screen. showStep draws that step, its position and the button label. The
 * click handler advances index and either redraws or, past the last step, dismisses and stores
 * true under OrderDeliveryGuideDialog in SPUtil. The view model receives promptPageStatusSave(2)
 * as soon as the guide opens.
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
 * 派单发货引导：逐步点"下一步"看完，最后一步后记下已看过
 */
class OrderDeliveryGuideDialog :
    BaseDialogFragment<GuideViewModel, DialogOrderGuideBinding>(DialogOrderGuideBinding::inflate) {

    private val steps = listOf(
        "接单后在工作台的订单卡片上点“出车”，出发前完成出车检查", "到达装货地，装货完成后点“装货完成”", "到达卸货地，卸货完成后点“卸货完成”", "上传回单，等待货主确认并支付运费"
    )

    /**
     * Starts at 0 and only grows; it is not saved, so a recreated dialog starts over at the first
     * step.
     */
    private var index = 0

    override fun onStart() {
        super.onStart()
        // Fills the whole screen with a transparent window so only the layout's own background
        // shows.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(savedInstanceState: Bundle?) {
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // 只能点完引导离开
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        // Reported with code 2 when the guide opens, before any step is read.
        mViewModel.promptPageStatusSave(2)
        vb.tvTitle.text = "派单发货引导"
        showStep()
        vb.tvNext.setOnClickListener {
            index += 1
            // With four steps, the fourth tap makes index 4, which equals steps.size and ends the
            // guide.
            if (index >= steps.size) {
                dismiss()
                SPUtil.put("OrderDeliveryGuideDialog", true)
            } else {
                showStep()
            }
        }
    }

    private fun showStep() {
        vb.tvContent.text = steps[index]
        vb.tvStep.text = "(${index + 1}/${steps.size})"
        // On the last step (index 3 of 4) the button label shows that the next tap closes.
        vb.tvNext.text = if (index == steps.size - 1) "我知道了" else "下一步"
    }

    override fun createObserver() {
    }
}
