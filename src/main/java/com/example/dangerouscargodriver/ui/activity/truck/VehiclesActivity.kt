/*
 * Lists the company's trucks with a plate-number search, opens TruckDeActivity on tap, and opens
 * AddTruckActivity from tvAdd. Every load goes through truckList with the trimmed search text.
 * Loads happen on each text change and on each onResume, which covers the first display and
 * returning from the detail or add screens. initData does nothing.
 */
package com.example.dangerouscargodriver.ui.activity.truck

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.TruckListBean
import com.example.dangerouscargodriver.databinding.ActivityVehiclesBinding
import com.example.dangerouscargodriver.ui.activity.truck.add.AddTruckActivity
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.viewmodel.VehiclesViewModel

/**
 * 车辆管理：企业车辆，可按车牌号搜索，点击进入车辆详情；添加车辆
 */
class VehiclesActivity : BaseAmazingActivity<ActivityVehiclesBinding, VehiclesViewModel>(
    ActivityVehiclesBinding::inflate
) {

    private val truckAdapter = TruckAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "车辆管理"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = truckAdapter
        truckAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, TruckDeActivity::class.java).apply {
                // tid is passed on unchanged as the key that TruckDeActivity reads.
                putExtra("tid", truckAdapter.data[position].tid)
            })
        }
        // Fires on every edit, so each keystroke issues a query. Clearing the box queries with an
        // empty string.
        vb.etSearch.doAfterTextChanged {
            mViewModel.truckList(it.toString().trim())
        }
    }

    override fun initData() {
    }

    /**
     * onResume also runs right after the first start, so this call is the first load as well.
     */
    override fun onResume() {
        super.onResume()
        // 详情里删除车辆后返回刷新
        mViewModel.truckList(vb.etSearch.text.toString().trim())
    }

    override fun createObserver() {
        mViewModel.truckListLiveData.observe(this) {
            truckAdapter.setList(it)
            vb.tvEmpty.visibleOrGone(it.isEmpty())
        }
    }

    override fun initListener() {
        setOnClick(vb.tvAdd)
    }

    override fun onClick(v: View?) {
        if (v?.id == vb.tvAdd.id) startActivity(Intent(this, AddTruckActivity::class.java))
    }

    /**
     * Title is the plate, status is the source name, content is the type and weight (e.g. 厢式车
     * 10吨), and the time field holds the class text.
     */
    private class TruckAdapter : BaseQuickAdapter<TruckListBean.ListDTO, BaseViewHolder>(R.layout.item_tools_text) {
        override fun convert(holder: BaseViewHolder, item: TruckListBean.ListDTO) {
            holder.setText(R.id.tv_title, item.truckNo)
                .setText(R.id.tv_status, item.sourceName)
                .setText(R.id.tv_content, "${item.truckTypeName ?: ""}  ${item.weight ?: ""}吨")
                .setText(R.id.tv_time, item.sgClass)
        }
    }
}
