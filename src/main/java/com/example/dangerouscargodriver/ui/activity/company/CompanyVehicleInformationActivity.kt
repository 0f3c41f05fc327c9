/*
 * Lists one company's trucks with pull-to-refresh and load-more, and opens a truck detail screen
 * when a row is tapped. Each request sends the "co_id" intent extra (0 when absent) to the view
 * model. initData starts the first refresh. Results arrive through portalTruckListLiveData, and
 * the observer maps each RefreshData load type to replacing rows, appending rows, or ending the
 * refresh or load-more state.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.ActivityCompanyVehicleInformationBinding
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ui.activity.company.adapter.CompanyVehicleInformationAdapter
import com.example.dangerouscargodriver.viewmodel.CompanyVehicleInformationViewModel

class CompanyVehicleInformationActivity : BaseAmazingActivity<ActivityCompanyVehicleInformationBinding, CompanyVehicleInformationViewModel>(ActivityCompanyVehicleInformationBinding::inflate){
    /**
     * Backs the list. Its data is replaced on SUCCESS and extended on LOADSUCCESS, and the click
     * handler reads rows from it by position.
     */
    private val mCompanyVehicleInformationAdapter = CompanyVehicleInformationAdapter()
    override fun initView(savedInstanceState: Bundle?) {
        //刷新
        vb.smrList.init({
            // The first callback passes true and the second passes false. Both re-read "co_id"
            // from the intent each time they run.
            mViewModel.portalTruckList(intent.getIntExtra("co_id",0),true)
        }, {
            mViewModel.portalTruckList(intent.getIntExtra("co_id",0),false)
        })

        vb.title.headTitle.text = "车辆信息"
        vb.rvList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvList.adapter = mCompanyVehicleInformationAdapter
        // Displayed while the adapter has no rows.
        mCompanyVehicleInformationAdapter.setEmptyView(R.layout.view_custom_empty)


        mCompanyVehicleInformationAdapter.setOnItemClickListener{ adapter, view, position ->
            startActivity(Intent(this, PortalTruckDetailActivity::class.java).apply {
                // The tapped row's tid is passed to PortalTruckDetailActivity under the "truck_id"
                // key.
                putExtra("truck_id",mCompanyVehicleInformationAdapter.data[position].tid)
            })
        }

        vb.title.ibBack.setOnClickListener {
            finish()
        }

    }
    override fun initData() {
        // Starts the initial load through the refresh callback from initView, so no user pull is
        // needed.
        vb.smrList.autoRefresh()
    }


    override fun createObserver() {
        mViewModel.portalTruckListLiveData.observe(this){
            when(it.loadType){
                RefreshData.SUCCESS -> {
                    mCompanyVehicleInformationAdapter.setList(it.data?.list)
                    vb.smrList.finishRefresh(true)
                    // Both the refresh and the load-more states are closed as successful here,
                    // whichever one was active.
                    vb.smrList.finishLoadMore(true)
                }
                RefreshData.LOADSUCCESS -> {
                    // A missing payload or list adds no rows, but the load-more state still
                    // finishes as successful.
                    it.data?.list?.let { data -> mCompanyVehicleInformationAdapter.addData(data) }
                    vb.smrList.finishLoadMore(true)
                }
                RefreshData.NODATA -> {
                    // Marks that no more pages exist. The refresh indicator is left as it is in
                    // this branch.
                    vb.smrList.finishLoadMoreWithNoMoreData()
                }
                RefreshData.FAIL -> {
                    vb.smrList.finishRefresh(false)
                }
                RefreshData.LOADFAIL -> {
                    vb.smrList.finishLoadMore(false)
                }
            }
        }
    }

    override fun initListener() {
    }

    override fun onClick(v: View) {
    }

}
