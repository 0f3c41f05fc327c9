/*
 * Sends a rejection reason for a weighing ticket to RejectedViewModel.updateOrderStatus. The
 * request also carries the order id, user type and type from the fragment arguments. newInstance
 * packs those three ints into a Bundle, and the confirm button reads them back with
 * requireArguments, so a dialog created without newInstance throws on confirm. A true value from
 * the view model's updateOrderStatus LiveData closes the loop: it sets refreshOrderList and
 * namedCloseActivity on the shared eventViewModel, then dismisses.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.databinding.DialogRejectedBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.viewmodel.RejectedViewModel

/**
 * 驳回磅单：填写驳回理由（30 字以内）提交（type 1037），成功后刷新订单列表并关闭配置运费页
 */
class PoundRejectDialog :
    BaseDialogFragment<RejectedViewModel, DialogRejectedBinding>(DialogRejectedBinding::inflate) {

    /**
     * The keys written here must match the ones read in the confirm handler: order_id,
     * current_user_type and type.
     */
    fun newInstance(orderId: Int, currentUserType: Int, type: Int): PoundRejectDialog {
        val args = Bundle().apply {
            putInt("order_id", orderId)
            putInt("current_user_type", currentUserType)
            putInt("type", type)
        }
        return PoundRejectDialog().apply { arguments = args }
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        // Stretches the window to the display width just measured and keeps the height it already
        // has; the transparent background lets only the layout's own background show.
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.tvTitle.text = "驳回磅单"
        vb.tvContent.gone()
        vb.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length over 30, so 12 typed characters display as "12/30".
                vb.tvLimit.text = "${s?.length}/30"
            }
        })
        vb.tvCancel.setOnClickListener { dismiss() }
        vb.tvConfirm.setOnClickListener {
            // Trimmed so that a reason made only of spaces counts as empty and is refused with a
            // toast before any request is sent.
            val reason = vb.etContent.text.toString().trim()
            if (reason.isEmpty()) {
                toast("请输入驳回理由")
                return@setOnClickListener
            }
            val args = requireArguments()
            mViewModel.updateOrderStatus(args.getInt("order_id"), args.getInt("current_user_type"), args.getInt("type"), reason)
        }
    }

    override fun createObserver() {
        // Only a true result acts; false leaves the dialog open with the reason still typed, so it
        // can be sent again.
        mViewModel.updateOrderStatus.observe(viewLifecycleOwner) {
            if (it) {
                toast("已驳回")
                // Both events are plain values set on the shared eventViewModel; the second names
                // the activity to close.
                eventViewModel.refreshOrderList.value = ""
                eventViewModel.namedCloseActivity.value = "ConfigurationFreightActivity"
                dismiss()
            }
        }
    }
}
