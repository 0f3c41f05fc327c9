/*
 * Opens MyNewOrderDetailInfoActivity for one in-transit order when invoked, passing the order id
 * and a fixed user type of 1.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.content.Intent
import com.example.dangerouscargodriver.bean.UserInTransitOrderModel
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.MyNewOrderDetailInfoActivity

internal class ConfirmNewOrderAction(
    private val fragment: WorkFragment,
    private val model: UserInTransitOrderModel
) : () -> Unit {

    override fun invoke() {
        // Returns without doing anything if the fragment is no longer attached and has no context.
        val context = fragment.context ?: return
        val mIntent = Intent(fragment.activity, MyNewOrderDetailInfoActivity::class.java)
        mIntent.putExtra("order_id", model.in_transit_order_id)
        mIntent.putExtra("current_user_type", 1)
        context.startActivity(mIntent)
    }
}
