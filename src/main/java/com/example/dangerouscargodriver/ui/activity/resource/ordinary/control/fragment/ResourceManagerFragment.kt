/*
 * Lists one status slice of the user's own listings, with refresh and paging driven by the refresh
 * layout calling the view model's mySgList(status, reset). Results arrive on sgListLiveData and
 * either replace or extend the adapter data, depending on the view model's currentPage. Any
 * operate result triggers a full reload. The row's two child buttons are told apart only by their
 * current label text, so the same views act as take-down, delete or edit depending on what the
 * adapter wrote into them.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary.control.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.databinding.FragmentResourceManagerBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.order_now.ResourceDetailActivity
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.PublishResourceStepOneNewActivity
import com.example.dangerouscargodriver.viewmodel.ResourceManagerViewModel

/**
 * 我的货源的一页：newInstance(0) 全部，newInstance(30) 上架中，newInstance(40) 已下架。
 * 点开看货源详情；上架中的可下架，已下架的可删除、编辑（编辑后重新上架）。
 */
class ResourceManagerFragment :
    BaseAmazingFragment<FragmentResourceManagerBinding, ResourceManagerViewModel>(FragmentResourceManagerBinding::inflate) {

    /**
     * Builds a new fragment instead of configuring this one. The status goes into the arguments so
     * it survives recreation.
     */
    fun newInstance(status: Int) = ResourceManagerFragment().apply {
        arguments = Bundle().apply { putInt("status", status) }
    }

    /**
     * Missing arguments fall back to 0, the all-listings page.
     */
    private val status: Int by lazy { arguments?.getInt("status", 0) ?: 0 }
    private val adapter by lazy { ResourceManagerAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        vb.rvList.layoutManager = LinearLayoutManager(requireContext())
        vb.rvList.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(requireContext(), ResourceDetailActivity::class.java).apply {
                // The id is sent as a string extra; a null sg_id sends a null extra.
                putExtra("sgId", adapter.data[position].base_info?.sg_id?.toString())
                putExtra("show", false)
                putExtra("type", "1")
            })
        }
        adapter.addChildClickViewIds(R.id.tv_click_start, R.id.tv_click_end)
        adapter.setOnItemChildClickListener { _, view, position ->
            val sgId = adapter.data[position].base_info?.sg_id
            // A view that is not a TextView, or any other label, matches no branch and does
            // nothing.
            when ((view as? android.widget.TextView)?.text?.toString()) {
                "下架" -> mViewModel.operateSg(sgId)
                "删除" -> mViewModel.delSg(sgId)
                "编辑" -> startActivity(Intent(requireContext(), PublishResourceStepOneNewActivity::class.java)
                    .putExtra("sg_id", sgId?.toString()))
            }
        }
    }

    override fun lazyLoadData() {
        mViewModel.mySgList(status, true)
    }

    // 从编辑页、其他页签回来时刷新
    override fun onResume() {
        super.onResume()
        // Reloads only once the first load has produced rows or the empty view, so the first
        // onResume does not duplicate the request from lazyLoadData.
        if (adapter.data.isNotEmpty() || vb.tvEmpty.visibility == View.VISIBLE) mViewModel.mySgList(status, true)
    }

    override fun initListener() {
        vb.srl.setOnRefreshListener { mViewModel.mySgList(status, true) }
        vb.srl.setOnLoadMoreListener { mViewModel.mySgList(status, false) }
    }

    override fun createObserver() {
        mViewModel.sgListLiveData.observe(viewLifecycleOwner) { page ->
            vb.srl.finishRefresh(true)
            // A currentPage of 2 or less is treated as the first page and replaces the list.
            // Higher values append, and a null page list appends nothing.
            if (mViewModel.currentPage <= 2) adapter.setList(page.list) else page.list?.let { adapter.addData(it) }
            // Load-more is disabled once the loaded row count reaches the server's count. For
            // example, with count 25 and 20 rows loaded, it stays enabled until the next page
            // brings the total to 25.
            if (adapter.data.size >= page.count) vb.srl.finishLoadMoreWithNoMoreData() else vb.srl.finishLoadMore(true)
            vb.tvEmpty.visibleOrGone(adapter.data.isEmpty())
        }
        // Both take-down and delete report here, and the list is reloaded from the first page
        // instead of rows being changed in place.
        mViewModel.operateLiveData.observe(viewLifecycleOwner) { mViewModel.mySgList(status, true) }
    }

    override fun onClick(v: View?) {
    }
}
