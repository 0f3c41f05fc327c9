/*
 * Adapts the shared address selector bottom sheet to a two- or three-level picker, passing level
 * as the remember key so each level keeps its own last choice.
 */
package com.example.dangerouscargodriver.view.address

import androidx.fragment.app.FragmentActivity
import com.example.dangerouscargodriver.bean.address.ProvinceModel
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog

/**
 * 省市区选择：level 为 2 时选到市即可点"确定"，为 3 时要选到区。选好后把省、市、区交给 setOnClickListener 的回调（没选到市不回调）。
 * 传入上次选的省时，打开回到上次的选择
 */
class ProvinceCityDistrictPickerPopupWindow(
    private val activity: FragmentActivity,
    private val province: ProvinceModel?,
    private val city: ProvinceModel?,
    private val district: ProvinceModel?,
    private val provinceTitle: String,
    private val cityTitle: String,
    private val level: Int
) {
    /**
     * Only the city is non-null in the callback, because initPop drops any selection without a
     * city.
     */
    private var listener: ((ProvinceModel?, ProvinceModel, ProvinceModel?) -> Unit)? = null

    fun setOnClickListener(listener: (ProvinceModel?, ProvinceModel, ProvinceModel?) -> Unit) {
        this.listener = listener
    }

    fun initPop() {
        // Load errors are dropped by the empty onCancel. The province, city and district arguments
        // only decide initPosition, so restoring relies on the selector's remembered choice. At
        // level 2 the district is passed as null even when one was picked.
        AddressSelectorDialog.show(
            activity,
            { },
            { p, c, d -> if (c != null) listener?.invoke(p, c, if (level >= 3) d else null) },
            isRemember = true,
            isSelectAnyLevel = level < 3,
            initPosition = province != null || city != null || district != null || provinceTitle.isNotEmpty() || cityTitle.isNotEmpty(),
            type = level
        )
    }
}
