/*
 * Callback that opens a new order detail screen for the model's in-transit order, started from the
 * given detail activity.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import android.content.Intent
import com.example.dangerouscargodriver.bean.UserInTransitOrderModel

/**
 * 打开在途订单的详情页
 */
internal class ConfirmNewDialogAction(
    private val activity: MyNewOrderDetailInfoActivity,
    private val model: UserInTransitOrderModel
) : Function0<Unit> {
    override fun invoke() {
        val intent = Intent(activity, MyNewOrderDetailInfoActivity::class.java).apply {
            putExtra("order_id", model.in_transit_order_id)
            // Passes user type 1, which is also the default that OrderCountdownListener reads.
            putExtra("current_user_type", 1)
        }
        activity.startActivity(intent)
    }
}
