/*
 * Centred prompt for a user who is not logged in. The login button opens LogInActivity and closes
 * the dialog; cancel only closes it. onStart widens the window to full screen width with a
 * transparent background.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.DialogNotLoggedInBinding
import com.example.dangerouscargodriver.ui.activity.log_in.LogInActivity

/**
 * 未登录拦截：去登录或取消
 */
class NotLoggedInDialog :
    BaseDialogFragment<BaseViewModel, DialogNotLoggedInBinding>(DialogNotLoggedInBinding::inflate) {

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
        vb.tvLogin.setOnClickListener {
            // The activity is started before dismiss, while the fragment is still attached and
            // requireContext can return its context.
            startActivity(Intent(requireContext(), LogInActivity::class.java))
            dismiss()
        }
    }

    override fun createObserver() {
    }
}
