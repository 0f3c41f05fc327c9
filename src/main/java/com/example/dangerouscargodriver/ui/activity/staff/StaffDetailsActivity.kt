/*
 * Shows one staff member's details in a DslAdapter list and decides from the viewer's role whether
 * the edit and delete buttons appear. initData asks the ViewModel for the record named by the
 * "staffId" extra. The staffDetailLiveData observer then rebuilds the list and sets the buttons
 * each time a record arrives. A successful truck binding triggers a reload, and a successful
 * delete closes the screen. The edit button either checks edit status first or opens
 * AddPersonalInformationActivity directly, depending on its current label.
 */
package com.example.dangerouscargodriver.ui.activity.staff

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityStaffDetailsBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.personal.AddPersonalInformationActivity
import com.example.dangerouscargodriver.view.TipPopupWindow
import com.example.dangerouscargodriver.viewmodel.StaffDetailsViewModel

/**
 * 员工详情界面
 */
class StaffDetailsActivity :
    BaseAmazingActivity<ActivityStaffDetailsBinding, StaffDetailsViewModel>(
        ActivityStaffDetailsBinding::inflate
    ) {

    /**
     * A single adapter is reused across reloads; the detail observer clears it before each
     * re-render.
     */
    var dslAdapter = DslAdapter()

    override fun initView(savedInstanceState: Bundle?) {

        vb.title.headTitle.text = "人员信息"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        // This render happens before any record arrives. Its items are cleared by
        // removeItemFromAll once staffDetailLiveData emits.
        dslAdapter.render {
            StaffDetailsListRenderer()
        }
    }

    override fun initData() {
        // A missing "staffId" extra passes null to getStaffDetail.
        mViewModel.getStaffDetail(intent.getStringExtra("staffId"))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reloads when the activity is reused with a new intent; the click handlers read
        // "staffId" from getIntent(), so the new intent is stored first.
        setIntent(intent)
        mViewModel.getStaffDetail(intent?.getStringExtra("staffId"))
    }

    override fun createObserver() {
        mViewModel.staffDetailLiveData.observe(this, Observer { bean ->
            vb.tvEdit.text = if (bean.baseInfo.staffStatus == "2") "重新编辑" else "编辑"
            // The action bar is hidden when the viewer's roleId equals the staff's userRoleId, or
            // when userRoleId is "31". Otherwise it is shown. For example, a viewer with roleId
            // "40" looking at userRoleId "42" sees it.
            if (appViewModel.mUserInfo.value?.roleInfo?.roleId == bean.baseInfo?.userRoleId) {
                vb.llClick.gone()
            } else if (bean.baseInfo?.userRoleId != "31") {
                vb.llClick.visible()
            } else {
                vb.llClick.gone()
            }
            // Every item is removed first so that each reload renders into an empty list instead
            // of adding to the previous rows.
            dslAdapter.removeItemFromAll(dslAdapter.adapterItems)
            dslAdapter.render {
                StaffDetailBeanRenderer(bean, this@StaffDetailsActivity)
            }
            // Delete visibility is decided by the first match. It is hidden on the viewer's own
            // record and hidden when the staff's roleClass is "31", "32" or "138". Otherwise it is
            // shown only for a viewer roleId of "31", "32", "138", "42" or "40". For example, a
            // roleId "42" viewer looking at a roleClass "40" staff sees Delete.
            if (bean.baseInfo.staffId == appViewModel.mUserInfo.value?.roleInfo?.staff_id) {
                vb.tvDelete.gone()
            } else if (bean.baseInfo.roleClass == "31" || bean.baseInfo.roleClass == "32" || bean.baseInfo.roleClass == "138") {
                vb.tvDelete.gone()
            } else if (appViewModel.mUserInfo.value?.roleInfo?.roleId == "31") {
                vb.tvDelete.visible()
            } else if (appViewModel.mUserInfo.value?.roleInfo?.roleId == "32") {
                vb.tvDelete.visible()
            } else if (appViewModel.mUserInfo.value?.roleInfo?.roleId == "138") {
                vb.tvDelete.visible()
            } else if (appViewModel.mUserInfo.value?.roleInfo?.roleId == "42") {
                vb.tvDelete.visible()
            } else if (appViewModel.mUserInfo.value?.roleInfo?.roleId == "40") {
                vb.tvDelete.visible()
            } else
                vb.tvDelete.gone()
            // Edit follows the same chain as Delete, except that the viewer's own record shows
            // Edit instead of hiding it.
            if (bean.baseInfo.staffId == appViewModel.mUserInfo.value?.roleInfo?.staff_id) {
                vb.tvEdit.visible()
            } else if (bean.baseInfo.roleClass == "31" || bean.baseInfo.roleClass == "32" || bean.baseInfo.roleClass == "138") {
                vb.tvEdit.gone()
            } else if (appViewModel.mUserInfo.value?.roleInfo?.roleId == "31") {
                vb.tvEdit.visible()
            } else if (appViewModel.mUserInfo.value?.roleInfo?.roleId == "32") {
                vb.tvEdit.visible()
            } else if (appViewModel.mUserInfo.value?.roleInfo?.roleId == "138") {
                vb.tvEdit.visible()
            } else if (appViewModel.mUserInfo.value?.roleInfo?.roleId == "42") {
                vb.tvEdit.visible()
            } else if (appViewModel.mUserInfo.value?.roleInfo?.roleId == "40") {
                vb.tvEdit.visible()
            } else
                vb.tvEdit.gone()
        })
        // On a successful bind, the status items are rendered and the record is reloaded. The
        // reload's observer then clears all items and rebuilds them from the new data.
        mViewModel.bindTruckState.observe(this, Observer {
            if (it) {
                dslAdapter.render {
                    StaffDetailsStatusRenderer()
                }
                initData()
            }

        })
        // A false value is ignored; only a successful delete closes the screen.
        mViewModel.delStaffState.observe(this, Observer {
            if (it) {
                "删除成功".toast()
                finish()
            }
        })
        // Only a true edit-status result opens the editor with the current record; false leaves
        // the screen unchanged.
        mViewModel.getStaffEditStatusLiveData.observe(this, Observer {
            if (it) {
                startActivity(
                    Intent(this, AddPersonalInformationActivity::class.java)
                        .putExtra("bean", mViewModel.staffDetailLiveData.value)
                )
            }
        })
    }

    override fun initListener() {
        // Both buttons route to onClick below, which switches on the view id.
        setOnClick(vb.tvDelete, vb.tvEdit)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_delete -> {
                TipPopupWindow(this, "确定删除人员", "取消", "确定").apply {
                    setInputListener {
                        // The delete runs only after the popup is confirmed. The "staffId" extra
                        // must be numeric or toInt throws.
                        mViewModel.delStaff(intent.getStringExtra("staffId")!!.toInt())
                    }
                    showPopupWindow()
                }
            }
            R.id.tv_edit -> {
                // Any label other than "重新编辑" first asks the ViewModel for edit status, and the
                // getStaffEditStatusLiveData observer opens the editor if that status is true. The
                // re-edit label skips this check.
                if (vb.tvEdit.text.toString() != "重新编辑") {
                    mViewModel.getStaffEditStatus(intent.getStringExtra("staffId")!!.toInt())
                } else {
                    startActivity(
                        Intent(this, AddPersonalInformationActivity::class.java)
                            .putExtra("bean", mViewModel.staffDetailLiveData.value)
                    )
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The branch is chosen by the result code, not the request code, and needs a numeric "tid"
        // extra. The staff and truck ids go to bindTruck, whose outcome arrives on bindTruckState.
        if (resultCode == 10 && data != null) {//设置车辆
            mViewModel.bindTruck(
                intent.getStringExtra("staffId")!!.toInt(),
                data.getStringExtra("tid")!!.toInt()
            )

        }
    }

}
