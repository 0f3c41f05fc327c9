/*
 * Lets the user pick one delivery address from a paged list and manage the entries in place.
 * initView wires the list, the row click and four child buttons to DeliveryAddressViewModel calls,
 * then starts the first load. createObserver fills or extends the adapter by loadType and reloads
 * from the first page after set-default, delete, or a matching refreshData event. The "address_id"
 * argument only decides which rows get isClick.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.DialogDeliveryAddressBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.fragment.home.adapter.DeliveryAddressAdapter
import com.example.dangerouscargodriver.viewmodel.DeliveryAddressViewModel

/**
 * 确认订单时选收货地址：点一个地址交给 eventViewModel.deliveryAddressEvent 并关闭；
 * 可新增、编辑、设为默认、复制、删除。"address_id" 为当前选中的地址。
 */
class DeliveryAddressDialog :
    BaseBottomDialogFragment<DeliveryAddressViewModel, DialogDeliveryAddressBinding>(DialogDeliveryAddressBinding::inflate) {

    /**
     * newInstance stores a null id as 0, so takeIf turns 0 back into null; a stored id of 0
     * therefore also reads as no selection.
     */
    private val addressId: Int? by lazy { arguments?.getInt("address_id")?.takeIf { it != 0 } }

    private val mDeliveryAddressAdapter by lazy { DeliveryAddressAdapter() }

    /**
     * The receiver is not touched; the returned dialog is a new one whose bundle holds the id,
     * with null written as 0.
     */
    fun newInstance(addressId: Int?): DeliveryAddressDialog {
        return DeliveryAddressDialog().apply {
            arguments = Bundle().apply { putInt("address_id", addressId ?: 0) }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.ivClose.setOnClickListener { dismiss() }
        // The first callback asks vMallDeliveryList with true and the second uses the default
        // argument; the observer below ends the matching indicator by loadType.
        vb.smlList.init(requireContext(), {
            mViewModel.vMallDeliveryList(true)
        }, {
            mViewModel.vMallDeliveryList()
        })
        vb.rvList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        vb.rvList.adapter = mDeliveryAddressAdapter
        // The adapter shows this layout while its data is empty, including after setList receives
        // null.
        mDeliveryAddressAdapter.setEmptyView(R.layout.view_custom_empty)
        // The row's address object is handed to every observer of deliveryAddressEvent, then the
        // dialog closes.
        mDeliveryAddressAdapter.setOnItemClickListener { _, _, position ->
            eventViewModel.deliveryAddressEvent.value = mDeliveryAddressAdapter.data[position]
            dismiss()
        }
        // Only these ids reach the child click listener below; taps on other child views are
        // ignored.
        mDeliveryAddressAdapter.addChildClickViewIds(R.id.cb_acquiesce, R.id.tv_edit, R.id.tv_copy, R.id.tv_delete)
        // position indexes the adapter's current data, so it must come from the same list the
        // adapter shows.
        mDeliveryAddressAdapter.setOnItemChildClickListener { _, view, position ->
            val address = mDeliveryAddressAdapter.data[position]
            when (view.id) {
                // On success vMallDeliverySetDefaultLiveData fires, which reloads the list so the
                // new default shows.
                R.id.cb_acquiesce -> mViewModel.vMallDeliverySetDefault(address.v_mall_delivery_address_id)
                // The list here reloads only when refreshData later carries
                // "DeliveryAddressFragment".
                R.id.tv_edit -> startActivity(
                    Intent(requireContext(), EditDeliveryAddressActivity::class.java)
                        .putExtra("address_id", address.v_mall_delivery_address_id)
                )
                // Region and address are joined with no separator and nulls become empty, e.g.
                // region "A" and address "B" copy as "AB".
                R.id.tv_copy -> {
                    val clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    clipboardManager?.setPrimaryClip(
                        ClipData.newPlainText("Label", (address.v_mall_delivery_region ?: "") + (address.v_mall_delivery_address ?: ""))
                    )
                    toast("已复制到剪切板")
                }
                // Success is reported through vMallDeliveryDelLiveData, which reloads from the
                // first page.
                R.id.tv_delete -> mViewModel.vMallDeliveryDel(address.v_mall_delivery_address_id)
            }
        }
        vb.tvAdd.setOnClickListener {
            startActivity(Intent(requireContext(), EditDeliveryAddressActivity::class.java))
        }
        // Starts the first page load, so the list starts empty until SUCCESS arrives.
        vb.smlList.autoRefresh()
    }

    override fun createObserver() {
        // Marking runs before the loadType branch, so first pages and appended pages are both
        // marked; with a null addressId no row matches.
        mViewModel.vMallDeliveryListLiveData.observe(viewLifecycleOwner) {
            //标出当前选中的地址
            it.data?.list?.forEach { address -> address.isClick = address.v_mall_delivery_address_id == addressId }
            when (it.loadType) {
                RefreshData.SUCCESS -> {
                    // Replaces the whole list; a null list clears it.
                    mDeliveryAddressAdapter.setList(it.data?.list)
                    vb.smlList.finishRefresh(true)
                }
                RefreshData.LOADSUCCESS -> {
                    it.data?.list?.let { list -> mDeliveryAddressAdapter.addData(list) }
                    vb.smlList.finishLoadMore(true)
                }
                // Only the load-more footer changes; the rows already shown stay.
                RefreshData.NODATA -> vb.smlList.finishLoadMoreWithNoMoreData()
                RefreshData.FAIL -> vb.smlList.finishRefresh(false)
                RefreshData.LOADFAIL -> vb.smlList.finishLoadMore(false)
                else -> {}
            }
        }
        mViewModel.vMallDeliverySetDefaultLiveData.observe(viewLifecycleOwner) {
            toast("设置成功")
            vb.smlList.autoRefresh()
        }
        mViewModel.vMallDeliveryDelLiveData.observe(viewLifecycleOwner) {
            toast("删除成功")
            vb.smlList.autoRefresh()
        }
        //新增、编辑地址后刷新
        eventViewModel.refreshData.observe(viewLifecycleOwner) {
            // Other refreshData values are ignored by this dialog.
            if (it == "DeliveryAddressFragment") vb.smlList.autoRefresh()
        }
    }
}
