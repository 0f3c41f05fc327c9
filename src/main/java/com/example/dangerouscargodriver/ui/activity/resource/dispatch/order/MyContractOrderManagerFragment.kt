/*
 * Fragment listing contract orders that can be paid in a batch, in a pull-to-refresh list. Loads
 * go through OrderManagerViewModel with filters from the activity-scoped MyOrderManagerViewModel.
 * Results arrive through orderList and become ItemContractOrderBatchPay rows, which replace or
 * append the list depending on the load type; tapping a row toggles its selection. The batch-pay
 * button collects the selected rows, sums their freight and opens PaymentOnlineDialog with them.
 * Event LiveData from eventViewModel triggers another refresh.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.FragmentContractOrderManagerBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.fragment.ItemContractOrderBatchPay
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.fragment.OrderListBeanList
import com.example.dangerouscargodriver.ui.dialog.PaymentOnlineDialog
import com.example.dangerouscargodriver.viewmodel.MyOrderManagerViewModel
import com.example.dangerouscargodriver.viewmodel.OrderManagerViewModel
import java.math.BigDecimal

/**
 * 我的订单-合同订单（合同派单，sg_add_way 3）：已确认磅单、待支付运费的订单，点选后批量支付
 */
class MyContractOrderManagerFragment :
    BaseAmazingFragment<FragmentContractOrderManagerBinding, OrderManagerViewModel>(FragmentContractOrderManagerBinding::inflate) {

    private val activityViewModel: MyOrderManagerViewModel by activityViewModels()

    private val dslAdapter = DslAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.srl.init(requireContext(), { load(true) }, { load(false) })
        vb.rvMain.layoutManager = LinearLayoutManager(requireContext())
        vb.rvMain.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvMain)
    }

    private fun load(refresh: Boolean) {
        // The fixed "40" and "3" arguments are the same for every page. The search text, dates and
        // addresses are read from the shared view model on each call, so each page uses the
        // filters current at that moment.
        mViewModel.getOrderList(
            "40", null, null, activityViewModel.etSearchData, activityViewModel.orderStart, activityViewModel.orderEnd,
            activityViewModel.addressStart, activityViewModel.addressEnd, refresh, "3"
        )
    }

    private fun show(list: List<OrderListBean>?, append: Boolean) {
        dslAdapter.render {
            // Only a refresh clears the list and load-more appends, so selections survive paging
            // but are lost on refresh.
            if (!append) clearItems()
            //磅单已确认、运费未付的才能批量支付
            list?.filter { it.base_info?.is_receipt == 2 && it.payment_info?.is_paid != 1 && it.base_info?.current_user_type == 3 }
                ?.forEach { order ->
                    addLastItem(ItemContractOrderBatchPay().apply {
                        // Rows are filtered on the client: an order appears only if is_receipt is
                        // 2, is_paid is not 1 and current_user_type is 3. A page can therefore add
                        // fewer rows than the server returned, or none.
                        data = order
                        // Flipping itemIsSelected and calling updateAdapterItem redraws just this
                        // row in its new state.
                        itemClick = {
                            itemIsSelected = !itemIsSelected
                            updateAdapterItem()
                        }
                    })
                }
        }
    }

    override fun lazyLoadData() {
        vb.srl.autoRefresh()
    }

    override fun createObserver() {
        mViewModel.orderList.observe(viewLifecycleOwner) {
            when (it.loadType) {
                RefreshData.SUCCESS -> {
                    show(it.data?.list, false)
                    vb.srl.finishRefresh(true)
                }
                RefreshData.LOADSUCCESS -> {
                    show(it.data?.list, true)
                    vb.srl.finishLoadMore(true)
                }
                // NODATA finishes only the load-more state.
                RefreshData.NODATA -> vb.srl.finishLoadMoreWithNoMoreData()
                RefreshData.FAIL -> vb.srl.finishRefresh(false)
                RefreshData.LOADFAIL -> vb.srl.finishLoadMore(false)
            }
        }
        eventViewModel.refreshOrderList.observe(viewLifecycleOwner) { vb.srl.autoRefresh() }
        eventViewModel.refreshData.observe(viewLifecycleOwner) {
            // Only the tag "ContractOrderManagerFragment" refreshes this list; other tags are
            // ignored.
            if (it == "ContractOrderManagerFragment") vb.srl.autoRefresh()
        }
    }

    override fun initListener() {
        setOnClick(vb.tvBatchPay)
    }

    override fun onClick(v: View?) {
        if (v?.id != vb.tvBatchPay.id) return
        // Selection is read from the adapter items, so it covers every page loaded since the last
        // refresh; rows without data are skipped.
        val picked = dslAdapter.adapterItems.filterIsInstance<ItemContractOrderBatchPay>().filter { it.itemIsSelected }.mapNotNull { it.data }
        if (picked.isEmpty()) {
            toast("请选择要支付的订单")
            return
        }
        // Each order adds freight_final, or freight when freight_final is null; values that do not
        // parse count as zero. Example: one order with freight_final "1200.50" and one with only
        // freight "800" total 2000.50.
        val total = picked.fold(BigDecimal.ZERO) { sum, o -> sum + (o.payment_info?.freight_final ?: o.payment_info?.freight)?.toBigDecimalOrNull().orZero() }
        // This clears handle_record on the same objects the rows hold, before they go to the
        // dialog.
        picked.forEach { it.handle_record = null }
        PaymentOnlineDialog().newInstance(
            null, "${picked.size}笔订单", null, total.toPlainString(), null, 1020, null, 3, 40, false,
            orderListBeanList = OrderListBeanList(ArrayList(picked)), payee_bank_account_id = null
        ).show(parentFragmentManager, "PaymentOnlineDialog")
    }

    /**
     * Null fallback for the sum above.
     */
    private fun BigDecimal?.orZero() = this ?: BigDecimal.ZERO
}
