/*
 * Lists the user's own posts in one of two modes, chosen by the "type" extra. Paging runs on
 * smrList through AJobPostingViewModel.getRecruitment. Results come back through recruitList,
 * whose loadType decides whether rows are replaced or appended and how the refresh and load-more
 * states finish. Tapping a row opens JobSearchAndRecruitmentActivity with the mode label and that
 * row's recruit_id, while the release button opens it without an id. A long press asks for
 * confirmation and then deletes the post. A finished deletion reloads the list, and so does the
 * app-wide refreshData event.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.adapter.JobWantedAdapter
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.help.SpaceItemDecoration
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.ActivityJobPostingBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.viewmodel.AJobPostingViewModel

class AJobPostingActivity :
    BaseAmazingActivity<ActivityJobPostingBinding, AJobPostingViewModel>(ActivityJobPostingBinding::inflate) {

    val mJobWantedAdapter by lazy { JobWantedAdapter() }
    /**
     * A missing extra counts as 1, the first mode.
     */
    private val type by lazy { intent.getIntExtra("type", 1) }
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = if (type == 1) "我的招聘" else "我的求职"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.tvRelease.text = if (type == 1) "发布招聘" else "发布求职"
        // Both callbacks map type 1 to 60 and any other value to 61; they differ only in the extra
        // true argument.
        vb.smrList.init(this,
            { mViewModel.getRecruitment(if (type == 1) 60 else 61, true) },
            { mViewModel.getRecruitment(if (type == 1) 60 else 61) })
        vb.rvDsl.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvDsl.adapter = mJobWantedAdapter
        vb.rvDsl.addItemDecoration(SpaceItemDecoration(0, 0, 0, 10))
        mJobWantedAdapter.setEmptyView(R.layout.view_custom_empty)
        mJobWantedAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, JobSearchAndRecruitmentActivity::class.java)
            intent.putExtra("type", if (type == 1) "招聘" else "求职")
            // The position indexes the adapter's own data, which setList and addData fill.
            intent.putExtra("recruit_id", mJobWantedAdapter.data[position].recruit_id)
            startActivity(intent)
        }
        mJobWantedAdapter.setOnItemLongClickListener { adapter, view, position ->
            TipPopupTitleNewWindow(
                this, "确认删除", "删除操作不能撤回", {
                    // Deletion only runs if the confirm action is picked, and its result arrives
                    // through delRecruitLiveData.
                    mViewModel.delRecruit(mJobWantedAdapter.data[position].recruit_id)
                }, "确定", "取消"
            ).showPopupWindow()
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }
    }

    override fun initData() {
        // The first load goes through the same refresh path as a pull, so its result is handled by
        // the recruitList observer.
        vb.smrList.autoRefresh()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun createObserver() {
        mViewModel.recruitList.observe(this) {
            when (it.loadType) {
                RefreshData.SUCCESS -> {
                    // A success may answer either a pull or a load-more, so both indicators are
                    // closed.
                    mJobWantedAdapter.setList(it.data?.list)
                    vb.smrList.finishRefresh(true)
                    vb.smrList.finishLoadMore(true)
                }
                RefreshData.FAIL -> {
                    vb.smrList.finishRefresh(false)
                }
                RefreshData.LOADSUCCESS -> {
                    it.data?.list?.let { it1 -> mJobWantedAdapter.addData(it1) }
                    vb.smrList.finishLoadMore(true)
                }
                RefreshData.LOADFAIL -> {
                    vb.smrList.finishLoadMore(false)
                }
                RefreshData.NODATA -> {
                    // Marks the end of paging so no further load-more is offered.
                    vb.smrList.finishLoadMoreWithNoMoreData()
                }
            }
        }
        mViewModel.delRecruitLiveData.observe(this) {
            toast("删除成功")
            // The list is reloaded from the view model instead of removing the row locally.
            vb.smrList.autoRefresh()
        }
        eventViewModel.refreshData.observe(this) {
            vb.smrList.autoRefresh()
        }

    }

    override fun initListener() {
        // Routes taps on the release button to onClick below.
        setOnClick(vb.tvRelease)
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_release -> {
                val intent = Intent(this, JobSearchAndRecruitmentActivity::class.java)
                intent.putExtra("type", if (type == 1) "招聘" else "求职")
                startActivity(intent)
            }
        }
    }
}
