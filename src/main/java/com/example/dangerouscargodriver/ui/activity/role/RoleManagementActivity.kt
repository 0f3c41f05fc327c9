/*
 * Shows the company's roles with their permission names and staff counts, and opens
 * RoleEditActivity with the tapped role's id. The list is reloaded through the view model's
 * roleList() every time the screen resumes. Each roleListLiveData result replaces the whole list
 * in the private adapter.
 */
package com.example.dangerouscargodriver.ui.activity.role

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.RoleDetailModel
import com.example.dangerouscargodriver.databinding.ActivityRoleManagementBinding
import com.example.dangerouscargodriver.viewmodel.RoleManagementViewModel

/**
 * 角色权限管理：企业可用的角色、各角色的权限和员工数；点一个角色编辑它的权限
 */
class RoleManagementActivity : BaseAmazingActivity<ActivityRoleManagementBinding, RoleManagementViewModel>(
    ActivityRoleManagementBinding::inflate
) {

    /**
     * Created with the activity, before the views exist; the RecyclerView gets it in initView.
     */
    private val roleAdapter = RoleAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "角色权限管理"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = roleAdapter
        roleAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, RoleEditActivity::class.java).putExtra("role_id", roleAdapter.data[position].role_id?.toString()))
        }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        //编辑角色返回后刷新
        mViewModel.roleList()
    }

    override fun createObserver() {
        mViewModel.roleListLiveData.observe(this) {
            // setList replaces rather than appends, so repeated resumes never duplicate roles.
            roleAdapter.setList(it)
        }
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    private class RoleAdapter : BaseQuickAdapter<RoleDetailModel, BaseViewHolder>(R.layout.item_tools_text) {
        override fun convert(holder: BaseViewHolder, item: RoleDetailModel) {
            // Permissions without a name are dropped, and an empty or null list shows "暂无权限".
            val permissions = item.permission_list?.mapNotNull { it.permission_name }.orEmpty()
            // The staff count defaults to 0, names are joined with the Chinese enumeration comma,
            // and the time field of the shared layout is hidden.
            holder.setText(R.id.tv_title, item.role_name)
                .setText(R.id.tv_status, "${item.staff_count ?: 0}人")
                .setText(R.id.tv_content, if (permissions.isEmpty()) "暂无权限" else permissions.joinToString("、"))
                .setGone(R.id.tv_time, true)
        }
    }
}
