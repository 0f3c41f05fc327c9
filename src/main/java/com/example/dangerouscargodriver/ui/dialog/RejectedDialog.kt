/*
 * Shows a non-cancelable dialog that, depending on the "mod" argument, either collects a rejection
 * reason and sends it through RejectedViewModel, or shows a message and opens an upload screen.
 * newInstance packs the order id, user type, mode, message text, optional type and optional
 * OrderListBean into the arguments Bundle. onCreateView reads them back to set up the layout and
 * to decide what the confirm button does. When the view model reports a successful status update,
 * the observer closes the dialog and posts to eventViewModel.refreshOrderList. The back key and
 * outside touches don't close it.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.databinding.DialogRejectedBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.PoundListUploadActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.view.UploadReceiptNewActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.view.UploadReceiptSpecialActivity
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.viewmodel.RejectedViewModel
import java.io.Serializable

class RejectedDialog : DialogFragment() {
    /**
     * Set in onCreateView and read by every listener; because it is nullable, each access goes
     * through ?. and a missing binding just skips that step.
     */
    var vb: DialogRejectedBinding? = null
    val mViewModel: RejectedViewModel by viewModels()

    /**
     * Builds and returns a new RejectedDialog rather than configuring the instance it is called
     * on, so that instance's own arguments stay unchanged.
     */
    fun newInstance(
        orderId: Int,
        currentUserType: Int,
        mod: Int = 0,
        content: String? = null,//mod是1时提示文本
        type: Int? = null,
        data: OrderListBean? = null,
    ): RejectedDialog {
        val args = Bundle()
        args.putInt("order_id", orderId)
        args.putInt("current_user_type", currentUserType)
        args.putInt("mod", mod)
        args.putString("content", content)
        args.putSerializable("data", data)
        // The "type" key is written only when DlcTextUtils reports the value as non-empty, so a
        // null type leaves the key absent, and the confirm handler checks for that with
        // containsKey.
        if (DlcTextUtils().isNotEmpty(type)) {
            args.putInt("type", type!!)
        }
        val order = RejectedDialog()
        order.arguments = args
        return order
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        // The dialog takes the full display width but keeps its current height; this runs in
        // onStart, once the dialog window exists.
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        // A transparent window background lets only the inflated layout's own background show.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        // Returning true for KEYCODE_BACK consumes the key, so together with setCancelable(false)
        // the back key never closes the dialog.
        dialog!!.setOnKeyListener { _: DialogInterface?, keyCode: Int, _: KeyEvent? -> keyCode == KeyEvent.KEYCODE_BACK }
        vb = DialogRejectedBinding.inflate(inflater, container, false)
        // getInt returns 0 for a missing key, so a dialog built without "mod" opens in input mode.
        if (arguments?.getInt("mod") == 0) {
            vb?.llEt?.visible()
            vb?.tvCancel?.text = "取消"
            vb?.tvConfirm?.text = "确认驳回"
            vb?.tvContent?.gone()
            // The same getInt default applies here: with no type passed, 0 is read, and the title
            // changes only for an explicit 1016.
            if (arguments?.getInt("type") == 1016) {
                vb?.tvTitle?.text = "驳回信息"
            }
        } else {
            if (arguments?.getInt("mod") == 1) {
                vb?.llEt?.gone()
                vb?.tvCancel?.text = "关闭"
                vb?.tvConfirm?.text = "重新上传"
                vb?.tvContent?.visible()
                vb?.tvContent?.text = arguments?.getString("content")
            } else {
                vb?.llEt?.gone()
                vb?.tvCancel?.text = "关闭"
                vb?.tvConfirm?.text = "重新上传"
                vb?.tvContent?.visible()
                vb?.tvContent?.text = arguments?.getString("content")
                if (arguments?.getSerializable("data") != null) {
                    val data = arguments!!.getSerializable("data") as OrderListBean
                    if (data.base_info?.sg_add_way == 3) {
                        vb?.tvTitle?.text = "驳回磅单"
                    }
                }
            }
        }

        vb?.etContent?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length over 30, for example "12/30" after twelve characters;
                // it updates the counter label without limiting the input.
                vb?.tvLimit?.text = "${s?.length}/30"
            }
        })
        vb?.tvCancel?.setOnClickListener {
            dialog?.dismiss()
        }
        vb?.tvConfirm?.setOnClickListener {
            // In mode 0 a blank reason only shows a toast; nothing is sent and the dialog stays
            // open.
            if (arguments?.getInt("mod") == 0) {
                val content = vb?.etContent?.text
                if (!content.isNullOrEmpty()) {
                    mViewModel.updateOrderStatus(
                        arguments!!.getInt("order_id"),
                        arguments!!.getInt("current_user_type"),
                        // Fall back to 1035 when no type was passed in
                        if (arguments?.containsKey("type") == true) arguments!!.getInt("type") else 1035,
                        content.toString()
                    )
                } else {
                    toast("请输入驳回理由")
                }
            } else {
                // The other modes route by data: sg_add_way 3 goes to PoundListUploadActivity;
                // otherwise current_user_type 6 goes to UploadReceiptSpecialActivity; with no
                // bean, UploadReceiptNewActivity is opened with type 2040.
                if (arguments?.getSerializable("data") != null) {
                    val data = arguments!!.getSerializable("data") as OrderListBean
                    if (data.base_info?.sg_add_way == 3) {
                        val intent = Intent(requireContext(), PoundListUploadActivity::class.java)
                        // handle_record is cleared on the bean before it is put into the intent,
                        // so the pound-list screen receives it without that field.
                        data.handle_record = null
                        intent.putExtra(
                            "OrderListBean", data
                        )
                        startActivity(intent)
                        dialog?.dismiss()
                    } else {
                        if (data.base_info?.current_user_type == 6) {
                            val intent = Intent(requireActivity(), UploadReceiptSpecialActivity::class.java)
                            intent.putExtra("data", data)
                            startActivity(intent)
                            dialog?.dismiss()
                        }
                    }
                } else {
                    val intent = Intent(requireActivity(), UploadReceiptNewActivity::class.java)
                    // Casting to Serializable? picks the putExtra(String, Serializable) overload,
                    // so the Int is stored as a boxed Serializable rather than an int extra.
                    intent.putExtra("order_id", arguments?.getInt("order_id") as Serializable?)
                    intent.putExtra("current_user_type", arguments?.getInt("current_user_type") as Serializable?)
                    intent.putExtra("type", 2040)
                    requireActivity().startActivity(intent)
                }
            }
        }
        createObserver()
        return vb?.root
    }

    fun createObserver() {
        // Only a true result closes the dialog and posts an empty string to refreshOrderList;
        // false is ignored, so the user can try again.
        mViewModel.updateOrderStatus.observe(viewLifecycleOwner) {
            if (it) {
                dialog?.dismiss()
                eventViewModel.refreshOrderList.value = ""
            }
        }
    }
}
