/*
 * Profile tab built from the StaffDetailBean passed in the "bean" argument. initView reads its
 * baseInfo and adds one two-column row per field to llData through addRow. The driving fields are
 * added only for the listed role classes. Without the argument or its baseInfo nothing is added,
 * and nothing is loaded later because lazyLoadData is empty.
 */
package com.example.dangerouscargodriver.ui.activity.staff.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.StaffDetailBean
import com.example.dangerouscargodriver.databinding.FragmentUserDataKtBinding
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 员工详情的"资料"页签：员工详情接口取到的基本信息，一行一项
 */
class UserDataKtFragment :
    BaseAmazingFragment<FragmentUserDataKtBinding, BaseViewModel>(FragmentUserDataKtBinding::inflate) {

    /**
     * 在一个实例上调用，返回一个在参数 "bean" 中带着员工详情的新页签
     */
    fun newInstance(bean: StaffDetailBean): UserDataKtFragment {
        val args = Bundle()
        args.putSerializable("bean", bean)
        val fragment = UserDataKtFragment()
        fragment.arguments = args
        return fragment
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing or wrong-typed argument returns early and leaves llData as it was inflated.
        val base = (arguments?.getSerializable("bean") as? StaffDetailBean)?.baseInfo ?: return
        vb.llData.removeAllViews()
        addRow("姓名", base.staff_name)
        addRow("手机号", base.phone)
        addRow("身份证号", base.idCardNum)
        addRow("用户角色", base.roleName)
        addRow("所属企业", base.companyName)
        // 只有驾驶员、押运员（roleClass 33、34、35）有驾龄、车辆类型和绑定车辆
        if (base.roleClass in arrayOf("33", "34", "35")) {
            // driving_age "5" shows "5年". A value that fails dlcIsNotEmpty passes null, so addRow
            // shows "-".
            addRow("驾龄", if (base.driving_age.dlcIsNotEmpty()) "${base.driving_age}年" else null)
            addRow("车辆类型", base.truck_sort_name)
            addRow("绑定车辆", base.binded_truckNo)
        }
    }

    /** 空值显示 "-" */
    private fun addRow(title: String, value: String?) {
        // The row is built in code. setPadding takes pixels, so the 12 gives 12 px above and
        // below.
        val row = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, 12, 0, 12)
        }
        row.addView(TextView(requireContext()).apply {
            text = title
            textSize = 14f
            setTextColor(Color.parseColor("#999999"))
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(TextView(requireContext()).apply {
            text = if (value.dlcIsNotEmpty()) value else "-"
            textSize = 14f
            setTextColor(Color.parseColor("#333333"))
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f))
        vb.llData.addView(row)
    }

    override fun lazyLoadData() {
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }
}
