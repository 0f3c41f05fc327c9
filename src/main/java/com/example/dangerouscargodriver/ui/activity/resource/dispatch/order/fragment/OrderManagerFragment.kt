/*
 * Shows a paged, pull-to-refresh list of orders and routes each row's action button, chosen by its
 * label text, to a screen, a dialog or an order-status update. newInstance stores the "type",
 * "staff_id" and "tid" arguments, which feed both the list request and the adapter; the search and
 * date/address filters come from a view model shared with the host activity. On first load
 * lazyLoadData fetches the trade config, and its observer triggers autoRefresh, which calls
 * getOrderList. The orderList observer then fills or extends the adapter and stamps trade_proof on
 * the rows. Status-update results and app-wide events are observed to show toasts, dismiss dialogs
 * and refresh the list.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.adapter.OrderManagerListAdapter
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.FragmentOrderManagerBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ui.activity.WebActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.CancelOrderActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.MyNewOrderDetailInfoActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.view.UploadReceiptNewActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.view.UploadReceiptSpecialActivity
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.outside.EnterOneActivity
import com.example.dangerouscargodriver.ui.dialog.ConfirmDialog
import com.example.dangerouscargodriver.ui.dialog.ConfirmReceiptDialog
import com.example.dangerouscargodriver.ui.dialog.DepartureReminderBottomDialog
import com.example.dangerouscargodriver.ui.dialog.PaymentOfflineDialog
import com.example.dangerouscargodriver.ui.dialog.PaymentOnlineDialog
import com.example.dangerouscargodriver.ui.dialog.RejectedDialog
import com.example.dangerouscargodriver.ui.dialog.RejectedMessageDialog
import com.example.dangerouscargodriver.ui.dialog.ReminderOfDepartureDialog
import com.example.dangerouscargodriver.ui.dialog.SupercargoDialog
import com.example.dangerouscargodriver.ui.html.InvoiceActivity
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.ShareUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.photoviewer.PhotoViewerActivity
import com.example.dangerouscargodriver.viewmodel.MyOrderManagerViewModel
import com.example.dangerouscargodriver.viewmodel.OrderManagerViewModel

/**
 * 订单列表
 */
