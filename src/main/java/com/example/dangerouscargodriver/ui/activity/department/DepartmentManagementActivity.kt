/*
 * Lets the user pick one target department and move the staff listed in the "ids" extra into it.
 * The department list is requested once in initData, and each emission rebuilds all adapter rows,
 * which work in single-selection mode. The move button opens a confirmation popup. Its confirm
 * callback saves the selected department with the combined staff id string. When the save result
 * arrives, the screen closes and a refresh signal is posted for other screens.
 */
package com.example.dangerouscargodriver.ui.activity.department

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityDepartmentManagementBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.viewmodel.DepartmentManagementViewModel

class DepartmentManagementActivity :
    BaseAmazingActivity<ActivityDepartmentManagementBinding, DepartmentManagementViewModel>(
        ActivityDepartmentManagementBinding::inflate
    ) {

    /**
     * The launcher must supply "ids", because the non-null assertion throws on first access if it
     * is missing.
     */
    val ids by lazy { intent.getStringExtra("ids")!! }
    val dslAdapter = DslAdapter()

    override fun initView(savedInstanceState: Bundle?) {

        vb.title.headTitle.text = "部门管理"
        vb.title.ibBack.setOnClickListener {
            finish()
        }

        vb.rvList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        vb.rvList.adapter = dslAdapter

        // single selection
        dslAdapter.itemSelectorHelper.selectorModel = 1

        DslItemDecoration().attachToRecyclerView(vb.rvList)

    }

    override fun initData() {
        mViewModel.deptList()
    }

    override fun createObserver() {
        mViewModel.deptListLiveData.observe(this) {
            // Old rows are removed first so a new emission replaces the list instead of appending
            // to it.
            dslAdapter.removeItemFromAll(dslAdapter.adapterItems)
            dslAdapter.render {
                it.list?.forEach {
                    +DepartmentItem().apply {
                        mDeptModel = it
                        // Under the single-selection mode set in initView, tapping a row makes it
                        // the one selected item.
                        itemClick = {
                            updateItemSelector(true)
                        }
                    }
                }
            }
        }

        // Any save result, whatever its value, closes the screen.
        mViewModel.saveDeptLiveData.observe(this) {
            finish()
            // 全局刷新信息
            eventViewModel.refreshData.value = "DepartmentDetailsActivity"
        }
    }

    override fun initListener() {
        setOnClick(vb.tvMove)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_move -> {
                TipPopupTitleNewWindow(
                    this,
                    "提示信息",
                    "<font size='16' color='#333333'><center>请确认是否移动人员</center></font>",
                    {
                        // Takes the single selected row. When nothing is selected, item is null
                        // and no save request is made.
                        val item = dslAdapter.itemSelectorHelper.getSelectorItemList().firstOrNull() as DepartmentItem?
                        item?.mDeptModel?.let {
                            // The staff string is "ids" followed by the department's existing
                            // dept_staff_id when that is non-empty. For example, ids "5,6" with
                            // existing "1,2" gives "5,6,1,2", and with an empty existing value
                            // just "5,6".
                            mViewModel.saveDept(
                                it.dept_id?.toString()!!,
                                it.dept_name!!,
                                "$ids${if (it.dept_staff_id.dlcIsNotEmpty()) ",${it.dept_staff_id}" else ""}"
                            )
                        }
                    },
                    "确定", "取消"
                ).showPopupWindow()
            }
        }
    }

}
