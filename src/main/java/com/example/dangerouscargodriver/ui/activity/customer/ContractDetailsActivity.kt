/*
 * Shows one contract's details and a paged list of its orders in a single RecyclerView driven by a
 * DslAdapter. The contract id comes from the intent extra "contractId" and is sent to both view
 * model requests in initData, and load-more asks for further order pages with the same id.
 * Observers turn the results into adapter items: contract detail fills the name item, and each
 * successful order page creates or refreshes an aggregate-amount item, then appends one row per
 * order, bound by OrderGoodsItemBinder. Delete waits for confirmation in a popup, then closes the
 * screen and posts a tag on the shared eventViewModel.
 */
package com.example.dangerouscargodriver.ui.activity.customer

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.ActivityContractDetailsBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.customer.item.ItemContractName
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.viewmodel.ContractDetailsViewModel
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

class ContractDetailsActivity :
    BaseAmazingActivity<ActivityContractDetailsBinding, ContractDetailsViewModel>(
        ActivityContractDetailsBinding::inflate
    ) {

    /**
     * Row order is the name item, then the aggregate-amount item once the first order page
     * succeeds, then order rows in the order their pages arrive.
     */
    val dslAdapter = DslAdapter()
    private val mItemContractName = ItemContractName()
    /**
     * Null until the first successful order page, and the observer's null test uses that to choose
     * between creating and appending the item or only refreshing it.
     */
    private var mItemAggregateAmount: ItemAggregateAmount? = null
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "合同详情"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvDsl.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        // Added empty here so the contract name always stays the first row, and its data arrives
        // later through the detail observer.
        dslAdapter.render {
            addLastItem(mItemContractName)
        }
        // Pull-to-refresh is off and only the footer is active, so each load-more calls orderList
        // again and its result is appended.
        vb.smrList.setEnableRefresh(false)
        vb.smrList.setRefreshFooter(ClassicsFooter(this))
        vb.smrList.setOnLoadMoreListener {
            mViewModel.orderList(intent.getIntExtra("contractId", 0))
        }
        // llBelow is hidden only when the caller passes "close" as true, and a missing extra
        // counts as false, so it stays visible.
        vb.llBelow.visibleOrGone(!intent.getBooleanExtra("close", false))
    }

    override fun initData() {
        // Both requests use the same id, and a missing extra gives 0.
        mViewModel.clientContractDetail(intent.getIntExtra("contractId", 0))
        mViewModel.orderList(intent.getIntExtra("contractId", 0))
    }

    override fun createObserver() {
        mViewModel.clientContractDetailLiveData.observe(this, Observer {
            mItemContractName.setMContractDetailModel(it)
            // Rebinds only this item, passing a payload tag rather than re-rendering the whole
            // list.
            mItemContractName.updateAdapterItem("update_model")
        })
        mViewModel.delClientContractLiveData.observe(this, Observer {
            finish()
            // This activity's own refreshData observer ignores this tag, because it reacts only to
            // "ContractListFragment".
            eventViewModel.refreshData.value = "DeleteContractListFragment"
        })
        eventViewModel.refreshData.observe(this, Observer {
            // Any other tag is ignored, and a match repeats both requests.
            when (it) {
                "ContractListFragment" -> initData()
            }
        })
        mViewModel.orderListLiveData.observe(this, Observer {
            when (it.loadType) {
                RefreshData.LOADSUCCESS -> {
                    if (mItemAggregateAmount == null) {
                        // Example: on the first page the item is created and appended after the
                        // name item, and later pages reach the else branch and only update its
                        // data.
                        mItemAggregateAmount = ItemAggregateAmount()
                        dslAdapter.render {
                            mItemAggregateAmount?.let { amountItem ->
                                amountItem.data = it
                                addLastItem(amountItem)
                            }
                        }
                    } else {
                        mItemAggregateAmount?.data = it
                        mItemAggregateAmount?.updateAdapterItem("update_money")
                    }
                    it.data?.list!!.forEach { goodsOrder ->
                        dslAdapter.render {
                            dslItem(R.layout.item_goods_order) {
                                // Each order gets its own binder, which also holds the item so it
                                // can set that row's bottom spacing.
                                itemBindOverride = OrderGoodsItemBinder(goodsOrder, this)
                            }
                        }
                    }
                    vb.smrList.finishLoadMore(true)
                }
                // Stops load-more for good when the view model reports no more data, while a
                // failure only ends the current attempt.
                RefreshData.NODATA -> vb.smrList.finishLoadMoreWithNoMoreData()
                RefreshData.LOADFAIL -> vb.smrList.finishLoadMore(false)
                else -> {}
            }
        })
    }

    override fun initListener() {
        // Both views route to onClick below, which tells them apart by id.
        setOnClick(vb.tvDelete, vb.tvEdit)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_delete -> {
                // The lambda runs only when the confirm button is chosen, and its result arrives
                // through delClientContractLiveData.
                TipPopupTitleNewWindow(this, "提示", "请确认是否删除该合同", {
                    mViewModel.delClientContract()
                }, "确定", "取消").showPopupWindow()
            }
            R.id.tv_edit -> {
                // Hands the latest detail value to the edit screen, which is null if the detail
                // has not loaded yet.
                startActivity(Intent(this, AddContractActivity::class.java).apply {
                    putExtra(
                        "ContractDetailModel",
                        mViewModel.clientContractDetailLiveData.value
                    )
                })
            }
        }
    }

}
