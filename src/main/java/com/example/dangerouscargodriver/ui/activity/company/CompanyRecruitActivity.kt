/*
 * Shows one company's recruitment postings in a pull-to-refresh, load-more list and opens a
 * posting's detail screen on tap. The company id is read from the "co_id" intent extra on every
 * request and passed to the view model. initData starts the first refresh. Results come back
 * through mPortalRecruitListLiveData, and createObserver turns each RefreshData load type into a
 * list update and the matching end state on the refresh layout.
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
import com.example.dangerouscargodriver.databinding.ActivityCompanyRecruitBinding
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ui.activity.company.adapter.RecruitAdapter
import com.example.dangerouscargodriver.ui.activity.recruitment.JobWantedActivity
import com.example.dangerouscargodriver.viewmodel.CompanyRecruitViewModel

//招聘
class CompanyRecruitActivity : BaseAmazingActivity<ActivityCompanyRecruitBinding, CompanyRecruitViewModel>(ActivityCompanyRecruitBinding::inflate) {
    /**
     * Holds the rows on screen. A SUCCESS result replaces them all and a LOADSUCCESS result
     * appends to them, and item clicks index into this adapter's data.
     */
    private var mRecruitAdapter = RecruitAdapter()
    override fun initView(savedInstanceState: Bundle?) {
        //刷新
        vb.smrList.init({
            // The first callback passes true as the extra argument and the second leaves it at its
            // default. If the "co_id" extra is missing, 0 is sent.
            mViewModel.portalRecruitList(intent.getIntExtra("co_id",0),true)
        }, {
            mViewModel.portalRecruitList(intent.getIntExtra("co_id",0))
        })

        vb.title.headTitle.text = "企业招聘"
        vb.rvList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvList.adapter = mRecruitAdapter


        // Displayed while the adapter holds no rows.
        mRecruitAdapter.setEmptyView(R.layout.view_custom_empty)

        mRecruitAdapter.setOnItemClickListener{ adapter, view, position ->
            startActivity(
                Intent(this@CompanyRecruitActivity,
                    JobWantedActivity::class.java).apply {
                    // position indexes the adapter's current data, so the tapped posting's
                    // recruit_id becomes the "id" extra. A fixed "company" string is sent with it.
                    putExtra("id", mRecruitAdapter.data[position].recruit_id)
                    putExtra("company", "公司时刻")
                })
        }

        vb.title.ibBack.setOnClickListener {
            finish()
        }

    }
    override fun initData() {
        // Triggers a refresh without a user pull, relying on the callbacks that initView
        // registered earlier.
        vb.smrList.autoRefresh()
    }


    override fun createObserver() {
        mViewModel.mPortalRecruitListLiveData.observe(this){
            when(it.loadType){
                RefreshData.SUCCESS -> {
                    // A refresh result replaces the whole list instead of adding to it.
                    mRecruitAdapter.setList(it.data?.list)
                    vb.smrList.finishRefresh(true)
                }
                RefreshData.LOADSUCCESS -> {
                    // A null payload or list appends nothing, but the load-more state is still
                    // closed as successful.
                    it.data?.list?.let { data -> mRecruitAdapter.addData(data) }
                    vb.smrList.finishLoadMore(true)
                }
                RefreshData.NODATA -> {
                    // Only the load-more state is ended here. The refresh indicator is not
                    // finished in this branch.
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
