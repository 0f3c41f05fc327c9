/*
 * Screen for editing a role. It loads the role detail by the role_id extra, shows the role's name
 * and department, and renders its permissions as a multi-select list. On save, it sends the
 * selected items' data to the view model as one comma-separated string. The department is picked
 * in DepartmentActivity and comes back through the result launcher, which stores it in the view
 * model. The screen closes once the view model's editRoleState reports true.
 */
package com.example.dangerouscargodriver.ui.activity.role

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.getSelectorItemList
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.DeptModel
import com.example.dangerouscargodriver.databinding.ActivityRoleEditBinding
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ui.activity.department.DepartmentActivity
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.RoleEditViewModel
import java.util.ArrayList

class RoleEditActivity :
    BaseAmazingActivity<ActivityRoleEditBinding, RoleEditViewModel>(ActivityRoleEditBinding::inflate) {

    /**
     * Only result code 10001 with a DeptModel under the "DeptModel" extra updates the label and
     * the view model's selected department. Any other result leaves both unchanged.
     */
    private var launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == 10001) {
            if (it.data != null) {
                val dept = it.data?.getSerializableExtra("DeptModel") as DeptModel?
                if (dept != null) {
                    vb.tvDepartment.text = dept.dept_name
                    mViewModel.setSelectDeptModel(dept)

                }
            }
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "编辑角色"
        vb.title.ibBack.setOnClickListener {
            finish()
        }

        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        //设置item 支持点击选中功能 (2 = 多选)
        dslAdapter.itemSelectorHelper.selectorModel = 2

        // Called with an empty block, so no items are added here; the permission rows are added in
        // createObserver when the detail arrives.
        dslAdapter.render { }
    }

    override fun initData() {
        // A missing or non-numeric role_id becomes 0.
        val roleId = intent.getStringExtra("role_id")?.toIntOrNull() ?: 0
        mViewModel.getRoleDetail(roleId)
    }


    override fun createObserver() {
        mViewModel.mRoleDetailBean.observe(this) {
            //获取所属部门
            if (it.dept_id != null && dlcIsNotEmpty(it.dept_name)) {
                val deptModel = DeptModel().apply {
                    dept_id = it.dept_id
                    dept_name = it.dept_name
                }
                mViewModel.setSelectDeptModel(deptModel)
                vb.tvDepartment.text = it.dept_name
            }

            vb.tvRoleName.text = it.role_name
            // A new empty list is made on each detail update and passed with the detail to
            // roleListRenderer.
            val checkList = ArrayList<Int>()

            dslAdapter.render {
                roleListRenderer(it, checkList, this@RoleEditActivity)
            }
        }

        mViewModel.editRoleState.observe(this) { state ->
            if (state) {
                logd("${mViewModel.mRoleDetailBean.value?.role_name}的权限修改成功")
                finish()
            }
        }
    }

    override fun initListener() {
        setOnClick(vb.tvSave, vb.tvDepartment)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_save -> {
                // Joins the itemData of every selected item with commas, so selected data 3 and 7
                // give "3,7", and no selection gives an empty string.
                val txt = StringBuilder()
                dslAdapter.getSelectorItemList().let {
                    it.forEachIndexed { _, itemData ->

                        if (txt.isNotEmpty()) {
                            txt.append(",")
                        }
                        txt.append(itemData.itemData.toString())
                    }
                }
                logd("权限列表 $txt")
                // Parsed the same way as in initData, so a missing or non-numeric id sends 0.
                val id = intent?.getStringExtra("role_id")?.toIntOrNull() ?: 0
                mViewModel.editRole(id, txt.toString())
            }
            R.id.tv_department -> {
                // Passes type 1 and the currently selected department to the picker, and its
                // answer returns through launcher.
                val intent = Intent(this, DepartmentActivity::class.java)
                intent.putExtra("type", 1)
                intent.putExtra("DeptModel", mViewModel.selectDeptModel)
                launcher.launch(intent)
            }
        }
    }
    /**
     * Created on first access, which happens when initView assigns it to the RecyclerView.
     */
    val dslAdapter: DslAdapter by lazy { DslAdapter() }
}
