/*
 * Asks for confirmation before departing on an order passed in as a serialized OrderListBean,
 * showing its first route and the carrier's driver details. Confirm calls
 * OrderManagerViewModel.depart with the order id and current user type. The dialog closes itself
 * at once when either of those is missing. Any value from updateOrderStatus counts as success: it
 * toasts, sets refreshOrderList and refreshWorkEvent on the shared eventViewModel, and dismisses.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.databinding.DialogReminderOfDepartureBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.OrderManagerViewModel

/**
 * 出车提醒：外协承运方录入、还没有押运员的专线订单，出车前提醒确认押运员随车，确认后出车（2010），刷新订单列表
 */
class ReminderOfDepartureDialog :
    BaseDialogFragment<OrderManagerViewModel, DialogReminderOfDepartureBinding>(DialogReminderOfDepartureBinding::inflate) {

    fun newInstance(bean: OrderListBean): ReminderOfDepartureDialog {
        val args = Bundle()
        args.putSerializable("data", bean)
        val dialog = ReminderOfDepartureDialog()
        dialog.arguments = args
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(savedInstanceState: Bundle?) {
        // as? yields null for missing or mistyped data, which the checks below turn into an
        // immediate dismiss.
        val data = arguments?.getSerializable("data") as? OrderListBean
        val orderId = data?.base_info?.order_id
        val userType = data?.base_info?.current_user_type
        if (orderId == null || userType == null) {
            // Returns before any listener is set, so the confirm button can never send a request
            // without both values.
            dismiss()
            return
        }
        // Only the first address entry is shown; with no entries both city names are blank and the
        // line reads " → ".
        val address = data.address_info?.firstOrNull()
        vb.tvRoute.text = "${address?.from_city ?: ""} → ${address?.to_city ?: ""}"
        // listOfNotNull drops null fields and the filter drops any that dlcIsNotEmpty rejects. A
        // name and a plate with a null phone give "承运：name plate", and nothing usable gives
        // "承运：-".
        val driver = listOfNotNull(data.carrier_info?.driver_name, data.carrier_info?.driver_phone, data.carrier_info?.truck_no)
            .filter { it.dlcIsNotEmpty() }
        vb.tvCarrier.text = "承运：${if (driver.isEmpty()) "-" else driver.joinToString(" ")}"
        vb.tvCancel.setOnClickListener { dismiss() }
        // orderId and userType are known to be non-null here, so they are captured as plain Ints.
        vb.tvConfirm.setOnClickListener { mViewModel.depart(orderId, userType) }
    }

    override fun createObserver() {
        // The emitted value is not inspected; any emission runs the success steps.
        mViewModel.updateOrderStatus.observe(viewLifecycleOwner) {
            toast("出车成功")
            eventViewModel.refreshOrderList.value = ""
            eventViewModel.refreshWorkEvent.value = ""
            dismiss()
        }
    }
}
