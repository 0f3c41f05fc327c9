/*
 * Shows a payment-status dialog whose buttons call caller-supplied callbacks, then runs an Alipay
 * payment and reports a failed result with a toast. The success button passes response.data to
 * flSuccessful, the fail button calls flFail, and the close icon dismisses the dialog. The caller
 * decides what each button does, so this flow holds no view model.
 */
package com.example.dangerouscargodriver.base.viewmodel

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.alipay.sdk.app.PayTask
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.OrderStrModel
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.net.ResultResponse
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.google.gson.Gson
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun alipayPayFlowWithCallbacks(
    activity: Activity,
    orderInfo: String,
    flSuccessful: (OrderStrModel?) -> Unit,
    response: ResultResponse<OrderStrModel>,
    flFail: () -> Unit
) {
    // The dialog must be created and shown on the main thread, and it appears before payTask.payV2
    // is called.
    withContext(Dispatchers.Main) {
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.dialog_select_the_payment_status) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
                    dialog?.dismiss()
                }
                v?.findViewById<FrameLayout>(R.id.fl_successful)?.setOnClickListener {
                    // response is captured when the flow starts, so every tap passes that same
                    // data, which may be null.
                    flSuccessful(response.data)
                }
                v?.findViewById<FrameLayout>(R.id.fl_fail)?.setOnClickListener {
                    flFail()
                }
            }
        }).apply {
            setMaskColor(ContextCompat.getColor(activity, R.color.black30))
            show(activity)
        }
    }
    val payTask = PayTask(activity)
    // Synchronous call: this coroutine waits here until the SDK returns its result map.
    val result = payTask.payV2(orderInfo, true)
    logd("result ========> ${Gson().toJson(result)}")
    // A resultStatus other than 9000, or none at all, leads to a toast that uses the SDK memo when
    // non-empty, else a fixed message.
    if (result["resultStatus"] != "9000") {
        withContext(Dispatchers.Main) {
            if (result["memo"].dlcIsNotEmpty()) {
                toast(result["memo"].toString())
            } else {
                toast("支付失败,请重新尝试")
            }
        }
    }
}
