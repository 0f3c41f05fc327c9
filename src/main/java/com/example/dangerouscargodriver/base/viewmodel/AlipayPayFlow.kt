/*
 * Shows a payment-status dialog, then runs an Alipay payment for a prepared order string and
 * reports a failed result with a toast. In the dialog, the success button asks the view model for
 * the order's pay status by order id, the fail button requests a support link by order number, and
 * the close icon dismisses the dialog.
 */
package com.example.dangerouscargodriver.base.viewmodel

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.alipay.sdk.app.PayTask
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.google.gson.Gson
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun alipayPayFlow(
    activity: Activity,
    orderInfo: String,
    model: AppViewModel,
    bean: OrderListBean
) {
    // Builds and shows the dialog on the main thread before payment starts; nothing in this flow
    // dismisses it afterwards.
    withContext(Dispatchers.Main) {
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.dialog_select_the_payment_status) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
                    dialog?.dismiss()
                }
                v?.findViewById<FrameLayout>(R.id.fl_successful)?.setOnClickListener {
                    model.getOrderPayStatus(bean.base_info?.order_id)
                }
                v?.findViewById<FrameLayout>(R.id.fl_fail)?.setOnClickListener {
                    model.getKfLink(bean.base_info?.order_number)
                }
            }
        }).apply {
            setMaskColor(ContextCompat.getColor(activity, R.color.black30))
            show(activity)
        }
    }
    val payTask = PayTask(activity)
    // Blocks until the SDK hands back its result map, so the caller's dispatcher must tolerate
    // blocking work.
    val result = payTask.payV2(orderInfo, true)
    logd("result ========> ${Gson().toJson(result)}")
    // Any status other than 9000, including a missing key, triggers a toast: the memo text when it
    // passes dlcIsNotEmpty, otherwise a fixed message.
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
