/*
 * Centred dialog that summarises one order and, on confirm, asks OrderHandleViewModel to submit
 * status 1015 for it. After a successful request handleLiveData fires, and the dialog signals the
 * order list and work screens through eventViewModel, then closes. OrderHandleViewModel is also
 * used by PaymentOfflineDialog. It offers two request shapes, and both report the submitted status
 * code through the same LiveData.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.databinding.DialogConfirmBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 确认订单信息：显示路线、货物、运费和承运信息，确认后提交 1015（确认信息），刷新订单列表
 */
class ConfirmDialog(var item: OrderListBean? = null) :
    BaseDialogFragment<OrderHandleViewModel, DialogConfirmBinding>(DialogConfirmBinding::inflate) {

    override fun onStart() {
        super.onStart()
        // Widens the window to full screen width, keeps the layout's height, and makes the
        // background transparent so the layout's own shape shows.
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(savedInstanceState: Bundle?) {
        // item exists only as a constructor field, so a dialog created without it closes at once.
        val data = item
        if (data == null) {
            dismiss()
            return
        }
        // Only the first address entry is shown; missing cities become empty strings on either
        // side of the arrow.
        val address = data.address_info?.firstOrNull()
        vb.tvRoute.text = "${address?.from_city ?: ""} → ${address?.to_city ?: ""}"
        vb.tvGoods.text = "货物：${data.base_info?.sg_name ?: ""} ${data.base_info?.sg_weight?.let { "${it}吨" } ?: ""}"
        // Weight gets its 吨 suffix and freight its 元 suffix only when present; null freight shows
        // 面议.
        vb.tvFreight.text = "运费：${data.payment_info?.freight?.let { "${it}元" } ?: "面议"}"
        // Null and empty parts are dropped, so a name and plate without a phone join as "name
        // plate"; with nothing left the label shows 待指派.
        val driver = listOfNotNull(data.carrier_info?.driver_name, data.carrier_info?.driver_phone, data.carrier_info?.truck_no)
            .filter { it.dlcIsNotEmpty() }
        vb.tvCarrier.text = "承运：${if (driver.isEmpty()) "待指派" else driver.joinToString(" ")}"
        vb.tvCancel.setOnClickListener { dismiss() }
        vb.tvConfirm.setOnClickListener {
            // A null order id is removed from the request body by filterValues instead of being
            // sent as null.
            mViewModel.handle(data.base_info?.order_id, null, 1015, null)
        }
    }

    override fun createObserver() {
        mViewModel.handleLiveData.observe(viewLifecycleOwner) {
            toast("已确认订单信息")
            // The assignment itself is the signal; the empty string carries no content.
            eventViewModel.refreshOrderList.value = ""
            eventViewModel.refreshWorkEvent.value = ""
            dismiss()
        }
    }
}

/**
 * 订单、报销单上的一步操作（确认信息、线下支付）
 */
class OrderHandleViewModel : BaseViewModel() {
    val handleLiveData = MutableLiveData<Int>()

    /**
     * filterValues drops null entries, so an order confirmation sends only order_id and status,
     * while a reimbursement step also sends approval_id and remark.
     */
    fun handle(orderId: Int?, approvalId: Int?, status: Int, remark: String?) = request({
        mApi.miscOfflinePaid(mapOf(
            "order_id" to orderId,
            "approval_id" to approvalId,
            "status" to status,
            "remark" to remark
        ).filterValues { it != null }.getJsonRequestBody())
    }, {
        // Posts the status that was requested, so observers can tell which action succeeded.
        handleLiveData.value = status
    })

    /**
     * 订单的运费已线下付给承运方：按状态码（1015/1020 支付运费，1030 确认回单并支付）记为已支付
     */
    fun offlinePay(orderId: Int, currentUserType: Int?, status: Int) = request({
        // offline_paid is always 1, agree carries the status code, and current_user_type is left
        // out when null.
        mApi.updateOrderStatus(mapOf(
            "order_id" to orderId,
            "current_user_type" to currentUserType,
            "agree" to status,
            "offline_paid" to 1
        ).filterValues { it != null }.getJsonRequestBody())
    }, {
        handleLiveData.value = status
    })
}
