/*
 * Shows a full-width dialog that cannot be cancelled. It displays a receipt image and lets the
 * user confirm the receipt, pay the freight, or reject it, with the behaviour chosen by the
 * integer "mod" argument. newInstance puts every input into the fragment's arguments Bundle, and
 * initView, the click handlers and createObserver all read their values back from that Bundle
 * instead of from fields. Mods 0, 1 and 4 confirm through the view model's updateOrderStatus, and
 * its LiveData result triggers the order-list refresh event and closes the dialog. Mods 2 and 3
 * hand off to separate payment dialogs, and in mod 1 an SMS code is requested first through
 * getRkPayMsgOrderConfirm.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.databinding.DialogConfirmReceiptBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.KtxFlowUtils
import com.example.dangerouscargodriver.utils.photoviewer.PhotoViewerActivity
import com.example.dangerouscargodriver.viewmodel.ConfirmReceiptViewModel

/**
确认回单弹框
mod: 0---正常确认回单
     1---电子预付---确认回单并支付运费
     2---平台线上紧急---支付运费
     3---平台线下紧急---支付运费
     4---平台回单不用支付的确认回单
 * **/
class ConfirmReceiptDialog :
    BaseDialogFragment<ConfirmReceiptViewModel, DialogConfirmReceiptBinding>(
        DialogConfirmReceiptBinding::inflate
    ) {
    /**
     * This is called on a throwaway instance, as in ConfirmReceiptDialog().newInstance(...), and
     * returns a new fragment that carries the arguments.
     */
    fun newInstance(
        mod: Int,
        receipt: String,
        amount: Float? = null,
        orderId: Int,
        currentUserType: Int,
        type: Int,
        mOrderListBean: OrderListBean? = null,
    ): ConfirmReceiptDialog {
        val bundle = Bundle()
        bundle.putInt("mod", mod)
        bundle.putString("receipt", receipt)
        // amount is stored only when non-null, so a later getFloat("amount") falls back to the
        // Bundle default of 0f.
        amount?.let {
            bundle.putFloat("amount", it)
        }
        bundle.putInt("order_id", orderId)
        bundle.putInt("current_user_type", currentUserType)
        bundle.putInt("type", type)
        // Every tvPay branch and the verification handler cast this back to a non-null
        // OrderListBean, so callers must supply it for those actions to work.
        bundle.putSerializable("OrderListBean", mOrderListBean)

        val fragment = ConfirmReceiptDialog()
        fragment.arguments = bundle
        return fragment
    }

    /**
     * The width is set to the full screen width while the current layout height is kept, and the
     * transparent background lets the layout's own drawing show instead of the default dialog
     * frame.
     */
    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        dialog!!.window!!.setLayout(
            dm.widthPixels,
            dialog!!.window!!.attributes.height
        )
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Cancelling and outside touches are disabled, and the key listener returns true for the
        // back key to consume it, so only the dialog's own buttons close it.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }
       // Only mod 1 shows the verification-code row llCode. A missing "mod" key reads as 0 and
       // gets the plain confirm texts, while an unlisted value leaves the layout's default texts.
       when(arguments?.getInt("mod")){
          0->{
              vb.tvTitle.text = "确认回单"
              vb.tvPay.text = "确认回单"
              vb.llCode.gone()
          }
           1->{
               vb.tvTitle.text = "确认回单并支付运费"
               vb.tvPay.text = "支付运费"
               vb.llCode.visible()
           }
           2,3->{
               vb.tvTitle.text = "确认回单并支付运费"
               vb.tvPay.text = "支付运费"
               vb.llCode.gone()
           }
           4->{
               vb.tvTitle.text = "确认回单"
               vb.tvPay.text = "确认回单"
               vb.llCode.gone()
           }
        }
        Glide.with(requireContext()).load(arguments?.getString("receipt"))
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(vb.ivReceipt)
        // Opens the viewer with a one-element list holding the receipt URL, starting at index 0.
        vb.ivReceipt.setOnClickListener {
            PhotoViewerActivity.startPhotoViewerActivity(
                requireContext(), arrayListOf(
                    arguments?.getString("receipt")
                ), 0
            )
        }
        vb.tvRejected.setOnClickListener {
            // This dialog is dismissed before the reject dialog is shown. A type of 1030 is
            // forwarded as 1035, and any other type is passed through unchanged.
            dialog?.dismiss()
            if (arguments?.getInt("type") == 1030){
                val dialog = RejectedDialog().newInstance(
                    arguments?.getInt("order_id")!!,
                    arguments?.getInt("current_user_type")!!,
                    type = 1035
                )
                dialog.show(parentFragmentManager, "RejectedDialog")
            }else{
                val dialog = RejectedDialog().newInstance(
                    arguments?.getInt("order_id")!!,
                    arguments?.getInt("current_user_type")!!,
                    type = arguments?.getInt("type")!!
                )
                dialog.show(parentFragmentManager, "RejectedDialog")
            }
        }
        vb.tvPay.setOnClickListener {
            when(arguments?.getInt("mod")){
                // The verification text is sent only when mod is not 0, so mod 1 and mod 4 both
                // send etVerification's content, even though the field is hidden in mod 4. The
                // bank account id comes from payment_info and may be null.
                0,1,4->{
                    val mOrderListBean =
                        arguments?.getSerializable("OrderListBean") as OrderListBean
                    mViewModel.updateOrderStatus(
                        arguments?.getInt("order_id")!!,
                        arguments?.getInt("current_user_type")!!,
                        arguments?.getInt("type")!!,
                        if (arguments?.getInt("mod") == 0) null else vb.etVerification.text.toString(),
                        mOrderListBean.payment_info?.bank_account_id
                    )
                }
                // freight and base_info are force-unwrapped, so a bean without them throws here.
                // The new dialog is shown before this one is dismissed.
                2->{
                    val mOrderListBean =
                        arguments?.getSerializable("OrderListBean") as OrderListBean
                    val dialog = PaymentOnlineDialog().newInstance(
                        null,
                        payeeName = mOrderListBean.payment_info?.card_name,
                        payeePhone = mOrderListBean.payment_info?.card_tel_no,
                        costPrice = mOrderListBean.payment_info!!.freight.toString(),
                        type = 1030,
                        orderId = mOrderListBean.base_info!!.order_id,
                        currentUserType = mOrderListBean.base_info!!.current_user_type,
                        orderStatus = 0,
                        sgAddWay = mOrderListBean.base_info?.sg_add_way,
                        payee_channel = mOrderListBean.payment_info?.payee_channel,
                        payee_bank_account_id = mOrderListBean.payment_info?.payee_bank_account_id
                    )
                    dialog.show(parentFragmentManager, "PaymentOnlineDialog")
                    // The qualified this@ is needed because the local val named dialog shadows the
                    // fragment's own dialog property.
                    this@ConfirmReceiptDialog.dialog?.dismiss()
                }
                3->{
                    val mOrderListBean =
                        arguments?.getSerializable("OrderListBean") as OrderListBean
                    var mSendName = ""
                    var mSendPhoneNum = ""
                    // Order types 1 and 2 take the driver's name and phone, type 3 takes the
                    // dedicated-line contact, and any other type leaves both values as empty
                    // strings.
                    when (mOrderListBean.base_info?.order_type) {
                        1, 2 -> {
                            mSendName = mOrderListBean.carrier_info?.driver_name!!
                            mSendPhoneNum = mOrderListBean.carrier_info?.driver_phone!!
                        }
                        3 -> {
                            mSendName = mOrderListBean.carrier_info?.dedicated_line_carrier_contact!!
                            mSendPhoneNum = mOrderListBean.carrier_info?.dedicated_line_carrier_phone!!
                        }
                    }

                    val dialog = PaymentOfflineDialog().newInstance(
                        null,
                        bankType = mOrderListBean.payment_info?.payment_channel!!,
                        mSendName = mSendName,
                        mSendPhoneNum = mSendPhoneNum,
                        payment = mOrderListBean.payment_info?.freight!!,
                        payment_qrCode = mOrderListBean.payment_info?.payment_qrCode!!,
                        payment_account = mOrderListBean.payment_info?.payment_account!!,
                        order_id = mOrderListBean.base_info?.order_id,
                        current_user_type = mOrderListBean.base_info?.current_user_type,
                        type = 1030
                    )
                    dialog.show(parentFragmentManager, "PaymentOfflineDialog")
                    this@ConfirmReceiptDialog.dialog?.dismiss()
                }
            }
        }
        vb.tvVerification.setOnClickListener {
            // The request is sent only while the button's label equals the literal "发送验证码" and the
            // bank account id is non-null.
            if (vb.tvVerification.text == "发送验证码"){
                //确认回单
                val mOrderListBean =
                    arguments?.getSerializable("OrderListBean") as OrderListBean
                if (mOrderListBean.payment_info?.bank_account_id!=null){
                    // If newInstance got no amount, 0f is sent here.
                    mViewModel.getRkPayMsgOrderConfirm(mOrderListBean.payment_info?.bank_account_id!!,arguments?.getFloat("amount")!!)
                }
            }
        }
    }

    override fun createObserver() {
        mViewModel.mRkPayMsgOrderModel.observe(viewLifecycleOwner) { data ->
            // 60-second countdown for resending the verification code
            KtxFlowUtils.countDownCoroutines(
                60, {

                },
                {
                },
                lifecycleScope
            )
            vb.tvHit.visible()
            // The phone number is masked using characters 0–2 and 7–10, so "12345678901" becomes
            // "123****8901". The phone must have at least 11 characters or subSequence throws.
            vb.tvHit.text = "请输入" + data.phone?.subSequence(0, 3) + "****" + data.phone?.subSequence(
                7,
                11
            ) + "接受到的短信验证码"
            // When valNum is non-empty, the hint is rebuilt with the identification code appended
            // in parentheses.
            if (data.valNum.dlcIsNotEmpty()) {
                vb.tvHit.text = "请输入" + data.phone?.subSequence(0, 3) + "****" + data.phone?.subSequence(
                    7,
                    11
                ) + "接受到的短信验证码" + "(识别码${data.valNum})"
            }
        }
        // In mod 4 a success message is logged even when the result is false. A true result posts
        // an empty string to refreshOrderList and closes the dialog, while false leaves it open.
        mViewModel.updateOrderStatusLiveData.observe(viewLifecycleOwner) {
            if (arguments?.getInt("mod") == 4){
                logd("回单确认成功")
            }
            if (it){
                eventViewModel.refreshOrderList.value = ""
                dialog?.dismiss()
            }
        }
    }
}
