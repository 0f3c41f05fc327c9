/*
 * Searches carriers on the platform and routes each result. Rows without truck_team_id open the
 * personnel detail by staff_id, and team rows open the team page in delete or add mode. The search
 * runs again on every text change and every resume, so rows show changes made on the detail pages.
 * Results pass through carrierSearchLiveData into the CarrierAdapter shared with
 * CarrierListActivity.
 */
package com.example.dangerouscargodriver.ui.activity.carrier

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityCarrierAdministrationBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.motorcade.MotorcadeActivity
import com.example.dangerouscargodriver.viewmodel.CarrierAdministrationViewModel

/**
 * 承运管理：搜索平台上的车队和个人司机，进入车队详情或人员详情添加为承运商（已是承运商的可删除）
 */
class CarrierAdministrationActivity :
    BaseAmazingActivity<ActivityCarrierAdministrationBinding, CarrierAdministrationViewModel>(
        ActivityCarrierAdministrationBinding::inflate
    ) {

    /**
     * Reuses the row layout and hit highlighting from CarrierListActivity.
     */
    private val carrierAdapter = CarrierListActivity.CarrierAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "承运管理"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = carrierAdapter
        carrierAdapter.setOnItemClickListener { _, _, position ->
            val item = carrierAdapter.data[position]
            // Only truck_team_id decides the route here; staff_id is passed even if it is null.
            if (item.truck_team_id == null) {
                //个人承运商
                startActivity(Intent(this, PersonnelDetailsActivity::class.java).putExtra("userRoleId", item.staff_id))
                return@setOnItemClickListener
            }
            startActivity(Intent(this, MotorcadeActivity::class.java).apply {
                putExtra("data", item.truck_team_id)
                // exist 为 0 表示已是本企业的承运商
                putExtra("type", if (item.exist == 0) "delete" else "add")
            })
        }
        vb.etSearch.doAfterTextChanged {
            // Each edit sends a request with the trimmed text; an empty field searches with an
            // empty string.
            mViewModel.carrierSearch(it.toString().trim())
        }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // Runs when returning from a detail page, so a carrier that was just added or removed
        // shows its new exist state.
        mViewModel.carrierSearch(vb.etSearch.text.toString().trim())
    }

    override fun createObserver() {
        mViewModel.carrierSearchLiveData.observe(this) {
            carrierAdapter.setList(it)
            // The empty message shows only when the result list is empty.
            vb.tvEmpty.visibleOrGone(it.isEmpty())
        }
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }
}
