/*
 * Screen where the driver picks a vehicle type, the cargo classes carried and a load weight, then
 * publishes them as a VehicleInformationModel. initView shows a loading state with the weight item
 * as the footer. initData asks the view model for the attribute lists. When sgClassLiveData emits,
 * the type and category items are inserted at positions 0 and 1 and the loading state is cleared.
 * On confirm, each selection is checked in order, and the model is posted to eventViewModel and
 * the screen closed only if the weight passes deadWeightCapacity.
 */
package com.example.dangerouscargodriver.ui.activity.options

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.findItemByTag
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.databinding.ActivityVehicleInformationBinding
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.deadWeightCapacity
import com.example.dangerouscargodriver.ui.activity.goods.GoodsCategoryItem
import com.example.dangerouscargodriver.ui.activity.resource.cargo.VehicleTypeItem
import com.example.dangerouscargodriver.ui.activity.resource.item.CargoPackingWeightItem
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.viewmodel.VehicleInformationViewModel

class VehicleInformationActivity :
    BaseAmazingActivity<ActivityVehicleInformationBinding, VehicleInformationViewModel>(
        ActivityVehicleInformationBinding::inflate
    ) {
    val dslAdapter = DslAdapter()
    /**
     * Footer item whose itemData holds the typed weight that is read on confirm.
     */
    private var mCargoPackingWeightItem = CargoPackingWeightItem().apply {
        title = "*载重量"
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "车辆信息"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvDsl.adapter = dslAdapter
        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        dslAdapter.render {
            setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_LOADING)
            insertFooterItem(mCargoPackingWeightItem)
        }
    }

    override fun initData() {
        mViewModel.attrList()
    }

    override fun createObserver() {
        // Inserting at 0 and 1 places both items ahead of the footer weight item.
        mViewModel.sgClassLiveData.observe(this) {
            dslAdapter.render {
                insertItem(0, VehicleTypeItem(it.truck_class).apply {
                    title = "*车辆类型"
                    maximum = 1
                })
                insertItem(1, GoodsCategoryItem(it.sg_class ?: arrayListOf(), true).apply {
                    title = "*承运类别"
                })
                setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
            }
        }
    }

    override fun initListener() {
        setOnClick(vb.tvConfirm)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_confirm -> {

                val mVehicleInformationModel = VehicleInformationModel()

                (dslAdapter.findItemByTag("VehicleTypeItem") as? VehicleTypeItem)?.let { bean ->
                    if (bean.clickList.dlcIsEmpty()) {
                        "请选择车辆类型".toast()
                        return
                    }
                    // Only the first selected type is kept.
                    mVehicleInformationModel.mTruckClass = bean.clickList[0]
                }
                (dslAdapter.findItemByTag("GoodsCategoryItem") as? GoodsCategoryItem)?.let { bean ->
                    val modList = arrayListOf<SgClass>()
                    // The chosen categories are the rows flagged clickItem in the category
                    // adapter's data.
                    bean.mCargoCategoryAdapter.data.forEach {
                        if (it.clickItem) {
                            modList.add(it)
                        }
                    }
                    if (modList.dlcIsEmpty()) {
                        "请选择承运类别".toast()
                        return
                    }
                    mVehicleInformationModel.mSgClass = modList
                }
                // If the weight fails this check, nothing is posted and the screen stays open; the
                // model built so far is dropped and rebuilt on the next tap.
                if (mCargoPackingWeightItem.itemData.toString().deadWeightCapacity()) {
                    mVehicleInformationModel.mWeight = mCargoPackingWeightItem.itemData.toString().toDoubleOrNull()
                    // Posting before finish hands the result to whatever observes this event.
                    eventViewModel.mVehicleInformationModelEvent.value = mVehicleInformationModel
                    finish()
                }
            }
        }
    }
}
