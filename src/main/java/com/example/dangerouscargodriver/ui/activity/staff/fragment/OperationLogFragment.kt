/*
 * Paged operation-log tab for one staff member, whose id travels in the "staffId" argument.
 * lazyLoadData asks OperationLogViewModel for the first request. The scroll listener asks again
 * whenever a downward scroll reaches the end. Each emission of logListLiveData is treated as the
 * whole list to show: every item is removed and rebuilt, and tvEmpty appears only when the list is
 * empty.
 */
package com.example.dangerouscargodriver.ui.activity.staff.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.databinding.FragmentOperationLogBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.viewmodel.OperationLogViewModel

/**
 * 员工详情的"操作日志"页签：后台记下的对该员工的操作（添加、编辑、绑定/解绑车辆），新的在前，滑到底取下一页
 */
class OperationLogFragment :
    BaseAmazingFragment<FragmentOperationLogBinding, OperationLogViewModel>(FragmentOperationLogBinding::inflate) {

    /**
     * Kept as a field so that every list emission re-renders into the same adapter attached in
     * initView.
     */
    private val dslAdapter = DslAdapter()

    /**
     * 在一个实例上调用，返回一个在参数 "staffId" 中带着员工 id 的新页签
     */
    fun newInstance(staffId: String): OperationLogFragment {
        val args = Bundle()
        args.putString("staffId", staffId)
        val fragment = OperationLogFragment()
        fragment.arguments = args
        return fragment
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.rvLog.layoutManager = LinearLayoutManager(requireContext())
        vb.rvLog.adapter = dslAdapter
        vb.rvLog.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 滑到底部时取下一页（已取完时 view model 不再请求）
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    // This call passes false, while lazyLoadData passes true for its initial
                    // request. dy > 0 limits the call to downward scrolls, so reaching the top or
                    // an upward scroll sends no request.
                    mViewModel.staffOperationLog(arguments?.getString("staffId"), false)
                }
            }
        })
    }

    override fun lazyLoadData() {
        // The first request passes true. It reads the id from the same argument that newInstance
        // sets.
        mViewModel.staffOperationLog(arguments?.getString("staffId"), true)
    }

    override fun createObserver() {
        // Observing with viewLifecycleOwner ties the observer to the fragment's view, so it stops
        // when the view is destroyed and a recreated view gets a single observer.
        mViewModel.logListLiveData.observe(viewLifecycleOwner, Observer { list ->
            vb.tvEmpty.visibleOrGone(list.isEmpty())
            // All items are removed before rendering, so each emitted list must hold everything
            // loaded so far. For example, after two pages of 10 logs it must contain 20.
            dslAdapter.removeItemFromAll(dslAdapter.adapterItems)
            dslAdapter.render {
                list.forEach { log ->
                    dslItem(R.layout.item_operation_log) {
                        // Null content, operator or time show as blank. Operator and time share
                        // one line, separated by two spaces.
                        itemBindOverride = { itemHolder, _, _, _ ->
                            itemHolder.tv(R.id.tv_content)?.text = log.content ?: ""
                            itemHolder.tv(R.id.tv_operator_time)?.text =
                                "${log.operator ?: ""}  ${log.create_time ?: ""}"
                        }
                    }
                }
            }
        })
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }
}
