/*
 * Lists the user's published truck sources, filtered by a status tab, and opens the detail screen
 * on tap. The selected tab's number is stored in the view model's status before each
 * truckSourceList() call, so every load, including the refresh in onRestart, runs after the last
 * tab choice. initView selects tab 0, which performs the first load, and initData does nothing.
 */
package com.example.dangerouscargodriver.ui.activity.truck

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.TruckSourceModel
import com.example.dangerouscargodriver.databinding.ActivityTruckSourceListBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.viewmodel.TruckSourceListViewModel

/**
 * 车源管理：我发布的车源，按全部、发布中、已下架查看，点击进入车源详情（上下架、删除）
 */
class TruckSourceListActivity : BaseAmazingActivity<ActivityTruckSourceListBinding, TruckSourceListViewModel>(
    ActivityTruckSourceListBinding::inflate
) {

    private val sourceAdapter = TruckSourceAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "车源管理"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = sourceAdapter
        sourceAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, TruckSourceDetailsActivity::class.java).apply {
                // A null truckSourceId is sent as 0.
                putExtra("truck_source_id", sourceAdapter.data[position].truckSourceId ?: 0)
            })
        }
        // Performs the initial load, since initData is empty.
        selectTab(0)
    }

    override fun initData() {
    }

    /**
     * onRestart runs only when returning from a stopped state, such as coming back from the detail
     * screen, and not on first start. The first load therefore still comes from selectTab in
     * initView.
     */
    override fun onRestart() {
        super.onRestart()
        // 详情里上下架、删除后返回刷新
        mViewModel.truckSourceList()
    }

    override fun createObserver() {
        mViewModel.truckSourceListLiveData.observe(this) {
            sourceAdapter.setList(it)
            vb.tvEmpty.visibleOrGone(it.isEmpty())
        }
    }

    override fun initListener() {
        setOnClick(vb.tvAll, vb.tvPublished, vb.tvOff)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_all -> selectTab(0)
            R.id.tv_published -> selectTab(1)
            R.id.tv_off -> selectTab(2)
        }
    }

    private fun selectTab(status: Int) {
        mViewModel.status = status
        // Highlights exactly the tab whose number matches: 0 for all, 1 for published, 2 for taken
        // down. Every other tab is reset to white.
        listOf(vb.tvAll to 0, vb.tvPublished to 1, vb.tvOff to 2).forEach { (tab, s) ->
            tab.setBackgroundColor(ContextCompat.getColor(this, if (s == status) R.color.tools_tab_checked else R.color.white))
        }
        mViewModel.truckSourceList()
    }

    private class TruckSourceAdapter : BaseQuickAdapter<TruckSourceModel, BaseViewHolder>(R.layout.item_tools_text) {
        override fun convert(holder: BaseViewHolder, item: TruckSourceModel) {
            // Null city names become empty text around the arrow, so a null fromCityName gives a
            // line starting with →.
            holder.setText(R.id.tv_title, "${item.fromCityName ?: ""} → ${item.toCityName ?: ""}")
                .setText(R.id.tv_status, item.statusName)
                .setText(R.id.tv_content, "${item.truckNo ?: ""} ${item.truckClass ?: ""} ${item.weight ?: ""}吨 ${item.sgClass ?: ""}")
                .setText(R.id.tv_time, "发车时间：${item.startTime ?: ""}")
        }
    }
}
