/*
 * Decides what happens when a driver taps to depart with an order: open the departure inspection
 * web page, show a reminder dialog first, or depart right away through goCar.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.content.Intent
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ui.activity.WebActivity
import com.example.dangerouscargodriver.ui.dialog.DepartureReminderBottomDialog
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

internal class DepartureCheckAction(
    private val fragment: WorkFragment
) : (Int, OrderListBean) -> Unit {

    override fun invoke(positionClick: Int, item: OrderListBean) {
        // A null carrier_info makes this comparison false, so such orders skip the inspection
        // page.
        if (item.carrier_info?.is_submit_check_driving == 0) {
            val context = fragment.requireContext()
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("Url", "jump_url/departure_inspection?version=4.7.10&token=${AuthController.Instance().getToken()}&tid=${item.carrier_info?.tid}")
            fragment.startActivity(intent)
        } else {
            // The reminder dialog receives a GoCarAction, so departure is handed to the dialog
            // instead of happening here.
            if (item.base_info?.msds_id.dlcIsNotEmpty() && item.base_info?.order_remind_before_driving == 1) {
                DepartureReminderBottomDialog(item.base_info?.msds_id, item.base_info?.sg_name, GoCarAction(fragment, item)).show(fragment.childFragmentManager, "DepartureReminderBottomDialog")
            } else {
                fragment.goCar(item)
            }
        }
    }
}
