/*
 * Shows a full-screen, non-cancelable, step-by-step guide on a transparent background. A tap on
 * any of three click areas advances index, and clickStep then swaps the guide image, captions and
 * visible containers for steps 2 to 6. The seventh tap closes the dialog and stores true under the
 * key "ContractGuideDialog" in SPUtil.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.ViewGroup
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.databinding.DialogContractGuideBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.SPUtil
import com.example.dangerouscargodriver.viewmodel.GuideViewModel

class ContractGuideDialog :
    BaseDialogFragment<GuideViewModel, DialogContractGuideBinding>(DialogContractGuideBinding::inflate) {

    /**
     * Current guide step; it starts at 1 for the layout's initial state, and each tap raises it
     * before clickStep picks what to show.
     */
    var index = 1

    override fun onStart() {
        super.onStart()
        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        // Matching the parent in both directions lets the guide cover the whole screen, and the
        // transparent background removes the default dialog frame.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Together these flags stop outside touches and cancel requests from closing the guide.
        dialog?.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        // Swallow the back key so the guide can only be left by stepping through it
        dialog!!.setOnKeyListener { di, i, event ->
            i == KeyEvent.KEYCODE_BACK
        }

        mViewModel.promptPageStatusSave(3)
        vb.llChick2.setOnClickListener { clickStep() }
        vb.llChick3.setOnClickListener { clickStep() }
        vb.llChickTwo.setOnClickListener { clickStep() }

    }

    override fun createObserver() {

    }

    /**
     * Steps 3 to 6 toggle clOne, clTwo and clThree so that one container is visible at a time;
     * values above 7 match no branch, so further taps do nothing.
     */
    private fun clickStep() {
        index += 1
        when (index) {
            2 -> {
                vb.ivGuide.setImageResource(R.mipmap.ic_guide_17)
                vb.tvContent10.text = "必须到达装货地，装货完成后，点击“装货完成”"
                vb.tvStep.text = "(2/6)"
            }

            3 -> {
                vb.clTwo.visible()
                vb.clOne.gone()
            }

            4 -> {
                vb.clTwo.gone()
                vb.clOne.visible()
                vb.ivGuide.setImageResource(R.mipmap.ic_guide_19)
                vb.tvContent10.text = "必须到达卸货地，卸货完成后，点击“卸货完成”"
                vb.tvStep.text = "(4/6)"
            }

            5 -> {
                vb.clTwo.visible()
                vb.clOne.gone()
                vb.clTwo.setBackgroundResource(R.mipmap.ic_guide_23)
                vb.tvStepTwo.text = "(5/6)"
            }

            6 -> {
                vb.clTwo.gone()
                vb.clOne.gone()
                vb.clThree.visible()
            }

            // Reached only on the seventh tap, so the stored flag is set only after every step has
            // been shown.
            7 -> {
                dismiss()
                SPUtil.put("ContractGuideDialog", true)
            }
        }
    }
}
