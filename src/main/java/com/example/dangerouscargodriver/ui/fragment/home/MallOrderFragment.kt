/*
 * Shows the user's mall orders in a pull-to-refresh list that loads in pages, opens an order's
 * details on tap, and offers customer service and deletion per row. The refresh layout's two
 * callbacks ask the view model for a list load, one passing true. Results come back through
 * vMallOrderListLiveData, whose loadType decides whether the adapter replaces or appends rows and
 * which refresh or load-more state is closed. A deletion goes to the view model, and any value on
 * vMallOrderDelLiveData starts a full reload.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseChildSecondLevelFragment
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.FragmentMallBinding
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ui.fragment.home.adapter.MallOrderAdapter
import com.example.dangerouscargodriver.utils.WxUtils
import com.example.dangerouscargodriver.viewmodel.MallOrderViewModel
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class MallOrderFragment :
    BaseChildSecondLevelFragment<FragmentMallBinding, MallOrderViewModel>(FragmentMallBinding::inflate) {


    // 订单列表适配器
    private val mMallOrderAdapter : MallOrderAdapter by lazy { MallOrderAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        //初始化刷新加载
        vb.smlList.init(requireContext(), { mViewModel.vMallOrderList(true) }) {mViewModel.vMallOrderList()}
        // A vertical linear layout manager gives one order per row.
        vb.rvList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        vb.rvList.adapter = mMallOrderAdapter

        // 空页面
        mMallOrderAdapter.setEmptyView(R.layout.view_custom_empty)

        // 跳转页面
        mMallOrderAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(requireContext(), MallOrderDetailsActivity::class.java)
            // The position indexes the adapter's current data, so the clicked order's
            // v_mall_order_id reaches the details screen under the "orderId" extra.
            intent.putExtra("orderId", mMallOrderAdapter.data[position].v_mall_order_id)
            startActivity(intent)
        }

        // 点击事件
        mMallOrderAdapter.addChildClickViewIds(R.id.tv_customer_service,R.id.tv_more)
        // Only the two ids registered just above reach this listener.
        mMallOrderAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_customer_service->{
                    // 跳转到微信客服
                    WxUtils.wx(requireActivity())
                }
                R.id.tv_more->{
                    // 删除订单弹窗
                    val orderId = mMallOrderAdapter.data[position].v_mall_order_id
                    // The dialog is anchored under the tapped "more" view.
                    CustomDialog(object : OnBindView<CustomDialog>(R.layout.dialog_pop_delete_order) {
                            override fun onBind(dialog: CustomDialog?, v: View?) {
                                // The bound view may be null, so the calls use ?. and attach no
                                // listener in that case.
                                val ivImage = v?.findViewById<ImageView>(R.id.iv_image)
                                ivImage?.setOnClickListener {
                                    // The order id is taken when the dialog opens, so a list
                                    // refresh while the dialog is open does not change the target.
                                    mViewModel.vMallOrderDel(orderId)
                                    // The dialog closes right after the delete request, without
                                    // waiting for its result.
                                    dialog?.dismiss()
                                }
                            }
                        })
                        .setAlignBaseViewGravity(view, Gravity.BOTTOM)
                        .show()
                }
            }
        }
    }

    override fun initListener() {
    }

    /**
     * lazyLoadData and refreshData both start a refresh instead of loading directly, so the
     * refresh layout's own callback fetches the first page.
     */
    override fun lazyLoadData() {
        vb.smlList.autoRefresh()
    }

    override fun refreshData() {
        vb.smlList.autoRefresh()
    }

    override fun onClick(v: View) {
    }

    /**
     * Calling super keeps the base class's observers.
     */
    override fun createObserver() {
        super.createObserver()
        // 获取订单列表
        mViewModel.vMallOrderListLiveData.observe(viewLifecycleOwner) {
            when(it.loadType){
                RefreshData.SUCCESS ->{
                    // SUCCESS replaces the whole list.
                    mMallOrderAdapter.setList(it.data?.list)
                    vb.smlList.finishRefresh(true)
                }
                RefreshData.LOADSUCCESS ->{
                    // LOADSUCCESS appends only when a list is present, yet still ends load-more as
                    // successful.
                    it.data?.list?.let { it1 -> mMallOrderAdapter.addData(it1) }
                    vb.smlList.finishLoadMore(true)
                }
                // NODATA ends paging with the no-more-data flag and leaves the rows unchanged.
                RefreshData.NODATA ->{
                    vb.smlList.finishLoadMoreWithNoMoreData()
                }
                RefreshData.FAIL ->{
                    vb.smlList.finishRefresh(false)
                }
                RefreshData.LOADFAIL ->{
                    vb.smlList.finishLoadMore(false)
                }
            }
        }
        // 删除订单
        mViewModel.vMallOrderDelLiveData.observe(viewLifecycleOwner) {
            // The result value is ignored; each deletion reply reloads the list.
            vb.smlList.autoRefresh()
        }
    }

}
