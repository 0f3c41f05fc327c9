/*
 * Turns the label of an order action button into the matching step for one order. That step is a
 * status update through the list's view model, a dialog shown on the fragment's fragment manager,
 * a share, or a jump to another activity. ContentAction holds the label, the hosting WorkFragment,
 * the OrderListBean row and the ItemWorkSgList whose mViewModel receives status changes, and it
 * does all of its work when invoked as a no-argument function. Within each label, bean fields such
 * as order type, user type, payment form, settlement method and order status pick the dialog and
 * the numeric codes passed on. Some branches store the created dialog in fragment fields, and two
 * clear handle_record on the shared bean before handing it off.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.app.Activity
import android.content.Intent
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.CancelOrderActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.view.UploadReceiptNewActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.view.UploadReceiptSpecialActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.outside.EnterOneActivity
import com.example.dangerouscargodriver.ui.dialog.ConfirmDialog
import com.example.dangerouscargodriver.ui.dialog.ConfirmReceiptDialog
import com.example.dangerouscargodriver.ui.dialog.PaymentOfflineDialog
import com.example.dangerouscargodriver.ui.dialog.PaymentOnlineDialog
import com.example.dangerouscargodriver.ui.dialog.RejectedDialog
import com.example.dangerouscargodriver.ui.dialog.RejectedMessageDialog
import com.example.dangerouscargodriver.utils.ShareUtils

/**
 * Being a () -> Unit, an instance can be passed wherever a plain callback is expected. All bean
 * fields are read inside invoke, so an action built early uses the values present when it is
 * finally invoked.
 */
