/*
 * Shows one page of vehicle trading listings: selling when the type argument is 0 and buying for
 * any other value. Every request sends code 1 for type 0 and 2 otherwise. initView connects the
 * refresh layout to truckTradingList and the list to mVehicleAdapter. createObserver then puts
 * each result into the adapter and ends the refresh layout's pending state. A reload starts from
 * lazyLoadData, from refreshData or from a matching app-wide event. The release button picks its
 * next screen from the most recent list result.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.base.fragment.BaseChildSecondLevelFragment
import com.example.dangerouscargodriver.databinding.FragmentVehicleBinding
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ui.dialog.NotLoggedInDialog
import com.example.dangerouscargodriver.ui.fragment.home.adapter.VehicleAdapter
import com.example.dangerouscargodriver.viewmodel.VehicleViewModel

/**
 * 说明 : 车辆--卖车信息 / 买车信息
 */
class VehicleFragment :
    BaseChildSecondLevelFragment<FragmentVehicleBinding, VehicleViewModel>(
        FragmentVehicleBinding::inflate
    ) {

    /**
     * 类型
     */
    val type: Int by lazy { arguments?.getInt("type") ?: 0 }

    /**
     * 创建带类型参数的实例
     */
    fun newInstance(type:Int): VehicleFragment {
        // Called on a throwaway instance, it builds a separate fragment whose arguments hold the
        // type; the lazy type property reads that value on first use.
        val args = Bundle()
        args.putInt("type", type)
        val fragment = VehicleFragment()
        fragment.arguments = args
        return fragment
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.apply {
            tvRelease.apply {
                // Reads the argument directly: 0 gives the selling icon and text, and any other
                // value gives the buying ones.
                val icon = ContextCompat.getDrawable(requireContext(), if(arguments?.getInt("type")==0) R.mipmap.ic_selling_cars else R.mipmap.ic_buy_car)
                // setCompoundDrawables draws with the drawable's bounds, so they are set to its
                // intrinsic size first; otherwise the icon would have zero size.
                icon?.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
                setCompoundDrawables(null, icon, null, null)
                text = if (arguments?.getInt("type")==0) "卖车" else "买车"
            }
        }
        mVehicleAdapter = VehicleAdapter(type)
        vb.smlList.init(requireContext(), {
            // The first callback passes true and the second does not. Both send 1 for type 0 and 2
            // for any other type, so type 1 sends 2.
            mViewModel.truckTradingList(if (type == 0) 1 else 2, true)
        }, {
            mViewModel.truckTradingList(if (type == 0) 1 else 2)
        })
        vb.rvList.apply {
            layoutManager = LinearLayoutManager(this@VehicleFragment.context, RecyclerView.VERTICAL, false)
            adapter = mVehicleAdapter
        }
        mVehicleAdapter?.setEmptyView(R.layout.view_custom_empty)
        // Opens the details screen and passes the trading_id of the tapped row as the id extra.
        mVehicleAdapter?.setOnItemClickListener { _, _, position ->
            startActivity(Intent(requireContext(),
                VehicleDetailsActivity::class.java).apply {
                putExtra("id", mVehicleAdapter?.data?.get(position)?.trading_id)
            })
        }
    }

    override fun lazyLoadData() {
        vb.smlList.autoRefresh()
    }

    override fun refreshData() {
        vb.smlList.autoRefresh()
    }

    override fun createObserver() {
        super.createObserver()
        /**
         * 监听列表请求结果
         */
        mViewModel.truckTradingListLiveData.observe(viewLifecycleOwner) { data->
            when(data.loadType) {
                // A full load replaces the adapter's list and ends both the refresh and the
                // load-more states.
                RefreshData.SUCCESS ->{
                    mVehicleAdapter?.setList(data.data?.list)
                    vb.smlList.finishRefresh(true)
                    vb.smlList.finishLoadMore(true)
                }
                // A further page is appended only when its list is not null.
                RefreshData.LOADSUCCESS ->{
                    data.data?.list?.let { mVehicleAdapter?.addData(it) }
                    vb.smlList.finishLoadMore(true)
                }
                RefreshData.FAIL ->{
                    vb.smlList.finishRefresh(false)
                }
                RefreshData.LOADFAIL ->{
                    vb.smlList.finishLoadMore(false)
                }
                // Marks the end of paging so that no more pages are requested.
                RefreshData.NODATA->{
                    vb.smlList.finishLoadMoreWithNoMoreData()
                }
                else -> {}
            }
        }
        // Observed with the fragment itself as owner; only the value VehicleSaleStatusListActivity
        // triggers a reload.
        eventViewModel.refreshData.observe(this) {
            if(it == "VehicleSaleStatusListActivity") {
                vb.smlList.autoRefresh()
            }
        }
    }
    var mVehicleAdapter: VehicleAdapter?= null
    override fun initListener() {
        vb.apply {
            setOnClick(tvRelease)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_release -> {
                // A user who is not logged in gets the login dialog and nothing else happens.
                if (!AuthController.Instance().checkLogin()){
                    NotLoggedInDialog().show(childFragmentManager,"NotLoggedInDialog")
                }else {
                    // Uses the last posted list result. When exists equals 1, the sale status list
                    // opens. Otherwise the posting screen opens, which includes the case where
                    // nothing has loaded yet. Both screens receive 1 for type 0 and 2 otherwise.
                    val value = mViewModel.truckTradingListLiveData.value
                    if (value?.data?.exists == 1) {
                        startActivity(Intent(requireContext(), VehicleSaleStatusListActivity::class.java)
                            .apply {
                            putExtra("type",if (this@VehicleFragment.type==0)1 else 2)
                        })
                    } else {
                        startActivity(Intent(requireContext(),
                            PostVehicleInformationActivity::class.java).apply {
                            putExtra("type",if (this@VehicleFragment.type==0)1 else 2)
                        })
                    }
                }

            }
        }
    }

}
