/*
 * Shows a staff member's certificate photos. initView attaches a DslAdapter to the RecyclerView.
 * initData then reads the StaffDetailBean from the "mStaffDetailBean" extra and adds one
 * ItemStaffImageDetails that carries it. No view-model work happens here, so BaseViewModel only
 * fills the base class's type argument.
 */
package com.example.dangerouscargodriver.ui.activity.staff

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.StaffDetailBean
import com.example.dangerouscargodriver.databinding.ActivityCertificateInformationBinding
import com.example.dangerouscargodriver.ui.activity.staff.item.ItemStaffImageDetails

/**
 * 证件信息：员工详情点"查看"打开，显示传入的 mStaffDetailBean 的证件照片
 */
class CertificateInformationActivity :
    BaseAmazingActivity<ActivityCertificateInformationBinding, BaseViewModel>(
        ActivityCertificateInformationBinding::inflate
    ) {

    /**
     * Created at construction so that initView can attach it before initData adds the item.
     */
    private val dslAdapter = DslAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "证件信息"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        vb.rvDsl.adapter = dslAdapter
    }

    override fun initData() {
        // 没有传入员工详情时不显示任何证件
        val bean = intent.getSerializableExtra("mStaffDetailBean") as? StaffDetailBean ?: return
        // mStaffDetailBean is set inside apply, before the item is added, so the first bind
        // already has its data.
        dslAdapter.addLastItem(ItemStaffImageDetails().apply { mStaffDetailBean = bean })
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }
}
