/*
 * Shows a paged list of facility services and lets each row be deleted, edited, or switched
 * between two status values. initView passes the refresh layout two callbacks into
 * ServiceConfigurationViewModel.serviceConfigList, one of them passing true. createObserver maps
 * each RefreshData outcome onto the adapter and the layout. A finished delete, a finished status
 * change, or a refreshData event naming this activity each call autoRefresh. Publishing and
 * editing both open PublishingServiceActivity, and only editing passes a service_id extra.
 */
package com.example.dangerouscargodriver.ui.activity.company.facility

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.ActivityServiceConfigurationBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ui.activity.company.adapter.ServiceConfigurationAdapter
import com.example.dangerouscargodriver.viewmodel.ServiceConfigurationViewModel

//服务配置
class ServiceConfigurationActivity: BaseAmazingActivity<ActivityServiceConfigurationBinding, ServiceConfigurationViewModel>(ActivityServiceConfigurationBinding:: inflate) {
    private var mServiceConfigurationAdapter = ServiceConfigurationAdapter()
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "设施服务"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.smrList.init(this, {mViewModel.serviceConfigList(true)}, { mViewModel.serviceConfigList() })
        vb.rvList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvList.adapter = mServiceConfigurationAdapter
        // Only these three child views raise clicks in the listener below, so a new row button
        // must also be registered here.
        mServiceConfigurationAdapter.addChildClickViewIds(R.id.tv_delete,R.id.tv_edit,R.id.tv_listing)
        mServiceConfigurationAdapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.tv_delete->{
                    // A null service_id makes delete do nothing. Otherwise delServiceConfig runs,
                    // and its LiveData later reloads the list.
                    mServiceConfigurationAdapter.data[position].service_id?.let { mViewModel.delServiceConfig(it) }
                }

                R.id.tv_edit->{
                    // A missing service_id is sent as 0.
                    startActivity(Intent(this,PublishingServiceActivity::class.java).putExtra("service_id", mServiceConfigurationAdapter.data[position].service_id ?: 0))
                }
                R.id.tv_listing->{
                    // A status of 1 is sent as 2, and any other status, including null, is sent as
                    // 1. The button therefore flips the row between these two values.
                    mViewModel.setServiceConfigStatus(mServiceConfigurationAdapter.data[position].service_id,if(mServiceConfigurationAdapter.data[position].status==1) 2 else 1)
                }

            }
        }
    }

    override fun initData() {
        // Starts the first load by triggering the layout's refresh callback.
        vb.smrList.autoRefresh()
    }

    override fun createObserver() {
        mViewModel.serviceConfigListLiveData.observe(this) {
            when (it.loadType) {
                RefreshData.SUCCESS -> {
                    // Replaces all rows with the freshly loaded list.
                    mServiceConfigurationAdapter.setList(it.data?.list)
                    vb.smrList.finishRefresh(true)
                }

                RefreshData.LOADSUCCESS -> {
                    it.data?.list?.let { list -> mServiceConfigurationAdapter.addData(list) }
                    // With 10 rows already shown and 10 more appended, the size is 20, so the row
                    // at index 18 is redrawn.
                    mServiceConfigurationAdapter.notifyItemChanged(mServiceConfigurationAdapter.data.size - 2)
                    vb.smrList.finishLoadMore(true)
                }

                RefreshData.NODATA -> {
                    //取消加载更多
                    vb.smrList.finishLoadMoreWithNoMoreData()
                }

                RefreshData.FAIL -> {
                    // Reports failure so the refresh indicator stops without being marked
                    // successful.
                    vb.smrList.finishRefresh(false)
                }

                RefreshData.LOADFAIL -> {
                    vb.smrList.finishLoadMore(false)
                }
            }
        }
        mViewModel.delServiceConfigLiveData.observe(this){
            vb.smrList.autoRefresh()
        }
        mViewModel.setServiceConfigStatusLiveData.observe(this){
            vb.smrList.autoRefresh()
        }
        eventViewModel.refreshData.observe(this){
            // Only messages equal to "ServiceConfigurationActivity" trigger a reload, and events
            // meant for other screens are ignored.
            if (it=="ServiceConfigurationActivity"){
                vb.smrList.autoRefresh()
            }
        }

    }

    override fun initListener() {
        // Routes tv_publish clicks to onClick below.
        setOnClick(vb.tvPublish)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_publish->{
                // Opens PublishingServiceActivity without a service_id, unlike the edit button.
                startActivity(Intent(this,PublishingServiceActivity::class.java))
            }
        }

    }
}
