/*
 * Creates a department from a name and a set of selected staff. The name and the staff groups come
 * back through events on the shared eventViewModel after this screen opens
 * EditDepartmentNameActivity or PersonnelListActivity, and each staff event rebuilds the sectioned
 * list. Saving checks the name, joins all selected staff ids into one comma-separated string and
 * calls saveDept. The screen closes once saveDeptLiveData emits.
 */
package com.example.dangerouscargodriver.ui.activity.department

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.StaffTree
import com.example.dangerouscargodriver.databinding.ActivityAddDepartmentBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.configuration.PersonnelListActivity
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.AddDepartmentViewModel
import com.example.dangerouscargodriver.eventViewModel
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

class AddDepartmentActivity :
    BaseAmazingActivity<ActivityAddDepartmentBinding, AddDepartmentViewModel>(
        ActivityAddDepartmentBinding::inflate
    ) {


    private var sectionedAdapter: SectionedRecyclerViewAdapter = SectionedRecyclerViewAdapter()

    /**
     * Null until the first staff event. It holds the latest groups and is read both when reopening
     * the picker and when saving.
     */
    var selectList: java.util.ArrayList<StaffTree>? = null

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text="添加部门"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    override fun createObserver() {
        eventViewModel.bankNameEvent.observe(this){
            vb.tvDepartmentName.text=it
        }
        eventViewModel.selectStaffTreeListEvent.observe(this){
            selectList = it
            // A new adapter per event drops the previous sections instead of appending to them.
            sectionedAdapter= SectionedRecyclerViewAdapter()
            vb.rvList.adapter = sectionedAdapter
            var totalNum = 0
            if (selectList.dlcIsNotEmpty()) {
                for (staffTree in selectList!!) {
                    val roleStaffList = staffTree.role_staff_list
                    // A group with no role staff list counts as zero people.
                    val staffCount = roleStaffList?.size ?: 0
                    totalNum += staffCount
                    sectionedAdapter.addSection(DepartmentPersonnelListSection(staffTree))
                }
            }
            // The total section is added even when nothing is selected, and groups of 3 and 0
            // staff give a total of 3.
            sectionedAdapter.addSection(DepartmentTotalSection(totalNum))
            sectionedAdapter.notifyDataSetChanged()
        }
        mViewModel.saveDeptLiveData.observe(this){
            // Any emission closes the screen, whatever its value.
            finish()
        }
    }

    override fun initListener() {
        setOnClick(vb.llDepartmentName, vb.tvAdd, vb.tvSave)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.ll_department_name -> {
                startActivity(Intent(this,EditDepartmentNameActivity::class.java))
            }
            R.id.tv_add -> {
                startActivity(Intent(this,PersonnelListActivity::class.java).apply {
                    // Passes type 101, the dept_id this screen was started with (0 if absent) and
                    // the ids already selected, gathered across all groups.
                    putExtra("type",101)
                    putExtra("dept_id",intent.getIntExtra("dept_id", 0))
                    val list= arrayListOf<Int>()
                    selectList?.forEach {
                        it.role_staff_list?.forEach {
                            list.add(it.staff_id)
                        }
                    }
                    putIntegerArrayListExtra("ids",list)
                })
            }
            R.id.tv_save -> {
                // An empty name stops the save with a toast and sends no request.
                if(vb.tvDepartmentName.text.toString().dlcIsEmpty()){
                    toast("请输入部门名称")
                    return
                }
                // A comma goes before each group after the first, so groups with ids 1, 2 and 5
                // become "1,2,5". With no selection the string stays empty.
                val stringBuilder= StringBuilder()
                if (selectList.dlcIsNotEmpty()) {
                    selectList?.map {
                        if (stringBuilder.toString().dlcIsNotEmpty()){
                            stringBuilder.append(",")
                        }
                        stringBuilder.append(it.role_staff_list?.map {
                            it.staff_id
                        }?.joinToString(","))
                    }
                }
                mViewModel.saveDept(vb.tvDepartmentName.text.toString(),stringBuilder.toString())
            }
        }
    }

    override fun initData() {
    }
}
