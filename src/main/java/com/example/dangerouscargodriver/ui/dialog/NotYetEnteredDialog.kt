/*
 * Centred prompt for a user who has not yet joined the platform. The enter button opens
 * EnterPlatformActivity and closes the dialog; cancel only closes it. onStart sets full screen
 * width and a transparent window background.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.DialogNotYetEnteredBinding
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformActivity

/**
 * 未入驻平台提示：去入驻或稍后再说
 */
class NotYetEnteredDialog :
    BaseDialogFragment<BaseViewModel, DialogNotYetEnteredBinding>(DialogNotYetEnteredBinding::inflate) {

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.tvCancel.setOnClickListener {
            dismiss()
        }
        vb.tvEnter.setOnClickListener {
            // Started before dismiss so requireContext still has an attached context; no result is
            // awaited from the activity.
            startActivity(Intent(requireContext(), EnterPlatformActivity::class.java))
            dismiss()
        }
    }

    override fun createObserver() {
    }
}
