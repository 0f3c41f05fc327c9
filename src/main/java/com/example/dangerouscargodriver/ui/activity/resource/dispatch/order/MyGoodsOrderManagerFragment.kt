/*
 * Fragment listing goods orders in a paged, pull-to-refresh list. Tapping a card opens the order
 * detail, and card buttons report their label text to onChick. onChick maps each label to a status
 * update through OrderManagerViewModel, to another screen, or to a payment or rejection dialog.
 * Each status update result triggers a refresh, and eventViewModel events can refresh as well.
 * Filters are read from the activity-scoped MyOrderManagerViewModel on every load.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.adapter.GoodsOrderManagerListAdapter
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.FragmentOrderManagerBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.dialog.PaymentOfflineDialog
import com.example.dangerouscargodriver.ui.dialog.PaymentOnlineDialog
import com.example.dangerouscargodriver.ui.dialog.RejectedDialog
import com.example.dangerouscargodriver.viewmodel.MyOrderManagerViewModel
import com.example.dangerouscargodriver.viewmodel.OrderManagerViewModel

/**
 * 我的订单-货源订单（发布货源后成交的订单，sg_add_way 1）：卡片按钮由 BaseGoodsOrderChick 按状态给出，
 * 运输中的几步直接改状态，磅单去上传/确认磅单页，支付走线上或线下支付弹窗
 */
class MyGoodsOrderManagerFragment :
    BaseAmazingFragment<FragmentOrderManagerBinding, OrderManagerViewModel>(FragmentOrderManagerBinding::inflate) {

    private val activityViewModel: MyOrderManagerViewModel by activityViewModels()

    /**
     * lazy, so the adapter, whose callback calls onChick, is built on first use in initView.
     */
    private val adapter by lazy { GoodsOrderManagerListAdapter { content, item -> onChick(content, item) } }

    override fun initView(savedInstanceState: Bundle?) {
        vb.srl.init(requireContext(), { load(true) }, { load(false) })
        vb.rvMain.layoutManager = LinearLayoutManager(requireContext())
        vb.rvMain.adapter = adapter
        // The order is read from adapter.data at click time, so the position must match the
        // current list.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(requireContext(), MyNewOrderDetailInfoActivity::class.java).apply {
                putExtra("order_id", adapter.data[position].base_info?.order_id)
                putExtra("current_user_type", adapter.data[position].base_info?.current_user_type)
            })
        }
    }

    private fun load(refresh: Boolean) {
        // The empty first argument and "1" are fixed for every page; only the filters and the
        // refresh flag vary.
        mViewModel.getOrderList(
            "", null, null, activityViewModel.etSearchData, activityViewModel.orderStart, activityViewModel.orderEnd,
            activityViewModel.addressStart, activityViewModel.addressEnd, refresh, "1"
        )
    }

    private fun onChick(content: String, item: OrderListBean) {
        // A card whose order lacks order_id or current_user_type does nothing for any button.
        val orderId = item.base_info?.order_id ?: return
        val userType = item.base_info?.current_user_type ?: return
        // Labels must match the adapter's button text exactly. An unknown label matches no branch
        // and does nothing, and the numeric codes go to updateOrderStatus unchanged.
        when (content) {
            "出车" -> mViewModel.updateOrderStatus(orderId, userType, 2010)
            "提醒出车" -> mViewModel.updateOrderStatus(orderId, userType, 1013)
            "卸货完成", "我已送达" -> mViewModel.updateOrderStatus(orderId, userType, 2030)
            "查看取消进度" -> startActivity(Intent(requireContext(), CancelOrderActivity::class.java).apply {
                // The cancel info, ids and bank account travel as extras to the cancel progress
                // screen.
                putExtra("data", item.cancel_info)
                putExtra("order_id", orderId)
                putExtra("current_user_type", userType)
                putExtra("bankAccountId", item.payment_info?.bank_account_id)
            })
            "上传磅单" -> {
                // handle_record is cleared before the order goes into the Intent, which also
                // changes the bean held by the adapter.
                item.handle_record = null
                startActivity(Intent(requireContext(), PoundListUploadActivity::class.java).putExtra("OrderListBean", item))
            }
            "查看驳回理由" -> {
                item.handle_record = null
                RejectedDialog().newInstance(orderId, userType, 2, item.base_info?.receipt_refuse_reason, data = item)
                    .show(parentFragmentManager, "RejectedDialog")
            }
            "确认磅单", "确认支付" -> {
                item.handle_record = null
                startActivity(Intent(requireContext(), ConfigurationFreightActivity::class.java).apply {
                    putExtra("OrderListBean", item)
                    // One screen serves both labels, and payType is true only for 确认支付.
                    putExtra("payType", content == "确认支付")
                })
            }
            "支付运费" -> if (item.payment_info?.payment_form == 1) {
                // payment_form 1 opens the online dialog; any other value, including null, opens
                // the offline dialog.
                PaymentOnlineDialog().newInstance(
                    null, item.payment_info?.card_name, item.payment_info?.card_tel_no, item.payment_info?.freight?.toString() ?: "",
                    null, 1020, orderId, userType, 10, false, sgAddWay = item.base_info?.sg_add_way,
                    payee_channel = item.payment_info?.payee_channel, payee_bank_account_id = item.payment_info?.payee_bank_account_id
                ).show(parentFragmentManager, "PaymentOnlineDialog")
            } else {
                // Missing offline details are passed as -1 or as empty strings.
                PaymentOfflineDialog().newInstance(
                    null, item.payment_info?.payment_channel ?: -1, item.carrier_info?.creator_contact ?: "",
                    item.carrier_info?.creator_phone ?: "", item.payment_info?.freight ?: "", item.payment_info?.payment_qrCode ?: "",
                    item.payment_info?.payment_account ?: "", null, orderId, userType, 1020
                ).show(parentFragmentManager, "PaymentOfflineDialog")
            }
            "删除订单" -> mViewModel.updateOrderStatus(orderId, userType, 1050)
        }
    }

    override fun lazyLoadData() {
        vb.srl.autoRefresh()
    }

    override fun createObserver() {
        mViewModel.orderList.observe(viewLifecycleOwner) {
            when (it.loadType) {
                RefreshData.SUCCESS -> {
                    // setList replaces the rows; addData appends the page and is skipped when the
                    // list is null.
                    adapter.setList(it.data?.list)
                    vb.srl.finishRefresh(true)
                }
                RefreshData.LOADSUCCESS -> {
                    it.data?.list?.let { list -> adapter.addData(list) }
                    vb.srl.finishLoadMore(true)
                }
                RefreshData.NODATA -> vb.srl.finishLoadMoreWithNoMoreData()
                RefreshData.FAIL -> vb.srl.finishRefresh(false)
                RefreshData.LOADFAIL -> vb.srl.finishLoadMore(false)
            }
        }
        mViewModel.updateOrderStatus.observe(viewLifecycleOwner) {
            // Only the value 1050 shows a toast, but every emitted result refreshes the list.
            if (it == 1050) toast("订单已删除")
            vb.srl.autoRefresh()
        }
        eventViewModel.refreshOrderList.observe(viewLifecycleOwner) { vb.srl.autoRefresh() }
        eventViewModel.refreshData.observe(viewLifecycleOwner) {
            // Only the tag "GoodsOrderManagerFragment" refreshes this list.
            if (it == "GoodsOrderManagerFragment") vb.srl.autoRefresh()
        }
    }

    /**
     * No view clicks are registered here; card actions arrive through the adapter callback.
     */
    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }
}
