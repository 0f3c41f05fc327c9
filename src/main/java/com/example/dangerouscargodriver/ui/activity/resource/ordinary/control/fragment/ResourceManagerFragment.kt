package com.example.dangerouscargodriver.ui.activity.resource.ordinary.control.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.databinding.FragmentResourceManagerBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.order_now.ResourceDetailActivity
import com.example.dangerouscargodriver.viewmodel.ResourceManagerViewModel

/**
 * 我的货源的一页：newInstance(0) 全部，newInstance(30) 上架中，newInstance(40) 已下架。点开看货源详情。
 */
class ResourceManagerFragment :
    BaseAmazingFragment<FragmentResourceManagerBinding, ResourceManagerViewModel>(FragmentResourceManagerBinding::inflate) {

    fun newInstance(status: Int) = ResourceManagerFragment().apply {
        arguments = Bundle().apply { putInt("status", status) }
    }

    private val status: Int by lazy { arguments?.getInt("status", 0) ?: 0 }
    private val dslAdapter by lazy { DslAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        vb.rvList.layoutManager = LinearLayoutManager(requireContext())
        vb.rvList.adapter = dslAdapter
    }

    override fun lazyLoadData() {
        mViewModel.mySgList(status, true)
    }

    override fun initListener() {
        vb.srl.setOnRefreshListener { mViewModel.mySgList(status, true) }
        vb.srl.setOnLoadMoreListener { mViewModel.mySgList(status, false) }
    }

    override fun createObserver() {
        mViewModel.sgListLiveData.observe(viewLifecycleOwner) { page ->
            val first = mViewModel.currentPage <= 2
            vb.srl.finishRefresh(true)
            dslAdapter.render {
                if (first) clearItems()
                (page.list ?: arrayListOf()).forEach { sg ->
                    dslItem(R.layout.item_pages_card) {
                        itemBindOverride = { itemHolder, _, _, _ ->
                            val address = sg.addressInfo
                            itemHolder.tv(R.id.tv_title)?.text = "${address?.fromCity ?: ""} → ${address?.toCity ?: ""}"
                            itemHolder.tv(R.id.tv_status)?.text = sg.statusInfo?.sgStatusName
                            itemHolder.tv(R.id.tv_content)?.text = listOfNotNull(
                                sg.baseInfo?.sgName, sg.baseInfo?.sgWeight?.let { "${it}吨" }, sg.baseInfo?.truckClassName
                            ).joinToString(" | ")
                            itemHolder.tv(R.id.tv_extra)?.text = "发布时间：${sg.baseInfo?.createTime ?: "-"}"
                        }
                        itemClick = {
                            startActivity(Intent(requireContext(), ResourceDetailActivity::class.java).apply {
                                putExtra("sgId", sg.baseInfo?.sgId)
                                putExtra("show", false)
                                putExtra("type", "1")
                            })
                        }
                    }
                }
            }
            val shown = dslAdapter.dataItems.size
            if (shown >= page.count) vb.srl.finishLoadMoreWithNoMoreData() else vb.srl.finishLoadMore(true)
            vb.tvEmpty.visibleOrGone(shown == 0)
        }
    }

    override fun onClick(v: View?) {
    }
}