class ContentAction(private val content: String, private val fragment: WorkFragment, private val item: OrderListBean, private val list: ItemWorkSgList) : () -> Unit {
    /**
     * Every dialog and activity is started through the fragment, so the fragment must be attached
     * when this runs; requireActivity throws IllegalStateException otherwise.
     */
    override fun invoke() {
        // Matching is on the exact label text; a label with no branch falls through the when, and
        // the invocation then does nothing.
        when (content) {

            "拒绝" -> {
                // Rejecting sends status code 1005 for this order and user type. The !! operators
                // make a null base_info, order_id or current_user_type throw NullPointerException
                // before the view model is reached.
                list.mViewModel.updateOrderStatus(item.base_info!!.order_id!!, item.base_info!!.current_user_type!!, 1005)
            }

            "查看取消进度" ->{//跳转到取消订单页

                // order_id, current_user_type and bankAccountId are read with safe calls, so a
                // missing base_info or payment_info gives null values here rather than an
                // exception.
                val intent = Intent(fragment.requireActivity(), CancelOrderActivity::class.java)
                intent.putExtra("data", item.cancel_info)

                intent.putExtra("order_id", item.base_info?.order_id)
                intent.putExtra("current_user_type", item.base_info?.current_user_type)
                intent.putExtra("bankAccountId", item.payment_info?.bank_account_id)
                fragment.startActivity(intent)
            }

            "上传回单" ->{//跳转到上传回单页

                // User type 6 gets the special receipt page with the whole bean under "data". Any
                // other type, null included, gets the new receipt page with separate order_id and
                // current_user_type extras plus type 2040, and there the !! throws if either value
                // is null.
                if (item.base_info?.current_user_type==6){
                    val intent = Intent(fragment.requireActivity(), UploadReceiptSpecialActivity::class.java)
                    intent.putExtra("data", item)//OrderListBean
                    fragment.startActivity(intent)
                }else{
                    val intent = Intent(fragment.requireActivity(), UploadReceiptNewActivity::class.java)
                    intent.putExtra("order_id", item.base_info?.order_id!!)
                    intent.putExtra("current_user_type", item.base_info?.current_user_type!!)
                    intent.putExtra("type",2040)
                    fragment.startActivity(intent)
                }


            }

            "查看驳回理由" -> {
                // The rejection view depends on order_type. Type 2 checks is_receipt, type 3
                // passes the bean as an extra argument, and any other value, null included, uses
                // the plain four-argument form.
                when (item.base_info?.order_type) {
                    2 -> {
                        if (item.base_info?.is_receipt == 1) {//is_receipt 为 1 时弹出驳回处理框，否则只显示理由
                            // The created dialog is kept in the fragment's mRejectedDialog before
                            // it is shown, so the fragment holds the instance that is on screen.
                            // The third argument is 1 in all three RejectedDialog calls.
                            fragment.mRejectedDialog = RejectedDialog().newInstance(
                                item.base_info?.order_id!!,
                                item.base_info?.current_user_type!!,
                                1,
                                item.base_info?.receipt_refuse_reason
                            )
                            fragment.mRejectedDialog?.show(
                                fragment.parentFragmentManager,
                                "RejectedDialog"
                            )
                        } else {
                            // When is_receipt is anything but 1, this dialog is built from the
                            // whole bean and is not stored on the fragment.
                            RejectedMessageDialog().newInstance(item).show(fragment.parentFragmentManager, "RejectedDialog")
                        }
                    }
                    3 -> {//专线

                        // handle_record is cleared on the same bean object that this action and
                        // the list hold. The dialog therefore receives the bean without it, and
                        // the cleared value stays on the row afterwards.
                        item.handle_record=null
                        fragment.mRejectedDialog = RejectedDialog().newInstance(
                            item.base_info?.order_id!!,
                            item.base_info?.current_user_type!!,
                            1,
                            item.base_info?.receipt_refuse_reason,
                            null,
                            item
                        )
                        fragment.mRejectedDialog?.show(
                            fragment.parentFragmentManager,
                            "RejectedDialog"
                        )
                    }
                    else -> {
                        fragment.mRejectedDialog= RejectedDialog().newInstance(
                            item.base_info?.order_id!!,
                            item.base_info?.current_user_type!!,
                            1,
                            item.base_info?.receipt_refuse_reason
                        )
                        fragment.mRejectedDialog?.show(
                            fragment.parentFragmentManager,
                            "RejectedDialog"
                        )
                    }
                }
            }

            "分享至专线联系人" ->{
                // The share path embeds order_id and current_user_type through string templates. A
                // null value is written as the literal text null, for example order_id=null,
                // rather than the parameter being left out.
                ShareUtils.showShare(
                    fragment.requireActivity() as Activity,
                    "/sgOrders/orderDetails/orderDetails?order_id=${item.base_info?.order_id}&current_user_type=${item.base_info?.current_user_type}",
                    "分享至专线联系人")
            }

            "确认信息" -> {

                // The dialog is built from the whole bean and stored in mConfirmDialog on the
                // fragment before it is shown.
                fragment.mConfirmDialog = ConfirmDialog(item)

                fragment.mConfirmDialog?.show(fragment.parentFragmentManager, "")

            }

            "出车" ->{
                // Unlike the neighbouring status buttons, this branch does not send a code
                // directly; it passes 2 and the bean to getPromptPageStatus.
                list.mViewModel.getPromptPageStatus(2, item)
            }

            "提醒出车" ->{
                // This branch and the next two each send one fixed code (1013, 2020 and 2030),
                // with the same non-null requirements as the reject branch.
                list.mViewModel.updateOrderStatus(item.base_info!!.order_id!!, item.base_info!!.current_user_type!!, 1013)
            }

            "装货完成" -> {
                list.mViewModel.updateOrderStatus(item.base_info!!.order_id!!, item.base_info!!.current_user_type!!, 2020)
            }

            "卸货完成" -> {
                list.mViewModel.updateOrderStatus(item.base_info!!.order_id!!, item.base_info!!.current_user_type!!, 2030)
            }

            "审批回单" -> {

                // The first argument is chosen in order. payment_form 2 gives mode 0 with no
                // amount; otherwise settlement_method 3 gives mode 0, settlement_method 2 gives
                // mode 1 with the freight, and anything else gives mode 4 with the freight. For
                // example, payment_form 1, settlement_method 2 and freight 500 yield
                // newInstance(1, receipt, 500.0f, ...). Every call also needs receipt, order_id
                // and current_user_type to be non-null.
                if (item.payment_info?.payment_form == 2){
                    ConfirmReceiptDialog().newInstance(
                        0,
                        item.base_info?.receipt!!,
                        null,
                        item.base_info?.order_id!!,
                        item.base_info?.current_user_type!!,
                        type = 1030,
                        item
                    ).show(fragment.parentFragmentManager, "ConfirmReceiptDialog")

                }else if (item.payment_info?.settlement_method==3){
                    ConfirmReceiptDialog().newInstance(
                        0,
                        item.base_info?.receipt!!,
                        null,
                        item.base_info?.order_id!!,
                        item.base_info?.current_user_type!!,
                        1030,
                        item
                    ).show(fragment.parentFragmentManager, "ConfirmReceiptDialog")
                }else if (item.payment_info?.settlement_method==2) {
                    // freight is converted with toFloat and falls back to 0f when payment_info or
                    // freight is null, so the two amount-carrying modes always receive a number.
                    ConfirmReceiptDialog().newInstance(
                        1,
                        item.base_info?.receipt!!,
                        (item.payment_info?.freight)?.toFloat() ?: 0f,
                        item.base_info?.order_id!!,
                        item.base_info?.current_user_type!!,
                        1030,
                        item
                    ).show(fragment.parentFragmentManager, "ConfirmReceiptDialog")
                }else{
                    ConfirmReceiptDialog().newInstance(
                        4,
                        item.base_info?.receipt!!,
                        (item.payment_info?.freight)?.toFloat() ?: 0f,
                        item.base_info?.order_id!!,
                        item.base_info?.current_user_type!!,
                        1030,
                        item
                    ).show(fragment.parentFragmentManager, "ConfirmReceiptDialog")
                }
            }

            //去添加承运信息
            "去添加承运信息" -> {

                // The carrier entry page gets type 2005 and individual fields. base_info,
                // carrier_info and payment_info must all be non-null here, or the !! throws before
                // the activity starts.
                val intent = Intent(fragment.requireActivity(), EnterOneActivity::class.java)
                intent.putExtra("type", 2005)

                intent.putExtra("order_id", item.base_info!!.order_id)
                intent.putExtra("current_user_type", item.base_info!!.current_user_type)
                intent.putExtra("driver_name", item.carrier_info!!.driver_name)
                intent.putExtra("driver_phone", item.carrier_info!!.driver_phone)
                intent.putExtra("freight", item.payment_info!!.freight)

                // handle_record is nulled on the shared bean before the bean is added under
                // OrderListBean. The extra therefore carries the bean without that field, and the
                // row keeps the cleared value.
                item.handle_record=null
                intent.putExtra("OrderListBean",item)
                fragment.startActivity(intent)

            }

            //支付运费
            "支付运费" ->{

                // Only order_status 10, 15 and 40 open a payment dialog; any other status, null
                // included, leaves this label with no effect.
                when(item.status_info?.order_status){

                    10, 15 -> {

                        // payment_form 1 takes the online branch; any other value, null included,
                        // takes the offline transfer branch.
                        if (item.payment_info?.payment_form == 1 ) {//在线支付

                            // The two online calls differ only in the sixth argument: 1015 when
                            // sg_add_way is 2, otherwise 1020. Both pass 10 as the status
                            // argument, even when order_status is 15.
                            if (item.base_info?.sg_add_way == 2) {
                                PaymentOnlineDialog().newInstance(
                                    null,
                                    item.payment_info?.card_name,
                                    item.payment_info?.card_tel_no,
                                    item.payment_info!!.freight.toString(),
                                    null,
                                    1015,
                                    item.base_info!!.order_id,
                                    item.base_info!!.current_user_type,
                                    10,
                                    false,
                                    null,
                                    null,
                                    null,
                                    item.payment_info?.payee_channel,
                                    null,
                                    item.payment_info?.payee_bank_account_id
                                ).show(
                                    fragment.parentFragmentManager,
                                    "PaymentOnlineDialog"
                                )

                            } else {
                                //在线支付
                                PaymentOnlineDialog().newInstance(
                                    null,
                                    item.payment_info?.card_name,
                                    item.payment_info?.card_tel_no,
                                    item.payment_info!!.freight.toString(),
                                    null,
                                    1020,
                                    item.base_info!!.order_id,
                                    item.base_info!!.current_user_type,
                                    10,
                                    false,
                                    null,
                                    null,
                                    null,
                                    item.payment_info?.payee_channel,
                                    null,
                                    item.payment_info?.payee_bank_account_id
                                ).show(
                                    fragment.parentFragmentManager,
                                    "PaymentOnlineDialog"
                                )
                            }

                        } else {//线下转账

                            // name and contact are vals assigned exactly once in each branch of
                            // the when below, which the compiler checks before use. The offline
                            // dialog after it needs payment_channel, freight, payment_qrCode and
                            // payment_account to be non-null. It sets agree to 1015 when
                            // sg_add_way is 2, otherwise 1020.
                            val name: String
                            val contact: String

                            // order_type 1 or 2 takes the driver's name and phone, and 3 takes the
                            // dedicated-line carrier contact and phone. Anything else falls back
                            // to empty strings; in the first two cases a null value throws through
                            // !!.
                            when(item.base_info?.order_type){

                                1,2 -> {
                                    name=item.carrier_info?.driver_name!!
                                    contact=item.carrier_info?.driver_phone!!
                                }

                                3 -> {
                                    name=item.carrier_info?.dedicated_line_carrier_contact!!
                                    contact=item.carrier_info?.dedicated_line_carrier_phone!!
                                }

                                else -> {
                                    name=""
                                    contact=""
                                }
                            }

                            //线下支付
                            PaymentOfflineDialog().newInstance(
                                null,
                                item.payment_info?.payment_channel!!,
                                name,
                                contact,
                                item.payment_info?.freight!!,
                                item.payment_info!!.payment_qrCode!!,
                                item.payment_info!!.payment_account!!,
                                null,
                                item.base_info?.order_id,
                                item.base_info?.current_user_type,
                                agree = if (item.base_info?.sg_add_way==2) 1015 else 1020
                            ).show(
                                fragment.parentFragmentManager,
                                "PaymentOfflineDialog"
                            )
                        }
                    }

                    // Status 40 uses the same online/offline split but with fixed codes: 1020 for
                    // both dialogs and 40 as the online status argument, regardless of sg_add_way.
                    40 -> {

                        if (item.payment_info?.payment_form == 1 ) {//在线支付
                            PaymentOnlineDialog().newInstance(
                                null,
                                item.payment_info?.card_name,
                                item.payment_info?.card_tel_no,
                                item.payment_info!!.freight.toString(),
                                null,
                                1020,
                                item.base_info!!.order_id,
                                item.base_info!!.current_user_type,
                                40,
                                false,
                                null,
                                null,
                                null,
                                item.payment_info?.payee_channel,
                                null,
                                item.payment_info?.payee_bank_account_id
                            ).show(
                                fragment.parentFragmentManager,
                                "PaymentOnlineDialog"
                            )

                        } else {//线下转账

                            // name and contact are chosen by order_type exactly as in the status
                            // 10 and 15 branch, with the same non-null requirements.
                            val name: String
                            val contact: String

                            when(item.base_info?.order_type){

                                1,2 -> {
                                    name=item.carrier_info?.driver_name!!
                                    contact=item.carrier_info?.driver_phone!!
                                }

                                3 -> {
                                    name=item.carrier_info?.dedicated_line_carrier_contact!!
                                    contact=item.carrier_info?.dedicated_line_carrier_phone!!
                                }

                                else -> {
                                    name=""
                                    contact=""
                                }
                            }

                            //线下支付
                            PaymentOfflineDialog().newInstance(
                                null,
                                item.payment_info?.payment_channel!!,
                                name,
                                contact,
                                item.payment_info?.freight!!,
                                item.payment_info!!.payment_qrCode!!,
                                item.payment_info!!.payment_account!!,
                                null,
                                item.base_info?.order_id,
                                item.base_info?.current_user_type,
                                agree = 1020
                            ).show(
                                fragment.parentFragmentManager,
                                "PaymentOfflineDialog"
                            )
                        }
                    }
                }
            }

            "提醒支付" ->{

                // sg_add_way 3 opens the online payment dialog with the same arguments as the
                // status 40 branch, shown on childFragmentManager instead of
                // parentFragmentManager. Any other value, null included, sends status code 2043.
                if (item.base_info?.sg_add_way == 3) {
                    PaymentOnlineDialog().newInstance(
                        null,
                        item.payment_info?.card_name,
                        item.payment_info?.card_tel_no,
                        item.payment_info!!.freight.toString(),
                        null,
                        1020,
                        item.base_info!!.order_id,
                        item.base_info!!.current_user_type,
                        40,
                        false,
                        null,
                        null,
                        null,
                        item.payment_info?.payee_channel,
                        null,
                        item.payment_info?.payee_bank_account_id
                    ).show(fragment.childFragmentManager, "PaymentOnlineDialog")
                }else{
                    list.mViewModel.updateOrderStatus(item.base_info!!.order_id!!, item.base_info!!.current_user_type!!, 2043)
                }

            }

            "确认回单并支付运费" ->{

                // The mode is chosen in order: payment_form 2 gives mode 3 with no amount;
                // otherwise any settlement_method other than 3 gives mode 2 with the freight. For
                // example, payment_form 1, null settlement_method and freight 200 give mode 2 with
                // 200.0f. With payment_form 1 and settlement_method 3 neither branch matches, so
                // nothing is shown.
                if (item.payment_info?.payment_form == 2){
                    ConfirmReceiptDialog().newInstance(
                        3,
                        item.base_info?.receipt!!,
                        null,
                        item.base_info?.order_id!!,
                        item.base_info?.current_user_type!!,
                        type = 1030,
                        item
                    ).show(fragment.parentFragmentManager, "ConfirmReceiptDialog")
                }else if (item.payment_info?.settlement_method!=3){
                    ConfirmReceiptDialog().newInstance(
                        2,
                        item.base_info?.receipt!!,
                        (item.payment_info?.freight)?.toFloat() ?: 0f,
                        item.base_info?.order_id!!,
                        item.base_info?.current_user_type!!,
                        1030,
                        item
                    ).show(fragment.parentFragmentManager, "ConfirmReceiptDialog")
                }

            }

        }

    }
}
