package com.example.dangerouscargodriver.ui.activity.recruitment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.databinding.FragmentRecruitmentListBinding
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.dialog.NotLoggedInDialog
import com.example.dangerouscargodriver.viewmodel.RecruitmentListViewModel

/**
 * 首页的招聘（newInstance(1)）/求职（newInstance(2)）列表：点开看详情，底部按钮发布。
 */
class RecruitmentListFragment :
    BaseAmazingFragment<FragmentRecruitmentListBinding, RecruitmentListViewModel>(FragmentRecruitmentListBinding::inflate) {

    fun newInstance(type: Int) = RecruitmentListFragment().apply {
        arguments = Bundle().apply { putInt("type", type) }
    }

    //1 招聘，2 求职
    private val listType: Int by lazy { arguments?.getInt("type", 1) ?: 1 }
    private val recruitClassId: Int get() = if (listType == 2) 61 else 60

    private val dslAdapter by lazy { DslAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        vb.rvList.layoutManager = LinearLayoutManager(requireContext())
        vb.rvList.adapter = dslAdapter
        vb.tvRelease.text = if (listType == 2) "发布求职" else "发布招聘"
    }

    override fun lazyLoadData() {
        mViewModel.recruitList(recruitClassId, true)
    }

    override fun initListener() {
        vb.srl.setOnRefreshListener { mViewModel.recruitList(recruitClassId, true) }
        vb.srl.setOnLoadMoreListener { mViewModel.recruitList(recruitClassId, false) }
        setOnClick(vb.tvRelease)
    }

    override fun createObserver() {
        mViewModel.recruitListLiveData.observe(viewLifecycleOwner) { page ->
            val list = page.list ?: arrayListOf()
            //currentPage 已加一，为 2 时是第一页
            val first = mViewModel.currentPage <= 2
            vb.srl.finishRefresh(true)
            dslAdapter.render {
                if (first) clearItems()
                list.forEach { model ->
                    dslItem(R.layout.item_pages_card) {
                        itemBindOverride = { itemHolder, _, _, _ ->
                            itemHolder.tv(R.id.tv_title)?.text =
                                if (listType == 2) "${model.contact ?: ""} · ${model.job_name ?: ""}" else model.job_name
                            itemHolder.tv(R.id.tv_status)?.text =
                                if (listType == 2) "" else model.recruit_count?.let { "招${it}人" } ?: ""
                            itemHolder.tv(R.id.tv_content)?.text = model.overview
                            itemHolder.tv(R.id.tv_extra)?.text =
                                listOfNotNull(model.co_name, model.city_name, model.create_time).joinToString("  ")
                        }
                        itemClick = {
                            startActivity(Intent(requireContext(), JobWantedActivity::class.java).apply {
                                putExtra("id", model.recruit_id)
                            })
                        }
                    }
                }
            }
            val shown = dslAdapter.dataItems.size
            if (shown >= page.count) vb.srl.finishLoadMoreWithNoMoreData() else vb.srl.finishLoadMore(true)
            vb.tvEmpty.visibleOrGone(shown == 0)
        }
        //发布或编辑后刷新
        eventViewModel.refreshRecruitment.observe(viewLifecycleOwner) {
            mViewModel.recruitList(recruitClassId, true)
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == vb.tvRelease.id) {
            if (AuthController.Instance().checkLogin()) {
                startActivity(Intent(requireContext(), JobSearchAndRecruitmentActivity::class.java).apply {
                    putExtra("type", if (listType == 2) "求职" else "招聘")
                })
            } else {
                NotLoggedInDialog().show(childFragmentManager, "NotLoggedInDialog")
            }
        }
    }
}
