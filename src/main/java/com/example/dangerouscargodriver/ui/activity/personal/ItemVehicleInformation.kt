/*
 * Shows a staff record's vehicle details as a list row. With a BaseInfoDTO it shows truck type,
 * bound truck and driving years; with only a ToSubmitInfo it shows just the bound truck number.
 * tvCarType and tvBindingCar are attached to the two selectors on every bind. carName, set by the
 * caller, replaces any truck text that came from the record, and the update_tv_binding_car payload
 * writes it during a partial refresh.
 */
package com.example.dangerouscargodriver.ui.activity.personal

import android.view.View

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.StaffDetailBean
import com.example.dangerouscargodriver.bean.ToSubmitInfo
import com.example.dangerouscargodriver.utils.DlcTextUtils

/**
 * 车辆信息
 */
class ItemVehicleInformation: DslAdapterItem() {
    var mBaseInfoDTO: StaffDetailBean.BaseInfoDTO?=null
    var carName:String?=null
    var mToSubmitInfo: ToSubmitInfo?=null
    var tvCarType: View.OnClickListener? = null //点击事件
    var tvBindingCar: View.OnClickListener? = null //点击事件
    init {
        itemTag = "ItemVehicleInformation"
        itemLayoutId = R.layout.item_vehicle_information
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        itemHolder.tv(R.id.tv_car_type)?.setOnClickListener(tvCarType)
        itemHolder.tv(R.id.tv_binding_car)?.setOnClickListener(tvBindingCar)
        val baseInfoDTO = mBaseInfoDTO
        val toSubmitInfo =mToSubmitInfo
        if (baseInfoDTO != null) {
            // An empty truck_sort_name leaves the layout's own text or hint in place.
            if (DlcTextUtils().isNotEmpty(baseInfoDTO.truck_sort_name)){
                itemHolder.tv(R.id.tv_car_type)?.text = baseInfoDTO.truck_sort_name
            }
                itemHolder.tv(R.id.tv_binding_car)?.text = baseInfoDTO.binded_truckNo
                itemHolder.tv(R.id.tv_binding_car)?.isClickable=true
                // With a submitId, the truck selector gets a prompt hint; without one, it keeps
                // the layout's hint.
                if (DlcTextUtils().isNotEmpty(baseInfoDTO.submitId))
                    itemHolder.tv(R.id.tv_binding_car)?.hint="请选择绑定车辆"

            itemHolder.et(R.id.et_been_driving)?.setText(baseInfoDTO.driving_age)
        }else if(toSubmitInfo !=null){

            // The truck number appears only when both tid and truckNo are non-empty; otherwise the
            // hint reads 无.
            if (DlcTextUtils().isNotEmpty(toSubmitInfo.info?.tid)) {
                if (DlcTextUtils().isNotEmpty(toSubmitInfo.info?.truckNo)) {

                    itemHolder.tv(R.id.tv_binding_car)?.text = toSubmitInfo.info?.truckNo

                } else {

                    itemHolder.tv(R.id.tv_binding_car)?.hint = "无"

                }
            } else {
                itemHolder.tv(R.id.tv_binding_car)?.hint = "无"
            }
            // Submitted records lock the truck selector, so taps do not reach tvBindingCar.
            itemHolder.tv(R.id.tv_binding_car)?.isFocusableInTouchMode = false
            itemHolder.tv(R.id.tv_binding_car)?.isClickable=false

        }
        if (!carName.isNullOrEmpty()){
            itemHolder.tv(R.id.tv_binding_car)?.text = carName
        }

        // This write does not check carName, so a null or empty carName clears the text here.
        if (payloads.containsPayload("update_tv_binding_car")){
            itemHolder.tv(R.id.tv_binding_car)?.text = carName
        }

    }
}
