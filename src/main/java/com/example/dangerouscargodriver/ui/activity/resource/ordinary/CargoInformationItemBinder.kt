/*
 * Attaches click handlers to a cargo-information list item, and each one opens a dialog hosted by
 * the fragment's child fragment manager. Category taps create one CargoInformationBottomDialog,
 * keep it on the fragment, and reuse it. Time taps open a time picker that reports to a
 * DateSelectedCallback. Truck taps first mark the item's current picks on the view model's shared
 * truckClass tree. They then open a bottom tree selector, copy its result back onto the item and
 * redraw it with a payload.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary

import android.view.View
import com.dlc.dlctreeselector.DialogStyle
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.TruckClass
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.item.CargoInformationItem
import com.example.dangerouscargodriver.ui.dialog.CargoInformationBottomDialog
import com.example.dangerouscargodriver.ui.dialog.TimePickerWithinBottomDialog

internal class CargoInformationItemBinder(private val fragment: PublishResourceStepOneNewFragment) :
    (CargoInformationItem) -> Unit {
    override fun invoke(item: CargoInformationItem) {
        item.tvCategoryInformation = View.OnClickListener {
            logd("mCargoInformationBottomDialog is null? ${fragment.mCargoInformationBottomDialog == null}")
            // The dialog is built only on the first tap, with the sgClass and model of that
            // moment. Later taps show the same instance instead of building a new one.
            if (fragment.mCargoInformationBottomDialog == null) {
                fragment.mCargoInformationBottomDialog =
                    CargoInformationBottomDialog().newInstance(
                        fragment.mViewModel.sgClass,
                        item.mCargoInformationModel
                    )
            }
            fragment.mCargoInformationBottomDialog?.show(
                fragment.childFragmentManager,
                "CargoInformationBottomDialog"
            )
        }
        item.tvTimeClick = View.OnClickListener {
            // Each tap creates a new DateSelectedCallback for this fragment and this item.
            TimePickerWithinBottomDialog.show(fragment, DateSelectedCallback(fragment, item))
        }
        item.tvTruckClick = View.OnClickListener {
            //将已选中的车辆类型标记为选中
            fragment.mViewModel.truckClass?.forEach { tc ->
                tc.list?.forEach { sc ->
                    sc.chick = false
                    // The inner tc shadows the outer loop variable. Example: if the item holds
                    // picks with class_id 5, only the entry with class_id 5 ends with chick =
                    // true.
                    item.truckTruckClass?.forEach { tc ->
                        if (tc.class_id == sc.class_id) {
                            // Flags are cleared first, then set only for this item's current picks
                            // on the shared view model data.
                            sc.chick = true
                        }
                    }
                }
            }
            val dialog = SelectDialog<TruckClass>()
                .apply {
                    //设置数据源
                    data = fragment.mViewModel.truckClass
                    //通过枚举,设置dialog样式:底部跳出dialog还是屏幕中央dialog
                    dialogStyle = DialogStyle.BOTTOM
                    //设置要显示的列数
                    spanCount = 4
                    //设置是否互斥,如果互斥,则显示互斥灰色片(提示其余未选item不可选)
                    mutuallyExclusive = true
                    //设置不同时选中一级分类下的二级分类时的Toast提示内容
                    mutuallyExclusiveToastValue = "不能同时选择罐车和非罐车"
                    //设置是否按照树显示各选择器
                    treeArray = true
                    //设置二级分类的选择器的右边距
                    itemMarginEnd = 13f
                    //设置二级分类的选择器的下边距
                    itemMarginBottom = 10f
                    //设置标题获取规则
                    getTitle = VehicleTypePrompt
                    //返回二级分类选择结果
                    backchickList = {

                        val list = java.util.ArrayList<TruckClass>()

                        (it as ArrayList<SgClass>).forEach { sc ->
                            val truckClass = TruckClass()
                            // Only class_id and class_name are copied into each new TruckClass.
                            // The new list replaces the item's picks, and the "update_truck" style
                            // payload "update_tv_truck" asks for a partial rebind.
                            truckClass.class_id = sc.class_id
                            truckClass.class_name = sc.class_name
                            list.add(truckClass)
                        }
                        item.truckTruckClass = list
                        item.updateAdapterItem(payload = "update_tv_truck")
                    }
                }
            // A new SelectDialog is built on every tap, unlike the cached category dialog.
            dialog.show(fragment.childFragmentManager, "truck")
        }
    }
}
