/*
 * Shows the rejection reason and order number from an OrderListBean passed in through the
 * arguments, with a single button that closes the dialog. newInstance sets handle_record to null
 * on the bean it is given before serializing it, so the caller's own object loses that field too.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.databinding.DialogRejectedMessageBinding
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 回单被驳回：只显示驳回理由
 */
class RejectedMessageDialog :
    BaseDialogFragment<BaseViewModel, DialogRejectedMessageBinding>(DialogRejectedMessageBinding::inflate) {

    /**
     * Read lazily on first use in initView; without arguments it is null, and then the order
     * number line shows only its label.
     */
    private val mOrderListBean by lazy { arguments?.getSerializable("data") as OrderListBean? }

    fun newInstance(data: OrderListBean): RejectedMessageDialog {
        val args = Bundle()
        // handle_record 不需要，也可能不能序列化
        data.handle_record = null
        args.putSerializable("data", data)
        val dialog = RejectedMessageDialog()
        dialog.arguments = args
        return dialog
    }

    /**
     * Widens the window to the display width and clears its background.
     */
    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(savedInstanceState: Bundle?) {
        val reason = mOrderListBean?.base_info?.receipt_refuse_reason
        // Whenever dlcIsNotEmpty rejects the reason, a fixed text saying none was given is shown
        // instead.
        vb.tvContent.text = if (reason.dlcIsNotEmpty()) reason else "对方未填写驳回理由"
        vb.tvOrderNumber.text = "订单号：${mOrderListBean?.base_info?.order_number ?: ""}"
        vb.tvConfirm.setOnClickListener { dismiss() }
    }

    override fun createObserver() {
    }
}
