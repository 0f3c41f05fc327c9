/*
 * Shows the user's own truck trading posts as a refreshable, paged list, labelled as sale or
 * purchase by the "type" extra. Pull-to-refresh and load-more both call truckTradingList on the
 * view model, and one observer maps each RefreshData state to replacing or appending adapter rows
 * and ending the matching animation. A confirmed long press deletes a row, whose result posts a
 * key on the shared eventViewModel that this screen also observes to reload itself. Tapping a row
 * or the release button opens PostVehicleInformationActivity with the same type.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.ActivityJobPostingBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ui.fragment.home.adapter.VehicleAdapter
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.viewmodel.VehicleSaleStatusListViewModel

/**
 * 我的出售/购买信息：type 为 1 时是出售，否则是购买
 */
class VehicleSaleStatusListActivity : BaseAmazingActivity<ActivityJobPostingBinding, VehicleSaleStatusListViewModel>(ActivityJobPostingBinding::inflate) {

    /**
     * Created in initView, so the callbacks reach it through safe calls.
     */
    var mVehicleSaleStatusListAdapter: VehicleAdapter? = null

    /**
     * Lazy so the intent is read only after the activity has it; a missing extra falls back to 1,
     * the sale mode.
     */
    private val type by lazy { intent.getIntExtra("type", 1) }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = if (type == 1) "我的出售信息" else "我的购买信息"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.tvRelease.text = if (type == 1) "发布出售信息" else "发布购买信息"
        // The refresh lambda passes true as the second argument, while the load-more lambda leaves
        // it to the view model's default.
        vb.smrList.init(this, {
            mViewModel.truckTradingList(type, true)
        }, {
            mViewModel.truckTradingList(type)
        })
        mVehicleSaleStatusListAdapter = VehicleAdapter(type)
        vb.rvDsl.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        vb.rvDsl.adapter = mVehicleSaleStatusListAdapter
        mVehicleSaleStatusListAdapter?.setEmptyView(R.layout.view_custom_empty)
        // The row's trading_id is read by index only when deletion is confirmed; returning true
        // consumes the long press.
        mVehicleSaleStatusListAdapter?.setOnItemLongClickListener { _, _, i ->
            TipPopupTitleNewWindow(this, "确认删除", "删除操作不能撤回", {
                mViewModel.delTruckTrading(mVehicleSaleStatusListAdapter?.data?.get(i)?.trading_id)
            }, "删除", "取消").showPopupWindow()
            true
        }
        mVehicleSaleStatusListAdapter?.setOnItemClickListener { _, _, i ->
            startActivity(Intent(this, PostVehicleInformationActivity::class.java).apply {
                putExtra("type", type)
                // Passing trading_id distinguishes opening an existing row from the release
                // button, which sends only type.
                putExtra("trading_id", mVehicleSaleStatusListAdapter?.data?.get(i)?.trading_id)
            })
        }
    }

    override fun initData() {
        // autoRefresh runs the refresh lambda above, so the first page loads the same way as a
        // pull-down.
        vb.smrList.autoRefresh()
    }

    override fun createObserver() {
        mViewModel.truckTradingListLiveData.observe(this) {
            // SUCCESS replaces the rows, LOADSUCCESS appends them, and NODATA stops further
            // load-more requests.
            when (it.loadType) {

                RefreshData.SUCCESS -> {
                    mVehicleSaleStatusListAdapter?.setList(it.data?.list)
                    vb.smrList.finishRefresh(true)
                }

                RefreshData.FAIL -> {
                    vb.smrList.finishRefresh(false)
                }

                RefreshData.LOADSUCCESS -> {
                    it.data?.list?.let { it1 ->
                        mVehicleSaleStatusListAdapter?.addData(
                            it1
                        )
                    }

                    vb.smrList.finishLoadMore(true)
                }

                RefreshData.LOADFAIL -> {
                    vb.smrList.finishLoadMore(false)
                }

                RefreshData.NODATA -> {
                    vb.smrList.finishLoadMoreWithNoMoreData()
                }
            }
        }
        // The emitted value is not inspected, so a reload follows every delete result.
        mViewModel.delTruckTradingLiveData.observe(this) {
            // After any delete result, this list and the public one reload from the first page.
            eventViewModel.refreshData.value = "VehicleSaleStatusListActivity"
        }
        eventViewModel.refreshData.observe(this) {
            // Only this screen's key triggers a reload; keys meant for other screens are ignored.
            if (it == "VehicleSaleStatusListActivity") {
                vb.smrList.autoRefresh()
            }
        }
    }

    override fun initListener() {
        with(vb) {
            setOnClick(tvRelease)
        }
    }

    override fun onClick(v: View?) {
        with(vb) {
            when (v?.id) {
                R.id.tv_release -> {
                    startActivity(Intent(this@VehicleSaleStatusListActivity, PostVehicleInformationActivity::class.java).apply {
                        putExtra("type", type)
                    })
                }
            }
        }
    }
}
