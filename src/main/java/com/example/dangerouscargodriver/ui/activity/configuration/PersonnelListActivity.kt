/*
 * Picks company staff with check boxes. The page loads the staff list through the view model and
 * seeds the checked set from each entry's "checked" flag. It renders one row per staff member, and
 * clicking a row toggles it in that set. On submit, types other than 101 send the checked ids to
 * configStaffSave and wait for saveLiveData before closing. Type 101 instead builds role groups
 * from the loaded rows and posts them on selectStaffTreeListEvent without saving.
 */
package com.example.dangerouscargodriver.ui.activity.configuration

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.Staff
import com.example.dangerouscargodriver.bean.StaffTree
import com.example.dangerouscargodriver.databinding.ActivityPersonnelListBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.viewmodel.PersonnelListViewModel

/**
 * 选择企业员工。
 * type 1/2/3：订单配置里可使用企业钱包、审批、支付运费的人员，确定后保存并通知订单配置页刷新
 * （chick 为 true 表示当前没有配置，即由订单创建者处理）；
 * type 101：选择部门成员（dept_id，ids 为已选的员工 id），确定后按角色分组交给添加部门页。
 */
class PersonnelListActivity : BaseAmazingActivity<ActivityPersonnelListBinding, PersonnelListViewModel>({
    ActivityPersonnelListBinding.inflate(it)
}) {

    // A missing extra means type 1. Any value other than 1, 2 or 3 gets the department-member
    // title.
    private val type: Int by lazy { intent.getIntExtra("type", 1) }
    private val dslAdapter by lazy { DslAdapter() }

    //已选的员工 id
    private val checkedIds = linkedSetOf<String>()
    // Rows as last delivered by staffListLiveData. For type 101, submit reads names, roles and
    // pictures from here.
    private var staffList: List<HashMap<String, Any?>> = emptyList()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = when (type) {
            1 -> "企业钱包使用人员"
            2 -> "审批人员"
            3 -> "支付运费人员"
            else -> "选择部门成员"
        }
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = dslAdapter
    }

    override fun initData() {
        // Only type 101 passes the already-chosen ids; the other types pass null.
        mViewModel.companyStaffList(type, if (type == 101) intent.getIntegerArrayListExtra("ids") else null)
    }

    override fun initListener() {
        setOnClick(vb.tvSubmit)
    }

    override fun createObserver() {
        mViewModel.staffListLiveData.observe(this) { list ->
            staffList = list
            checkedIds.clear()
            // The flag is read as any Number, so both 1 and 1.0 count as checked. A missing or
            // non-numeric flag leaves the row unchecked. Clearing first drops ticks left from a
            // previous delivery.
            list.filter { (it["checked"] as? Number)?.toInt() == 1 }.forEach { checkedIds.add(idOf(it)) }
            vb.tvEmpty.visibleOrGone(list.isEmpty())
            vb.tvEmpty.text = "企业暂无员工"
            dslAdapter.render {
                clearItems()
                list.forEach { staff ->
                    dslItem(R.layout.item_pages_card) {
                        itemBindOverride = { itemHolder, _, _, _ ->
                            itemHolder.v<CheckBox>(R.id.cb_check)?.apply {
                                visible()
                                isChecked = checkedIds.contains(idOf(staff))
                            }
                            itemHolder.tv(R.id.tv_title)?.text = staff["staff_name"]?.toString()
                            itemHolder.tv(R.id.tv_status)?.text = staff["roleName"]?.toString()
                            itemHolder.tv(R.id.tv_content)?.text = staff["phone"]?.toString()
                            itemHolder.tv(R.id.tv_extra)?.text = ""
                        }
                        // remove returns false when the id was not checked, so one line toggles:
                        // the first click adds the id and the next removes it. The check box in
                        // the clicked view is updated directly instead of re-rendering the whole
                        // list.
                        itemClick = { view ->
                            val id = idOf(staff)
                            if (!checkedIds.remove(id)) checkedIds.add(id)
                            view.findViewById<CheckBox>(R.id.cb_check)?.isChecked = checkedIds.contains(id)
                        }
                    }
                }
            }
        }
        // After a save, refreshData is set to "OrderConfigurationActivity" for observers of that
        // key, then this page closes.
        mViewModel.saveLiveData.observe(this) {
            toast("保存成功")
            eventViewModel.refreshData.value = "OrderConfigurationActivity"
            finish()
        }
    }

    // Key used both for the checked set and for matching loaded rows on submit.
    private fun idOf(staff: Map<String, Any?>): String = staff["staffId"]?.toString() ?: ""

    override fun onClick(v: View?) {
        if (v?.id != vb.tvSubmit.id) return
        // Groups keep the order in which roles first appear in the loaded list, and staff with no
        // role share one group. Example: checked A (role X), B (role Y) and C (role X) give two
        // groups, X with A and C, then Y with B.
        if (type == 101) {
            //按角色分组交给添加部门页
            val groups = staffList.filter { checkedIds.contains(idOf(it)) }
                .groupBy { it["roleName"]?.toString() ?: "" }
                .map { (_, members) ->
                    StaffTree().apply {
                        role_staff_list = ArrayList(members.map { m ->
                            Staff().apply {
                                // An id that does not parse as an integer becomes 0.
                                staff_id = idOf(m).toIntOrNull() ?: 0
                                staff_name = m["staff_name"]?.toString()
                                head_pic = m["headPic"]?.toString()
                            }
                        })
                    }
                }
            eventViewModel.selectStaffTreeListEvent.value = ArrayList(groups)
            finish()
        } else {
            // Ids go in the order they were added to the linked set. The page closes only when
            // saveLiveData fires.
            mViewModel.configStaffSave(type, checkedIds.toList())
        }
    }
}
