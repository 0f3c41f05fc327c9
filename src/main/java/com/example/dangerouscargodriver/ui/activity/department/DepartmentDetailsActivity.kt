/*
 * Shows one department's name and its members grouped by role, plus a total row, using a sectioned
 * adapter rebuilt on every member load. Renames and member additions come back through shared
 * eventViewModel events from the editing and picking screens; each triggers saveDept, whose result
 * updates the name and reloads the tree. A refreshData event tagged with this class name also
 * reloads. The default department cannot be renamed, so its edit icon is hidden and its name row
 * ignores taps.
 */
package com.example.dangerouscargodriver.ui.activity.department

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityDepartmentDetailsBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.configuration.PersonnelListActivity
import com.example.dangerouscargodriver.ui.activity.staff.StaffDetailsActivity
import com.example.dangerouscargodriver.viewmodel.DepartmentDetailsViewModel
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

/**
 * 部门详情：部门名称（默认部门不能改名）和成员（按角色分组，点击看员工详情）；
 * "添加人员"选企业员工移入本部门；长按成员移到别的部门（DepartmentManagementActivity）。
 * 由部门列表打开：dept_id、department_name、default_dept（1 为默认部门）。
 */
class DepartmentDetailsActivity :
    BaseAmazingActivity<ActivityDepartmentDetailsBinding, DepartmentDetailsViewModel>(
        ActivityDepartmentDetailsBinding::inflate
    ) {

    /**
     * Read lazily from the intent; a missing extra gives 0, which is then sent to every staffTree
     * and saveDept call.
     */
    private val deptId by lazy { intent.getIntExtra("dept_id", 0) }
    private val isDefault by lazy { intent.getIntExtra("default_dept", 0) == 1 }
    /**
     * Holds the current name so a rename event can be compared against it and member saves can
     * resend it unchanged.
     */
    private var deptName: String = ""

    /**
     * 每次拿到成员都重新建，分组不会叠加
     */
    private var sectionedAdapter = SectionedRecyclerViewAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "部门详情"
        vb.title.ibBack.setOnClickListener { finish() }
        deptName = intent.getStringExtra("department_name") ?: ""
        vb.tvDepartmentName.text = deptName
        vb.tvDefault.visibleOrGone(isDefault)
        //默认部门不能改名
        if (isDefault) vb.ivEdit.gone() else vb.ivEdit.visible()
        vb.rvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        vb.rvList.adapter = sectionedAdapter
    }

    override fun initData() {
        mViewModel.staffTree(deptId)
    }

    override fun initListener() {
        setOnClick(vb.llDepartmentName, vb.tvAdd)
    }

    override fun createObserver() {
        // A fresh adapter per load means a second load cannot append duplicate sections onto the
        // previous ones.
        mViewModel.staffTreeLiveData.observe(this) { list ->
            sectionedAdapter = SectionedRecyclerViewAdapter()
            // Sums members across role groups for the total row and the empty check: groups of 2
            // and 3 give 5.
            var total = 0
            list.forEach { staffTree ->
                total += staffTree.role_staff_list?.size ?: 0
                sectionedAdapter.addSection(DepartmentPersonnelListSection(staffTree, { staff ->
                    startActivity(
                        Intent(this, StaffDetailsActivity::class.java)
                            .putExtra("staffId", staff.staff_id.toString())
                    )
                }) { staff ->
                    //长按把这个人移到别的部门
                    startActivity(
                        Intent(this, DepartmentManagementActivity::class.java)
                            .putExtra("ids", staff.staff_id.toString())
                    )
                })
            }
            // The total section is added after all role groups so it always ends the list.
            sectionedAdapter.addSection(DepartmentTotalSection(total))
            // The adapter must be reassigned because a new instance was built above; the
            // RecyclerView still holds the old one otherwise.
            vb.rvList.adapter = sectionedAdapter
            // The empty label depends on member count, not group count: groups that all have null
            // or empty lists still show it.
            vb.tvEmpty.visibleOrGone(total == 0)
        }
        // A successful save returns the name; members are reloaded as well, since the save may
        // have moved staff into this department.
        mViewModel.saveDeptLiveData.observe(this) {
            deptName = it
            vb.tvDepartmentName.text = it
            mViewModel.staffTree(deptId)
        }
        //改名
        eventViewModel.bankNameEvent.observe(this) {
            // Saving is skipped when the received name equals the current one, so an unchanged
            // name sends no request.
            if (it != deptName) mViewModel.saveDept(deptId, it)
        }
        //选好的人员移入本部门
        eventViewModel.selectStaffTreeListEvent.observe(this) { groups ->
            val ids = groups.flatMap { it.role_staff_list.orEmpty() }.map { it.staff_id }
            // Staff ids from every picked group are joined with commas, e.g. ids 3 and 7 become
            // "3,7"; an empty pick sends nothing.
            if (ids.isNotEmpty()) mViewModel.saveDept(deptId, deptName, ids.joinToString(","))
        }
        eventViewModel.refreshData.observe(this) {
            // refreshData is shared by screens, so only the tag naming this activity triggers a
            // reload.
            if (it == "DepartmentDetailsActivity") mViewModel.staffTree(deptId)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_department_name -> {
                // The default department's name is fixed, so taps on the name row do nothing
                // there.
                if (!isDefault) {
                    startActivity(
                        Intent(this, EditDepartmentNameActivity::class.java)
                            .putExtra("department_name", deptName)
                    )
                }
            }
            R.id.tv_add -> {
                //已在本部门的人默认勾选
                val ids = arrayListOf<Int>()
                // Current members are collected from the last loaded tree; before the first load
                // this is null and the list stays empty.
                mViewModel.staffTreeLiveData.value?.forEach { group ->
                    group.role_staff_list?.forEach { ids.add(it.staff_id) }
                }
                startActivity(
                    Intent(this, PersonnelListActivity::class.java)
                        .putExtra("type", 101)
                        .putExtra("dept_id", deptId)
                        .putIntegerArrayListExtra("ids", ids)
                )
            }
        }
    }
}
