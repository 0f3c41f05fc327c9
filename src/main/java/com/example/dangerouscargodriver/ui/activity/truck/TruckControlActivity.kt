/*
 * Lists the company's trucks, either as plain cards or as a picker when the screen is opened with
 * an option string extra. initData loads the list. Each delivery clears and rebuilds the
 * DslAdapter rows, so repeated deliveries replace the rows rather than stacking them. In pick mode
 * each truck becomes a TruckItem fed from a TruckModelX that is copied field by field. Tapping it
 * returns the original ListDTO with result code RESULT_TRUCK and closes the screen.
 */
package com.example.dangerouscargodriver.ui.activity.truck

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.TruckListBean
import com.example.dangerouscargodriver.bean.TruckModelX
import com.example.dangerouscargodriver.databinding.ActivityTruckControlBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.select.item.TruckItem
import com.example.dangerouscargodriver.viewmodel.TruckControlViewModel

/**
 * 车辆列表。带 option 打开时是选车（每辆车一行 TruckItem）：点一辆车即以结果码 10 返回，
 * 结果里有 TruckListBean（TruckListBean.ListDTO）、truckNo 和 tid。
 */
class TruckControlActivity : BaseAmazingActivity<ActivityTruckControlBinding, TruckControlViewModel>({
    ActivityTruckControlBinding.inflate(it)
}) {

    companion object {
        //选车的结果码，调用方按 10 读取
        const val RESULT_TRUCK = 10
    }

    private val dslAdapter by lazy { DslAdapter() }
    // Only the presence of the extra matters: any non-null option value, even an empty string,
    // turns on pick mode.
    private val pick: Boolean by lazy { intent.getStringExtra("option") != null }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = if (pick) "选择车辆" else "车辆管理"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = dslAdapter
    }

    override fun initData() {
        mViewModel.truckPickList()
    }

    override fun initListener() {
    }

    override fun createObserver() {
        mViewModel.truckListLiveData.observe(this) { list ->
            vb.tvEmpty.visibleOrGone(list.isEmpty())
            vb.tvEmpty.text = "暂无车辆"
            dslAdapter.render {
                // Clearing first makes each delivery replace the existing rows instead of
                // appending to them.
                clearItems()
                list.forEach { truck ->
                    if (pick) {
                        +TruckItem().apply {
                            // Only these six fields are copied into the display model, and the tap
                            // handler below still uses the original truck.
                            mTruckModel = TruckModelX().apply {
                                truck_no = truck.truckNo
                                truck_photo = truck.truckPhoto
                                source_name = truck.sourceName
                                truck_type_name = truck.truckTypeName
                                sg_class = truck.sgClass
                                weight = truck.weight
                            }
                            itemClick = { pickTruck(truck) }
                        }
                        // Skips the card row, so in pick mode each truck gets exactly one item.
                        return@forEach
                    }
                    dslItem(R.layout.item_pages_card) {
                        // Example: type 厢式车 and weight 10 give 厢式车 | 载重10吨. listOfNotNull drops
                        // null parts, so a null weight leaves only the type, and both null leave
                        // an empty line.
                        itemBindOverride = { itemHolder, _, _, _ ->
                            itemHolder.tv(R.id.tv_title)?.text = truck.truckNo
                            itemHolder.tv(R.id.tv_content)?.text =
                                listOfNotNull(truck.truckTypeName, truck.weight?.let { "载重${it}吨" }).joinToString(" | ")
                            itemHolder.tv(R.id.tv_extra)?.text =
                                listOfNotNull(truck.sourceName, truck.sgClass).joinToString("  ")
                        }
                    }
                }
            }
        }
    }

    // Puts the whole ListDTO plus truckNo and tid into the result Intent. Passing the DTO through
    // putExtra requires it to be Parcelable or Serializable.
    private fun pickTruck(truck: TruckListBean.ListDTO) {
        setResult(RESULT_TRUCK, Intent().apply {
            putExtra("TruckListBean", truck)
            putExtra("truckNo", truck.truckNo)
            putExtra("tid", truck.tid)
        })
        finish()
    }

    override fun onClick(v: View?) {
    }
}
