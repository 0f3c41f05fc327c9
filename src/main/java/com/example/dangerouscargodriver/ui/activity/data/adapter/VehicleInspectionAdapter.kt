/*
 * Binds one vehicle-check record per row; each text has a "-" fallback, and the status label and
 * its color are both derived from check_status.
 */
package com.example.dangerouscargodriver.ui.activity.data.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CheckDrivingLogModel

/**
 * 车检数据表格的一行：车牌、驾驶员、检查结果、异常项、检查时间
 */
class VehicleInspectionAdapter : BaseQuickAdapter<CheckDrivingLogModel, BaseViewHolder>(R.layout.item_vehicle_inspection) {
    override fun convert(holder: BaseViewHolder, item: CheckDrivingLogModel) {
        holder.setText(R.id.tv_truck_no, item.truck_no)
            .setText(R.id.tv_staff_name, item.staff_name ?: "-")
            .setText(
                R.id.tv_status, when (item.check_status) {
                    // Status 1 is normal (green), 2 is abnormal (red); any other value, null
                    // included, shows the not-submitted label in grey. The two when blocks must
                    // stay in step.
                    1 -> "正常"
                    2 -> "异常"
                    else -> "未提交"
                }
            )
            .setTextColorRes(
                R.id.tv_status, when (item.check_status) {
                    1 -> R.color.color_42D887
                    2 -> R.color.color_FF3E2E
                    else -> R.color.c_999999
                }
            )
            .setText(R.id.tv_abnormal, item.abnormal_items.takeUnless { it.isNullOrEmpty() } ?: "-")
            .setText(R.id.tv_time, item.check_time ?: "-")
    }
}
