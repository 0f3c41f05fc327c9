/*
 * Shows the company's job postings in a pull-to-refresh list backed by a DslAdapter. Tapping a
 * posting opens its detail screen, and a long press asks whether to delete it. initView wires the
 * refresh layout's refresh and load-more callbacks to portalRecruitList on the view model and puts
 * the adapter into a loading state, and initData starts the first refresh. createObserver turns
 * each result from portalRecruitListLiveData into adapter changes and ends the matching refresh or
 * load-more animation. A refresh event carrying the string "AdvertisedJobActivity" from
 * eventViewModel starts a new refresh.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.ActivityAdvertisedJobBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ui.activity.company.item.EnterpriseRecruitmentItem
import com.example.dangerouscargodriver.ui.activity.recruitment.JobSearchAndRecruitmentActivity
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.viewmodel.AdvertisedJobViewModel

class AdvertisedJobActivity :
    BaseAmazingActivity<ActivityAdvertisedJobBinding, AdvertisedJobViewModel>(
        ActivityAdvertisedJobBinding::inflate
    ) {
    /**
     * One adapter serves the whole screen: SUCCESS clears and refills it, and LOADSUCCESS appends
     * to it.
     */
    var dslAdapter = DslAdapter()
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "企业招聘"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.smrList.apply {
            // Pull-down refresh passes true to portalRecruitList, while load-more calls it with
            // its default argument.
            init(this@AdvertisedJobActivity, { mViewModel.portalRecruitList(true) }, { mViewModel.portalRecruitList() })
        }
        vb.rvDsl.apply {
            adapter = dslAdapter
            layoutManager = LinearLayoutManager(this@AdvertisedJobActivity, LinearLayoutManager.VERTICAL, false)
            //注册空布局
            dslAdapter.dslAdapterStatusItem.itemStateLayoutMap[DslAdapterStatusItem.ADAPTER_STATUS_EMPTY] =
                R.layout.view_custom_empty
            // The loading state stays visible until the first result sets another status.
            dslAdapter.render {
                setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_LOADING)
            }
        }
        //分割线条
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
    }

    override fun initData() {
        // autoRefresh fires the refresh callback set in initView, so the first page loads through
        // the same path as a pull-down.
        vb.smrList.autoRefresh()
    }

    override fun initListener() {
        setOnClick(vb.tvConfirm)
    }

    override fun createObserver() {
        mViewModel.portalRecruitListLiveData.observe(this@AdvertisedJobActivity) {
            when (it.loadType) {
                RefreshData.SUCCESS -> {
                    dslAdapter.render {
                        // Removing every item first makes a refresh replace the list rather than
                        // append to it. A SUCCESS with an empty list leaves no items and status
                        // NONE, so the empty layout appears only through NODATA or FAIL.
                        removeItem(adapterItems)
                        if (dlcIsNotEmpty(it.data?.list)) {
                            it.data!!.list?.forEach {
                                addLastItem(getEnterpriseRecruitmentItem(it))
                            }
                        }
                        setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
                    }
                    vb.smrList.finishRefresh(true)
                }
                RefreshData.LOADSUCCESS -> {
                    dslAdapter.render {
                        if (dlcIsNotEmpty(it.data?.list)) {
                            it.data!!.list?.forEach {
                                addLastItem(getEnterpriseRecruitmentItem(it))
                            }
                            // The status is reset here only when the appended page actually held
                            // items.
                            setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
                        }
                    }
                    vb.smrList.finishLoadMore(true)
                }
                RefreshData.NODATA -> {
                    // NODATA ends load-more with no further pages and shows the registered empty
                    // layout only when the list holds no items. It does not remove items already
                    // in the list.
                    vb.smrList.finishLoadMoreWithNoMoreData()
                    dslAdapter.render {
                        if (adapterItems.isEmpty()) {
                            setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_EMPTY)
                        }
                    }
                }
                RefreshData.FAIL -> {
                    vb.smrList.finishRefresh(false)
                    // A failed first load leaves the loading state; the empty layout replaces it.
                    dslAdapter.render {
                        if (adapterItems.isEmpty()) {
                            setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_EMPTY)
                        }
                    }
                }
                RefreshData.LOADFAIL -> {
                    // Items already loaded stay in the list; only the load-more footer ends as
                    // failed.
                    vb.smrList.finishLoadMore(false)
                }
            }
        }
        eventViewModel.refreshData.observe(this@AdvertisedJobActivity) {
            // Only refresh events tagged with this exact string reload the list, and tags sent for
            // other screens are ignored.
            if (it == "AdvertisedJobActivity"){
                vb.smrList.autoRefresh()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_confirm -> {
                val intent = Intent(this, JobSearchAndRecruitmentActivity::class.java)
                // Each item's click sends these same two extras plus recruit_id.
                intent.putExtra("type","招聘")
                intent.putExtra("company","公司时刻")
                startActivity(intent)
            }
        }
    }

    /**
     * Builds one row for a posting, with a 10dp bottom inset that spaces the rows apart.
     */
    private fun getEnterpriseRecruitmentItem(data: RecruitModel) = EnterpriseRecruitmentItem(data,true).apply {
        itemBottomInsert = SizeUtils.dp2px(10f)
        itemClick = {
            val intent = Intent(this@AdvertisedJobActivity, JobSearchAndRecruitmentActivity::class.java)
            intent.putExtra("type","招聘")
            intent.putExtra("company","公司时刻")
            intent.putExtra("recruit_id",data.recruit_id)
            startActivity(intent)
        }
        // Returning true marks the long press as consumed. Confirming calls delPortalRecruit, but
        // nothing here removes the row, so the list changes only when a later load result arrives.
        itemLongClick= {
            TipPopupTitleNewWindow(this@AdvertisedJobActivity,"确认删除", "删除操作不能撤回", {
                mViewModel.delPortalRecruit(data.recruit_id)
            }, "确定", "取消").showPopupWindow()
            true
        }
    }


}
