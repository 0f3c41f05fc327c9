/*
 * An edit screen for a department name that returns the trimmed text through the shared
 * bankNameEvent and closes. An incoming "department_name" extra pre-fills the field; an empty
 * entry is refused with a toast and the screen stays open.
 */
package com.example.dangerouscargodriver.ui.activity.department

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityEditDepartmentNameBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast

/**
 * 填写部门名称：确定后把名称交给 eventViewModel.bankNameEvent（添加部门、部门详情接收），返回。
 * 可带 "department_name" 作为原名称。
 */
class EditDepartmentNameActivity :
    BaseAmazingActivity<ActivityEditDepartmentNameBinding, BaseViewModel>(ActivityEditDepartmentNameBinding::inflate) {

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "部门名称"
        vb.title.ibBack.setOnClickListener { finish() }
        //部门名称不超过20个字
        vb.etName.filters = arrayOf(InputFilter.LengthFilter(20))
        // The caret is moved to the end of the pre-filled name so typing continues after it.
        intent.getStringExtra("department_name")?.let {
            vb.etName.setText(it)
            vb.etName.setSelection(vb.etName.text.length)
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        setOnClick(vb.tvSave)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_save) {
            // Trimming means a name of only spaces counts as empty.
            val name = vb.etName.text.toString().trim()
            if (name.isEmpty()) {
                toast("请输入部门名称")
                return
            }
            // The value is posted before finish so observers on the earlier screen receive it;
            // they decide whether it differs from the old name.
            eventViewModel.bankNameEvent.value = name
            finish()
        }
    }
}
