/*
 * Shows a paged, pull-to-refresh list of past health assessments and opens one when it is tapped.
 * initView wires the refresh layout to the view model's reload and next-page calls. initData
 * starts the first refresh. createObserver maps each result's loadType to replacing or appending
 * adapter rows and ends the matching refresh or load-more state.
 */
package com.example.dangerouscargodriver.ui.activity.health

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.ActivityHealthAssessmentHistoryBinding
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.viewmodel.HealthAssessmentHistoryViewModel

class HealthAssessmentHistoryActivity : BaseAmazingActivity<ActivityHealthAssessmentHistoryBinding,HealthAssessmentHistoryViewModel>(ActivityHealthAssessmentHistoryBinding::inflate) {

    /**
     * Only the activity fills this adapter, and only from the observer, so its data always mirrors
     * the last reload plus any appended pages.
     */
    var mHealthAssessmentHistoryAdapter = HealthAssessmentHistoryAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = resources.getString(R.string.evaluation_history)
        vb.title.ibBack.setOnClickListener { finish() }

        // first lambda reloads from the start, second loads the next page
        vb.smlList.init(this,{mViewModel.healthAssessList(true)},{mViewModel.healthAssessList(false)})
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = mHealthAssessmentHistoryAdapter
        // The position i indexes straight into the adapter data, which the observer keeps in list
        // order.
        mHealthAssessmentHistoryAdapter.setOnItemClickListener { _, _, i ->
            val intent = Intent(this, HealthAssessmentActivity::class.java)
            // The extra key has to match the key that HealthAssessmentActivity reads to load the
            // chosen assessment.
            intent.putExtra("assess_id",mHealthAssessmentHistoryAdapter.data[i].assess_id)
            startActivity(intent)
        }
    }

    override fun initData() {
        // The first page comes from this automatic refresh rather than from a direct view-model
        // call.
        vb.smlList.autoRefresh()
    }

    override fun createObserver() {
        mViewModel.healthAssessListLiveData.observe(this, Observer {
            when(it.loadType){
                RefreshData.SUCCESS ->{
                    // A reload replaces all rows, so stale pages from earlier loads are dropped.
                    mHealthAssessmentHistoryAdapter.setList(it.data?.list)
                    vb.smlList.finishRefresh(true)
                }
                RefreshData.LOADSUCCESS ->{
                    // A page with a null list appends nothing, but the load-more state still ends
                    // as a success.
                    it.data?.list?.let { it1 -> mHealthAssessmentHistoryAdapter.addData(it1) }
                    vb.smlList.finishLoadMore(true)
                }
                RefreshData.NODATA ->{
                    // This marks the list as exhausted, so no further load-more requests follow.
                    vb.smlList.finishLoadMoreWithNoMoreData()
                }
                RefreshData.FAIL ->{
                    vb.smlList.finishRefresh(false)
                }
                RefreshData.LOADFAIL ->{
                    vb.smlList.finishLoadMore(false)
                }
            }
        })
    }

    override fun initListener() {
    }

    override fun onClick(v: View) {
    }
}
