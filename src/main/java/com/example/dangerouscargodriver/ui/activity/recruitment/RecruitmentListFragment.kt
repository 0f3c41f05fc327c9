/*
 * List tab for recruitment (type 1) or job-wanted (type 2) posts. The type argument picks the list
 * class id, the adapter and the button texts. The view model loads pages, and the observer
 * replaces the list on the first page and appends on later pages, then ends refresh or load-more.
 * A refresh event raised after posting or editing reloads from the first page. The release and
 * mine buttons require login before they open the matching screen.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.adapter.JobWantedAdapter
import com.example.dangerouscargodriver.adapter.RecruitmentAdapter
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.databinding.FragmentRecruitmentListBinding
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.dialog.NotLoggedInDialog
import com.example.dangerouscargodriver.viewmodel.RecruitmentListViewModel

/**
 * 首页的招聘（newInstance(1)，RecruitmentAdapter）/求职（newInstance(2)，JobWantedAdapter）列表：点开看详情；
 * 底部发布招聘（PostingJobPostingsActivity）或简历（ModifyResumeActivity），"我的招聘/我的求职"看自己发布的。
 */
class RecruitmentListFragment :
    BaseAmazingFragment<FragmentRecruitmentListBinding, RecruitmentListViewModel>(FragmentRecruitmentListBinding::inflate) {

    /**
     * Returns a new fragment whose "type" argument holds the list type; the receiver fragment
     * itself is left unchanged.
     */
    fun newInstance(type: Int) = RecruitmentListFragment().apply {
        arguments = Bundle().apply { putInt("type", type) }
    }

    //1 招聘，2 求职
    private val listType: Int by lazy { arguments?.getInt("type", 1) ?: 1 }
    /**
     * Any list type other than 2 maps to the recruitment class id 60.
     */
    private val recruitClassId: Int get() = if (listType == 2) 61 else 60

    /**
     * Both adapter classes are used through the same BaseQuickAdapter type, so the rest of the
     * fragment does not depend on the list type.
     */
    private val adapter: BaseQuickAdapter<RecruitModel, BaseViewHolder> by lazy {
        if (listType == 2) JobWantedAdapter() else RecruitmentAdapter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.rvList.layoutManager = LinearLayoutManager(requireContext())
        vb.rvList.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(requireContext(), JobWantedActivity::class.java).apply {
                // Both list types open the same details screen by recruit_id.
                putExtra("id", adapter.data[position].recruit_id)
            })
        }
        vb.tvRelease.text = if (listType == 2) "发布求职" else "发布招聘"
        vb.tvMine.text = if (listType == 2) "我的求职" else "我的招聘"
    }

    override fun lazyLoadData() {
        // true requests the first page; the load-more listener passes false to request the next
        // page.
        mViewModel.recruitList(recruitClassId, true)
    }

    override fun initListener() {
        vb.srl.setOnRefreshListener { mViewModel.recruitList(recruitClassId, true) }
        vb.srl.setOnLoadMoreListener { mViewModel.recruitList(recruitClassId, false) }
        setOnClick(vb.tvRelease, vb.tvMine)
    }

    override fun createObserver() {
        mViewModel.recruitListLiveData.observe(viewLifecycleOwner) { page ->
            val list = page.list ?: arrayListOf()
            //currentPage 已加一，为 2 时是第一页
            if (mViewModel.currentPage <= 2) adapter.setList(list) else adapter.addData(list)
            vb.srl.finishRefresh(true)
            // For example, with count 25, the first page of 20 items leaves load-more enabled, and
            // once 25 items are loaded no more is requested.
            if (adapter.data.size >= page.count) vb.srl.finishLoadMoreWithNoMoreData() else vb.srl.finishLoadMore(true)
            // Empty view shows only when the combined list is empty.
            vb.tvEmpty.visibleOrGone(adapter.data.isEmpty())
        }
        //发布或编辑后刷新
        eventViewModel.refreshRecruitment.observe(viewLifecycleOwner) {
            mViewModel.recruitList(recruitClassId, true)
        }
    }

    override fun onClick(v: View?) {
        // Both buttons first require login; when it is missing, only the dialog is shown.
        if (!AuthController.Instance().checkLogin()) {
            NotLoggedInDialog().show(childFragmentManager, "NotLoggedInDialog")
            return
        }
        when (v?.id) {
            vb.tvRelease.id -> startActivity(
                if (listType == 2) Intent(requireContext(), ModifyResumeActivity::class.java).putExtra("type", 1)
                else Intent(requireContext(), PostingJobPostingsActivity::class.java)
            )
            vb.tvMine.id -> startActivity(Intent(requireContext(), AJobPostingActivity::class.java).putExtra("type", listType))
        }
    }
}
