/*
 * Shows the company's departments in one of two modes chosen by the "type" extra. With type 1 it
 * acts as a picker: tapping a row marks it as the only chosen one and the bottom button returns
 * that department to the caller. With any other type, tapping a row opens its details and the
 * button opens the add screen. The list is fetched through the view model on every onResume, and
 * the observer pre-checks the department passed in as "mDeptModel" before handing the list to the
 * adapter.
 */
package com.example.dangerouscargodriver.ui.activity.department

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.DeptModel
import com.example.dangerouscargodriver.databinding.ActivityDepartmentBinding
import com.example.dangerouscargodriver.ui.activity.staff.StaffListActivity
import com.example.dangerouscargodriver.viewmodel.DepartmentViewModel

class DepartmentActivity : BaseAmazingActivity<ActivityDepartmentBinding, DepartmentViewModel>(
    ActivityDepartmentBinding::inflate
) {
    /**
     * Defaults to 0 when the extra is absent, and only the value 1 switches on picker mode.
     */
    private val type by lazy { intent.getIntExtra("type", 0) }
    /**
     * The preselected department, which may be null. initData seeds the view model's selection
     * with it, so confirming without tapping still returns it.
     */
    private val mDeptModel by lazy { intent.getSerializableExtra("mDeptModel") as DeptModel? }
    private lateinit var mDeptAdapter:DeptAdapter

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "人员管理"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        if(type==1){
            vb.tvAdd.text = "确定"
        }

        vb.rvList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mDeptAdapter = DeptAdapter(type)
        vb.rvList.adapter = mDeptAdapter
        mDeptAdapter.setOnItemClickListener { adapter, view, position ->
            if(type!=1){
                val intent = Intent(this, DepartmentDetailsActivity::class.java)
                intent.putExtra("dept_id",mDeptAdapter.data[position].dept_id)
                intent.putExtra("department_name",mDeptAdapter.data[position].dept_name)
                intent.putExtra("default_dept",mDeptAdapter.data[position].default_dept)
                // Scans the whole list for the default department. If several have default_dept ==
                // 1 the last one wins, and if none do, "other_dept_id" is not set.
                mViewModel.deptListLiveData.value?.forEach {
                    if(it.default_dept==1){
                        intent.putExtra("other_dept_id",it.dept_id)
                    }
                }
                startActivity(intent)
            }else{
                // Keeps a single choice by setting click true only at the tapped index and false
                // everywhere else. It also records the tapped department in the view model for the
                // confirm button.
                mDeptAdapter.data.forEachIndexed { index, deptModel ->
                    deptModel.click = position==index
                    if(position==index){
                        mViewModel.setSelectDeptModel(deptModel)
                    }
                }
                // Every row is redrawn because any row's check mark may have changed.
                mDeptAdapter.notifyDataSetChanged()
            }

        }
        // Falls back to an empty string when the user info or any link in the chain is null.
        vb.tvCompanyName.text = appViewModel.mUserInfo.value?.roleInfo?.company?.companyName ?: ""
        vb.tvCompanyName.setOnClickListener { startActivity(Intent(this, StaffListActivity::class.java)) }

    }

    override fun initData() {
        if (mDeptModel != null) {
            mViewModel.setSelectDeptModel(mDeptModel)
        }
    }


    override fun onResume() {
        super.onResume()
        // Reloads in onResume, so departments added or edited on the screens opened from here show
        // up on return.
        mViewModel.deptList()
    }

    override fun createObserver() {
        mViewModel.deptListLiveData.observe(this, {
            it.forEach {
                // Rows are matched to the preselected department by dept_id, and the flags are set
                // before setList so the first draw shows the check.
                if(it.dept_id==mDeptModel?.dept_id){
                    it.click = true
                }
            }
            mDeptAdapter.setList(it)
        })
    }

    override fun initListener() {
        setOnClick(vb.tvAdd)
    }

    override fun onClick(v: View?) {
        if(v?.id == R.id.tv_add){
            if(type!=1){
                val intent = Intent(this, AddDepartmentActivity::class.java)
                // Passes the default department's id to the add screen, found by the same scan
                // used on row taps.
                mViewModel.deptListLiveData.value?.forEach {
                    if(it.default_dept==1){
                        intent.putExtra("dept_id",it.dept_id)
                    }
                }
                startActivity(intent)
            }else{
                // Reuses the launching intent, so the result keeps the original extras plus
                // "DeptModel". The selection may be null if nothing was preselected or tapped.
                val intent = intent
                val bundle = Bundle()
                bundle.putSerializable("DeptModel", mViewModel.selectDeptModel)
                intent.putExtras(bundle)
                setResult(10001, intent)
                finish()
            }
        }
    }
}