class OrderManagerFragment :
    BaseAmazingFragment<FragmentOrderManagerBinding, OrderManagerViewModel>(
        FragmentOrderManagerBinding::inflate
    ) {

    /**
     * Holds the dialog opened by "确认信息" so that the 1015 status observer can dismiss it. Each tap
     * on that button replaces the reference with a new dialog.
     */
    var mConfirmDialog: ConfirmDialog? = null

    /**
     * Created lazily on first use in initView, so the arguments it reads are already set. The
     * adapter gets a callback taking the button label and the row item, plus staff_id and tid. The
     * callback dispatches on the exact label text, and a label that matches no branch does
     * nothing.
     */
    val adapter: OrderManagerListAdapter by lazy {
        OrderManagerListAdapter({ content: String, item: OrderListBean ->
            // staff_id 与 tid 同时存在时不响应按钮操作
            if (!arguments?.getString("staff_id").isNullOrEmpty() &&
                !arguments?.getString("tid").isNullOrEmpty()
            ) {
                // newInstance only stores non-empty values, so this early return happens only when
                // both staff_id and tid were passed non-empty. The return leaves the whole
                // callback, so no label branch runs.
                return@OrderManagerListAdapter
            }
            when (content) {
                "去添加承运信息" -> {
                    // base_info, carrier_info and payment_info must all be non-null here, or the
                    // !! operators throw before the activity starts.
                    val intent = Intent(requireActivity(), EnterOneActivity::class.java)
                    intent.putExtra("type", 2005)
                    intent.putExtra("order_id", item.base_info!!.order_id)
                    intent.putExtra("current_user_type", item.base_info!!.current_user_type)
                    intent.putExtra("driver_name", item.carrier_info!!.driver_name)
                    intent.putExtra("driver_phone", item.carrier_info!!.driver_phone)
                    intent.putExtra("freight", item.payment_info!!.freight)
                    // Clears handle_record on the item before it goes into the intent, so the
                    // extra carries the order without that field.
                    item.handle_record = null
                    intent.putExtra("OrderListBean", item)
                    startActivity(intent)
                }
                "出车" -> {
                    // Only the value 0 opens the inspection page and stops here. A null
                    // carrier_info or flag does not equal 0, so it falls through to the departure
                    // flow below.
                    if (item.carrier_info?.is_submit_check_driving == 0) {
                        //跳转出车检查
                        val intent = Intent(requireContext(), WebActivity::class.java)
                        // The URL carries the current auth token, the carrier tid and the staff_id
                        // from the app view model. A null value is written into the query as the
                        // text "null" by the string template.
                        intent.putExtra(
                            "Url", "jump_url/departure_inspection?version=4.7.10&token=${
                                AuthController.Instance().token
                            }&tid=${
                                item.carrier_info?.tid
                            }&staff_id=${appViewModel.mUserInfo.value?.roleInfo?.staff_id}"
                        )
                        startActivity(intent)
                        return@OrderManagerListAdapter
                    }
                    // When the order has an msds_id and order_remind_before_driving is 1, the
                    // reminder sheet is shown first and invokeProcedure runs only from its
                    // callback. Otherwise departure proceeds at once. Inside the lazy block, this
                    // is the fragment.
                    if (item.base_info?.msds_id.dlcIsNotEmpty() && item.base_info?.order_remind_before_driving == 1) {
                        DepartureReminderBottomDialog(
                            item.base_info?.msds_id,
                            item.base_info?.sg_name,
                            { invokeProcedure(item, this) }
                        ).show(childFragmentManager, "DepartureReminderBottomDialog")
                    } else {
                        invokeProcedure(item, this)
                    }
                }
                "查看取消进度" -> {
                    // Passes cancel_info together with the order id, user type and bank account
                    // id. Any of these may be null, because safe calls are used.
                    val intent = Intent(requireActivity(), CancelOrderActivity::class.java)
                    intent.putExtra("data", item.cancel_info)
                    intent.putExtra("order_id", item.base_info?.order_id)
                    intent.putExtra("current_user_type", item.base_info?.current_user_type)
                    intent.putExtra("bankAccountId", item.payment_info?.bank_account_id)
                    startActivity(intent)
                }
                "查看驳回理由" -> {
                    // Picks the rejection dialog by order_type. Type 2 with is_receipt 1 uses
                    // RejectedDialog, and type 2 otherwise uses RejectedMessageDialog with the
                    // whole item. Type 3 uses RejectedDialog with the item as data, after clearing
                    // handle_record. Any other type, null included, uses RejectedDialog without
                    // the item. All of them are shown on parentFragmentManager.
                    if (item.base_info?.order_type == 2) { //专线
                        if (item.base_info?.is_receipt == 1) {
                            // Stored in mRejectedDialog so that the refreshOrderList observer can
                            // dismiss it. order_id and current_user_type must be non-null, or the
                            // !! throws.
                            mRejectedDialog = RejectedDialog().newInstance(
                                item.base_info?.order_id!!,
                                item.base_info?.current_user_type!!,
                                1,
                                item.base_info?.receipt_refuse_reason
                            )
                            mRejectedDialog?.show(parentFragmentManager, "RejectedDialog")
                        } else {
                            RejectedMessageDialog().newInstance(item)
                                .show(parentFragmentManager, "RejectedDialog")
                        }
                    } else if (item.base_info?.order_type == 3) { //特殊业务
                        item.handle_record = null
                        mRejectedDialog = RejectedDialog().newInstance(
                            item.base_info?.order_id!!,
                            item.base_info?.current_user_type!!,
                            1,
                            item.base_info?.receipt_refuse_reason, data = item
                        )
                        mRejectedDialog?.show(parentFragmentManager, "RejectedDialog")
                    } else {
                        mRejectedDialog = RejectedDialog().newInstance(
                            item.base_info?.order_id!!,
                            item.base_info?.current_user_type!!,
                            1,
                            item.base_info?.receipt_refuse_reason
                        )
                        mRejectedDialog?.show(parentFragmentManager, "RejectedDialog")
                    }
                }
                "上传回单" -> {
                    // This branch chooses by current_user_type, not by order_type. The value 6
                    // sends the whole item to the special upload screen. Every other value sends
                    // only the order id and user type, with type 2040, to the other upload screen,
                    // and both of those must be non-null.
                    if (item.base_info?.current_user_type == 6) { //特殊业务
                        val intent = Intent(requireActivity(), UploadReceiptSpecialActivity::class.java)
                        intent.putExtra("data", item)
                        startActivity(intent)
                    } else {
                        val intent = Intent(requireActivity(), UploadReceiptNewActivity::class.java)
                        intent.putExtra("order_id", item.base_info?.order_id!!)
                        intent.putExtra("current_user_type", item.base_info?.current_user_type!!)
                        intent.putExtra("type", 2040)
                        startActivity(intent)
                    }
                }
                "拒绝" -> {
                    // Sends status 1005. The updateOrderStatus observer answers 1005 with the
                    // "拒绝订单成功" toast and a list refresh.
                    mViewModel.updateOrderStatus(
                        item.base_info!!.order_id!!,
                        item.base_info!!.current_user_type!!,
                        1005
                    )
                }
                "审批回单" -> {//1030
                    // Chooses the confirm-receipt dialog mode. payment_form 2 gives mode 0 with no
                    // amount. Otherwise settlement_method 3 gives mode 0, settlement_method 2
                    // gives mode 1 with the freight, and any other value gives mode 4 with the
                    // freight. Every mode passes 1030 and the item, and receipt must be non-null.
                    if (item.payment_info?.payment_form == 2) {//转账支付方式
                        ConfirmReceiptDialog().newInstance(
                            0,
                            item.base_info?.receipt!!,
                            null,
                            item.base_info?.order_id!!,
                            item.base_info?.current_user_type!!,
                            1030,
                            item
                        )
                            .show(parentFragmentManager, "ConfirmReceiptDialog")
                    } else {
                        // A null settlement_method is not 3 and not 2, so it ends in mode 4.
                        // Example: payment_form 1 with settlement_method 1 shows mode 4 with the
                        // freight as a Float, or 0f when freight is null.
                        if (item.payment_info?.settlement_method != 3) {
                            if (item.payment_info?.settlement_method == 2) {
                                ConfirmReceiptDialog().newInstance(
                                    1,
                                    item.base_info?.receipt!!,
                                    item.payment_info?.freight?.toFloat() ?: 0f,
                                    item.base_info?.order_id!!,
                                    item.base_info?.current_user_type!!,
                                    1030,
                                    item
                                )
                                    .show(parentFragmentManager, "ConfirmReceiptDialog")
                            } else {
                                ConfirmReceiptDialog().newInstance(
                                    4,
                                    item.base_info?.receipt!!,
                                    item.payment_info?.freight?.toFloat() ?: 0f,
                                    item.base_info?.order_id!!,
                                    item.base_info?.current_user_type!!,
                                    1030,
                                    item
                                )
                                    .show(parentFragmentManager, "ConfirmReceiptDialog")
                            }
                        } else {
                            ConfirmReceiptDialog().newInstance(
                                0,
                                item.base_info?.receipt!!,
                                null,
                                item.base_info?.order_id!!,
                                item.base_info?.current_user_type!!,
                                1030,
                                item
                            )
                                .show(parentFragmentManager, "ConfirmReceiptDialog")
                        }
                    }
                }
                "装货完成" -> {//装货完成
                    //装货完成
                    mViewModel.updateOrderStatus(
                        item.base_info!!.order_id!!,
                        item.base_info!!.current_user_type!!,
                        2020
                    )
                }
                "确认回单并支付运费" -> {//确认回单并支付运费
                    //确认回单并支付运费
                    if (item.payment_info?.payment_form == 2) {//转账支付方式
                        // Follows the same pattern as "审批回单" but uses modes 3 and 2. payment_form
                        // 2 gives mode 3 with no amount.
                        ConfirmReceiptDialog().newInstance(
                            3,
                            item.base_info?.receipt!!,
                            null,
                            item.base_info?.order_id!!,
                            item.base_info?.current_user_type!!,
                            1030,
                            item
                        )
                            .show(parentFragmentManager, "ConfirmReceiptDialog")
                    } else {
                        // When payment_form is not 2 and settlement_method is 3, no dialog is
                        // shown at all. Any other settlement_method, null included, gives mode 2
                        // with the freight.
                        if (item.payment_info?.settlement_method != 3) {
                            ConfirmReceiptDialog().newInstance(
                                2,
                                item.base_info?.receipt!!,
                                item.payment_info?.freight?.toFloat() ?: 0f,
                                item.base_info?.order_id!!,
                                item.base_info?.current_user_type!!,
                                1030,
                                item
                            )
                                .show(parentFragmentManager, "ConfirmReceiptDialog")
                        }
                    }
                }
                "提醒出车" -> {//提醒出车
                    //提醒出车
                    mViewModel.updateOrderStatus(
                        item.base_info!!.order_id!!,
                        item.base_info!!.current_user_type!!,
                        1013
                    )
                }
                "提醒支付" -> {//提醒支付
                    // The observer answers 2043 with a toast only and does not refresh the list.
                    mViewModel.updateOrderStatus(
                        item.base_info!!.order_id!!,
                        item.base_info!!.current_user_type!!,
                        2043
                    )
                }
                "卸货完成" -> {//卸货完成
                    //卸货完成
                    mViewModel.updateOrderStatus(
                        item.base_info!!.order_id!!,
                        item.base_info!!.current_user_type!!,
                        2030
                    )
                }
                "支付运费" -> {
                    //支付运费
                    if (item.status_info?.order_status == 10 || item.status_info?.order_status == 15) {
                        // Reached only for order_status 10 or 15. Status 40 is handled in the next
                        // branch, and any other status shows nothing. payment_form 1 takes the
                        // online dialog, and every other value takes the offline dialog.
                        if (item.payment_info?.payment_form == 1) {//支付方式 1 线上
                            // sg_add_way 2 passes 1015 and any other value passes 1020. The
                            // remaining arguments are the same in both calls: freight
                            // (payment_info must be non-null), order id, user type, status 10 and
                            // false.
                            if (item.base_info?.sg_add_way == 2) { //平台托运 链接到专线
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
                                    payee_channel = item.payment_info?.payee_channel,
                                    payee_bank_account_id = item.payment_info?.payee_bank_account_id

                                )
                                    .show(parentFragmentManager, "PaymentOnlineDialog")
                            } else {  //非平台托运 平台API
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
                                    payee_channel = item.payment_info?.payee_channel,
                                    payee_bank_account_id = item.payment_info?.payee_bank_account_id
                                )
                                    .show(parentFragmentManager, "PaymentOnlineDialog")
                            }
                        } else {
                            // The offline dialog needs the payee contact. order_type 1 or 2 uses
                            // the driver's name and phone, and 3 uses the dedicated-line carrier
                            // contact. Any other or null type leaves both as empty strings. The
                            // chosen fields must be non-null, or the !! throws.
                            var transportName = ""
                            var transportPhone = ""
                            when (item.base_info?.order_type) {
                                1,
                                2->{ //普通订单/专线
                                    transportName = item.carrier_info?.driver_name!!
                                    transportPhone = item.carrier_info?.driver_phone!!
                                }
                                3->{ //特殊业务
                                    transportName = item.carrier_info?.dedicated_line_carrier_contact!!
                                    transportPhone = item.carrier_info?.dedicated_line_carrier_phone!!
                                }
                                else -> {

                                }
                            }

                            // payment_channel, freight, payment_qrCode and payment_account must be
                            // non-null. The last argument follows the same sg_add_way rule as the
                            // online path: 2 gives 1015, anything else gives 1020.
                            PaymentOfflineDialog().newInstance(null,
                                item.payment_info?.payment_channel!!,
                                transportName,
                                transportPhone,
                                item.payment_info?.freight!!,
                                item.payment_info?.payment_qrCode!!,
                                item.payment_info?.payment_account!!,
                                null,
                                item.base_info?.order_id,
                                item.base_info?.current_user_type,
                                if (item.base_info?.sg_add_way == 2) {
                                    1015
                                } else {
                                    1020
                                })
                                .show(parentFragmentManager, "PaymentOfflineDialog")
                        }
                    } else if (item.status_info?.order_status == 40) {
                        // Status 40 always passes 1020, whatever sg_add_way is, and passes 40 as
                        // the status. The online call leaves out the boolean argument that the
                        // status 10/15 path sets to false, so that parameter takes its default.
                        if (item.payment_info?.payment_form == 1) {//支付方式 1 线上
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
                                payee_channel = item.payment_info?.payee_channel,
                                payee_bank_account_id = item.payment_info?.payee_bank_account_id
                            )
                                .show(parentFragmentManager, "PaymentOnlineDialog")
                        } else {
                            // Selects the contact by the same order_type rule as the status 10/15
                            // offline path.
                            var transportName = ""
                            var transportPhone = ""
                            when (item.base_info?.order_type) {
                                1,
                                2->{ //普通订单/专线
                                    transportName = item.carrier_info?.driver_name!!
                                    transportPhone = item.carrier_info?.driver_phone!!
                                }
                                3->{ //特殊业务
                                    transportName = item.carrier_info?.dedicated_line_carrier_contact!!
                                    transportPhone = item.carrier_info?.dedicated_line_carrier_phone!!
                                }
                                else -> {

                                }
                            }
                            // Unlike the status 10/15 path, the code here is fixed at 1020.
                            PaymentOfflineDialog().newInstance(null, item.payment_info?.payment_channel!!,
                                transportName,
                                transportPhone,
                                item.payment_info?.freight!!,
                                item.payment_info?.payment_qrCode!!,
                                item.payment_info?.payment_account!!,
                                null,
                                item.base_info?.order_id,
                                item.base_info?.current_user_type, 1020)
                                .show(parentFragmentManager, "PaymentOfflineDialog")
                        }
                    }
                }
                "分享至专线联系人" -> {
                    // Shares a relative path that carries the order id and user type, with the
                    // label as the title. A null id is written into the path as the text "null".
                    ShareUtils.showShare(requireActivity(),
                    "/sgOrders/orderDetails/orderDetails?order_id=${item.base_info?.order_id}&current_user_type=${item.base_info?.current_user_type}","分享至专线联系人")
                }
                "确认信息" -> {
                    // A new dialog is built for each tap and shown on childFragmentManager with an
                    // empty tag. The other dialogs in this callback use parentFragmentManager.
                    mConfirmDialog = ConfirmDialog(item)
                    mConfirmDialog?.show(childFragmentManager, "")
                }
            }
        }, arguments?.getString("staff_id"), arguments?.getString("tid"))
    }

    /**
     * Scoped to the activity, so the search text and the order and address start/end filters are
     * shared with any other fragment of the same activity that requests it. They are read on every
     * list request.
     */
    private val activityViewModel: MyOrderManagerViewModel by activityViewModels()

    /**
     * Builds a separate fragment and does not touch the instance it is called on. Null or empty
     * staffId and tid are not stored, so later reads of those keys return null. Example: staffId
     * "" and tid "t1" store only "type" and "tid".
     */
    fun newInstance(
        type: String,
        staffId: String? = null,
        tid: String? = null
    ): OrderManagerFragment {
        val args = Bundle()
        args.putString("type", type)
        if (!staffId.isNullOrEmpty()) {
            args.putString("staff_id", staffId)
        }
        if (!tid.isNullOrEmpty()) {
            args.putString("tid", tid)
        }
        val fragment = OrderManagerFragment()
        fragment.arguments = args
        return fragment
    }

    /**
     * Holds the last RejectedDialog opened by "查看驳回理由" so that the refreshOrderList event can
     * dismiss it.
     */
    var mRejectedDialog: RejectedDialog? = null

    override fun initView(savedInstanceState: Bundle?) {

        // Used only to test staff_id for emptiness in the item click listener.
        val utils = DlcTextUtils()
        // The first lambda handles pull-to-refresh and passes true as the last argument. The
        // second loads the next page without it. Both read the arguments and the shared filters at
        // call time, so a filter change takes effect on the next request.
        vb.srl.init(requireContext(), { //刷新
            mViewModel.getOrderList(
                arguments?.getString("type"),
                arguments?.getString("staff_id"),
                arguments?.getString("tid"),
                activityViewModel.etSearchData,
                activityViewModel.orderStart,
                activityViewModel.orderEnd,
                activityViewModel.addressStart,
                activityViewModel.addressEnd,
                true
            )
        }, { //加载
            mViewModel.getOrderList(
                arguments?.getString("type"),
                arguments?.getString("staff_id"),
                arguments?.getString("tid"),
                activityViewModel.etSearchData,
                activityViewModel.orderStart,
                activityViewModel.orderEnd,
                activityViewModel.addressStart,
                activityViewModel.addressEnd
            )
        })

        // A vertical, non-reversed list.
        vb.rvMain.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        vb.rvMain.adapter = adapter
        // The empty view triggers a refresh when tapped, as set up in getEmptyDataView.
        adapter.setEmptyView(getEmptyDataView())
        // Opens the detail screen only when the staff_id argument is empty, so a fragment created
        // with a staff_id has no row navigation. context?.let skips the tap when the fragment is
        // detached. Each extra is added only when its value is non-null.
        adapter.setOnItemClickListener { _, _, position ->//详情
            if (utils.isEmpty(arguments?.getString("staff_id"))) {
                context?.let {
                    val intent = Intent(activity, MyNewOrderDetailInfoActivity::class.java)
                    adapter.data[position].base_info?.order_id?.let { it1 ->
                        intent.putExtra(
                            "order_id",
                            it1
                        )
                    }
                    adapter.data[position].base_info?.current_user_type?.let { it1 ->
                        intent.putExtra(
                            "current_user_type",
                            it1
                        )
                    }
                    it.startActivity(intent)
                }
            }
        }

        // Only these two child views are registered, so the child click listener fires for no
        // other view.
        adapter.addChildClickViewIds(R.id.tv_copy, R.id.tv_certificate)
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Copies the row's order_number as plain text with the label "Label", then shows a
                // toast.
                R.id.tv_copy -> {
                    //获取剪贴板管理器
                    val cm =
                        context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    // 创建普通字符型ClipData
                    val mClipData =
                        cm?.let {
                            ClipData.newPlainText(
                                "Label",
                                adapter.data[position].base_info?.order_number
                            )
                        }
                    // 将ClipData内容放到系统剪贴板里。
                    cm?.setPrimaryClip(mClipData!!)
                    toast("已复制到剪切板")
                }
                R.id.tv_certificate -> {
                    // A missing order_id becomes the string "null". The result arrives through
                    // elecReceiptLiveData, which is handled in createObserver.
                    mViewModel.getElecReceipt(adapter.data[position].base_info?.order_id.toString())
                }
            }
        }
    }

    /**
     * Only the trade config is fetched here. The list itself loads after the tradeConfigLiveData
     * observer calls autoRefresh, so the order is config, then refresh, then getOrderList.
     */
    override fun lazyLoadData() {
        mViewModel.getTradeConfig()
    }

    /**
     * Inflated with rvMain as the parent for layout params but not attached to it. The adapter
     * attaches it itself when the list is empty.
     */
    private fun getEmptyDataView(): View {
        val view = layoutInflater.inflate(
            R.layout.view_custom_empty,
            vb.rvMain,
            false
        )
        view.setOnClickListener {
            vb.srl.autoRefresh()
        }
        return view
    }

    override fun createObserver() {
        // SUCCESS replaces the list and closes both the refresh and load-more states. FAIL closes
        // only the refresh. LOADSUCCESS appends the page, and LOADFAIL closes load-more as failed.
        // NODATA marks the end so that no more pages are requested.
        mViewModel.orderList.observe(viewLifecycleOwner) {
            when (it.loadType) {
                RefreshData.SUCCESS->{
                    adapter.setList(it.data?.list)
                    vb.srl.finishRefresh(true)
                    vb.srl.finishLoadMore(true)
                }
                RefreshData.FAIL ->{
                    vb.srl.finishRefresh(false)
                }
                RefreshData.LOADSUCCESS ->{
                    it.data?.list?.let { it1 -> adapter.addData(it1) }
                    vb.srl.finishLoadMore(true)
                }
                RefreshData.LOADFAIL ->{
                    vb.srl.finishLoadMore(false)
                }
                RefreshData.NODATA ->{
                    vb.srl.finishLoadMoreWithNoMoreData()
                }
            }

            // Runs for every load type, after the list has been set or extended. Each item in the
            // delivered page gets trade_proof from the config, or 1 when no config has arrived or
            // the field is null. notifyDataSetChanged then redraws the rows with the stamped
            // value.
            it.data?.list?.forEach { childList ->
                childList.trade_proof = (mViewModel.tradeConfigLiveData.value?.trade_proof ?: 1)
            }
            adapter.notifyDataSetChanged()
        }

        // Maps each finished status code to its feedback. 2010, 2020, 1005 and 2030 show a toast
        // and refresh. 2043 and 1013 only show a toast. 1015 dismisses the confirm dialog and
        // refreshes without a toast. Any other code is ignored.
        mViewModel.updateOrderStatus.observe(viewLifecycleOwner) {
            when (it) {
                2010 -> {
                    toast("出车成功")
                    vb.srl.autoRefresh()
                }
                2043 -> {//提醒支付成功
                    toast("提醒支付成功")
                }
                2020 -> {
                    toast("装货完成")
                    vb.srl.autoRefresh()
                }
                1005 -> {
                    toast("拒绝订单成功")
                    vb.srl.autoRefresh()
                }
                2030 -> {
                    toast("卸货完成")
                    vb.srl.autoRefresh()
                }
                1013 -> {//提醒出车
                    toast("已提醒司机出车")
                }
                1015 -> {
                    mConfirmDialog?.dismiss()
                    vb.srl.autoRefresh()
                }
            }

        }

        // Fired from elsewhere in the app. It closes any open rejection dialog and reloads the
        // first page.
        eventViewModel.refreshOrderList.observe(viewLifecycleOwner) {
            mRejectedDialog?.dismiss()
            vb.srl.autoRefresh()
        }

        // A receipt_type whose text is "2" opens the photo viewer on the single receipt_url. Any
        // other value, including a missing one, opens the invoice page with that URL.
        mViewModel.elecReceiptLiveData.observe(viewLifecycleOwner) {
            if(it["receipt_type"].toString() == "2"){
                PhotoViewerActivity.startPhotoViewerActivity(requireContext(), arrayListOf(it["receipt_url"].toString()), 0)
            }else{
                val intent = Intent(requireContext(), InvoiceActivity::class.java)
                intent.putExtra("url", it["receipt_url"].toString())
                startActivity(intent)
            }
        }

        // Refreshes only when the event string equals "OrderManagerFragment". Every live instance
        // of this fragment reacts to the same event.
        eventViewModel.refreshData.observe(viewLifecycleOwner) {
            if (it == "OrderManagerFragment") {
                vb.srl.autoRefresh()
            }
        }

        // Every config emission triggers a refresh, including the first one after lazyLoadData.
        // LiveData also redelivers its current value when observation starts, so a recreated view
        // refreshes again.
        mViewModel.tradeConfigLiveData.observe(viewLifecycleOwner) { _ ->
            vb.srl.autoRefresh()

        }

    }

    override fun initListener() {

    }

    override fun onClick(v: View) {

    }

    /**
     * Decides how a departure proceeds. Status 2010 is sent at once when a supercargo_name is set
     * or sg_add_way is not 2, and a null sg_add_way counts as not 2. Otherwise order_type 2 sends
     * 2010 unless assistance_enter_way is 3. Any other order_type opens SupercargoDialog. Example:
     * sg_add_way 2, no supercargo and order_type 3 shows SupercargoDialog.
     */
    private fun invokeProcedure(
        bean: OrderListBean,
        fragment: OrderManagerFragment
    ) {
        if (!bean.carrier_info?.supercargo_name.isNullOrEmpty() ||
            bean.base_info?.sg_add_way != 2
        ) {
            fragment.mViewModel.updateOrderStatus(//去出车
                bean.base_info!!.order_id!!,
                bean.base_info!!.current_user_type!!,
                2010
            )
        } else if (bean.base_info?.order_type == 2) {
            // With assistance_enter_way 3, only the reminder dialog is shown and no status is sent
            // from here.
            if (bean.base_info?.assistance_enter_way == 3) {
                ReminderOfDepartureDialog().newInstance(bean)
                    .show(fragment.parentFragmentManager, "ReminderOfDepartureDialog")
                return
            }
            fragment.mViewModel.updateOrderStatus(
                bean.base_info!!.order_id!!,
                bean.base_info!!.current_user_type!!,
                2010
            )
        } else {
            // Covers order_type 3, other types and null. The dialog receives the whole item.
            SupercargoDialog().newInstance(bean)
                .show(fragment.parentFragmentManager, "SupercargoDialog")
        }
    }

}
