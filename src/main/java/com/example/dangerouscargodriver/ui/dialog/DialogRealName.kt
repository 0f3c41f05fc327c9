/*
 * Blocks an action for users who have not done real-name verification by showing a full-width
 * dialog. The dialog can either be closed or send the user to AuthenticationRealNameActivity. It
 * reads no view-model data.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.DialogRealNameBinding
import com.example.dangerouscargodriver.ui.activity.real.AuthenticationRealNameActivity

/**
 * 未实名认证拦截
 */
class DialogRealName :
    BaseDialogFragment<BaseViewModel, DialogRealNameBinding>(DialogRealNameBinding::inflate) {

    override fun createObserver() {
    }

    /**
     * Sets the width to the screen width, keeps the current window height and makes the background
     * transparent, the same as the other dialogs.
     */
    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.tvClose.setOnClickListener {
            dialog?.dismiss()
        }
        // The verification screen is started before the dialog is dismissed, so requireContext()
        // is called while the fragment is still attached.
        vb.tvAuthentication.setOnClickListener {
            startActivity(
                Intent(
                    requireContext(),
                    AuthenticationRealNameActivity::class.java
                )
            )
            dialog?.dismiss()
        }
    }
}
