/*
 * Input dialog at the bottom of the screen. It trims the text, rejects empty input with a toast,
 * and otherwise passes the text to confirm and closes. onStart stretches the window to screen
 * width, pins it to the bottom and makes the background transparent.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.DialogInputBottomBinding
import com.example.dangerouscargodriver.ext.toast

/**
 * 底部输入框：输入内容后点发送，把内容交给 confirm 并关闭
 */
class InputBottomDialog(private val confirm: (String) -> Unit = {}) :
    BaseDialogFragment<BaseViewModel, DialogInputBottomBinding>(DialogInputBottomBinding::inflate) {

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        // Width becomes the full screen width while the height stays whatever the window
        // attributes already hold.
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        dialog!!.window!!.setGravity(Gravity.BOTTOM)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.tvSend.setOnClickListener {
            val content = vb.etContent.text.toString().trim()
            if (content.isEmpty()) {
                toast("请输入内容")
                return@setOnClickListener
            }
            // confirm defaults to a no-op, so a dialog built without an argument just closes on
            // send.
            confirm(content)
            dismiss()
        }
    }

    override fun createObserver() {
    }
}
