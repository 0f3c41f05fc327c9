/*
 * Collects an escort's name and phone for an order passed in as a serialized OrderListBean. It
 * then departs through OrderManagerViewModel.depart, which receives the order id, user type, name
 * and phone in one call. A missing order id or user type dismisses the dialog straight away. Any
 * updateOrderStatus value toasts success, sets refreshOrderList and refreshWorkEvent on
 * eventViewModel, and closes the dialog.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.databinding.DialogSupercargoBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.isPhoneRegex
import com.example.dangerouscargodriver.viewmodel.OrderManagerViewModel

/**
 * 填写押运员：派单发货、还没有押运员的订单出车前填写押运员姓名和手机号，随出车（2010）一起提交，刷新订单列表
 */
class SupercargoDialog :
    BaseDialogFragment<OrderManagerViewModel, DialogSupercargoBinding>(DialogSupercargoBinding::inflate) {

    fun newInstance(bean: OrderListBean): SupercargoDialog {
        val args = Bundle()
        args.putSerializable("data", bean)
        val dialog = SupercargoDialog()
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
        val data = arguments?.getSerializable("data") as? OrderListBean
        val orderId = data?.base_info?.order_id
        val userType = data?.base_info?.current_user_type
        // Leaving before the listeners are set means confirm can never run with a missing id.
        if (orderId == null || userType == null) {
            dismiss()
            return
        }
        vb.tvCancel.setOnClickListener { dismiss() }
        // Checks stop at the first failure: an empty name is reported before the phone is looked
        // at, and the request is sent only when isPhoneRegex accepts the trimmed phone.
        vb.tvConfirm.setOnClickListener {
            val name = vb.etName.text.toString().trim()
            val phone = vb.etPhone.text.toString().trim()
            when {
                name.isEmpty() -> toast("请输入押运员姓名")
                !isPhoneRegex(phone) -> toast("请输入正确的押运员手机号")
                else -> mViewModel.depart(orderId, userType, name, phone)
            }
        }
    }

    override fun createObserver() {
        // The emitted value is not inspected; any emission is treated as a successful departure.
        mViewModel.updateOrderStatus.observe(viewLifecycleOwner) {
            toast("出车成功")
            eventViewModel.refreshOrderList.value = ""
            eventViewModel.refreshWorkEvent.value = ""
            dismiss()
        }
    }
}
