/*
 * Builds an SMS verification dialog around one view inflated at construction. showAlertDialog
 * fills the title and phone text, then show wires the three buttons and creates and shows an
 * AlertDialog at the chosen gravity. setStyle must come before show, since gravity is read once
 * there. The listener is read at click time, so with no listener the buttons do nothing except
 * cancel closing the dialog.
 */
package com.example.dangerouscargodriver.view

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.example.dangerouscargodriver.R

/**
 * 短信验证弹窗：银行卡安全验证（type "1"）或注销验证（其它）。显示打码后的预留手机号，
 * 点获取验证码、确定、取消分别回调 listener。style 1 居中显示，其它在底部。
 */
open class VerifyFreeDialog(
    protected val activity: Activity,
    private val phone: String?,
    private val type: String?
) {
    interface AlertDialogBtnClickListener {
        fun clickPositive(vcode: String)
        fun clickNegative()
        fun clickGetCode()
    }

    protected val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_verify_free, null)
    private var listener: AlertDialogBtnClickListener? = null
    /**
     * 1 centres the dialog; 0 or any other value puts it at the bottom.
     */
    private var style = 0
    private var dialog: AlertDialog? = null

    fun setStyle(style: Int) {
        this.style = style
    }

    fun setClickListener(listener: AlertDialogBtnClickListener) {
        this.listener = listener
    }

    //短信发出后的提示（含识别码）
    fun setVerifyCodeCount(text: String) {
        // tv_count stays in its layout state until this is called, and every later call overwrites
        // the text.
        view.findViewById<TextView>(R.id.tv_count).apply {
            this.text = text
            visibility = View.VISIBLE
        }
    }

    fun showAlertDialog(cancelable: Boolean) {
        // A type of "1" gives the security title; any other value, including null, gives the SMS
        // title. A null phone leaves only the prefix text.
        view.findViewById<TextView>(R.id.tv_title).text = if (type == "1") "安全验证" else "短信验证"
        view.findViewById<TextView>(R.id.tv_phone).text = "验证码将发送至 ${phone ?: ""}"
        show(cancelable)
    }

    /**
     * Each call creates a new AlertDialog and replaces the stored reference, so dismiss only
     * reaches the latest one.
     */
    protected fun show(cancelable: Boolean) {
        view.findViewById<TextView>(R.id.tv_get_code).setOnClickListener { listener?.clickGetCode() }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            listener?.clickNegative()
        }
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The confirm button leaves the dialog open; the entered code is trimmed, so a blank
            // field arrives as an empty string.
            listener?.clickPositive(view.findViewById<EditText>(R.id.et_code).text.toString().trim())
        }
        dialog = AlertDialog.Builder(activity).setView(view).setCancelable(cancelable).create().apply {
            window?.setGravity(if (style == 1) Gravity.CENTER else Gravity.BOTTOM)
            show()
        }
    }

    fun dismiss() {
        // Does nothing before show has created the dialog.
        dialog?.dismiss()
    }
}
