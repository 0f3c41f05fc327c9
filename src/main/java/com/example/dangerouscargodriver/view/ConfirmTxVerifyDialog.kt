/*
 * Reuses VerifyFreeDialog's layout and buttons, passing null for its two extra constructor
 * arguments. Before showing, it replaces the title, puts the tip into the phone line and reveals
 * the amount view.
 */
package com.example.dangerouscargodriver.view

import android.app.Activity
import android.view.View
import android.widget.TextView

/**
 * 提现确认弹窗：提现金额与短信验证码，按钮与 [VerifyFreeDialog] 相同
 */
class ConfirmTxVerifyDialog(activity: Activity) : VerifyFreeDialog(activity, null, null) {

    fun showAlertDialog(cancelable: Boolean, tip: String, amount: String) {
        view.findViewById<TextView>(com.example.dangerouscargodriver.R.id.tv_title).text = "确认提现"
        view.findViewById<TextView>(com.example.dangerouscargodriver.R.id.tv_phone).text = tip
        view.findViewById<TextView>(com.example.dangerouscargodriver.R.id.tv_amount).apply {
            text = amount
            visibility = View.VISIBLE
        }
        // The texts are filled before show, so the dialog never appears with the old values.
        show(cancelable)
    }
}
