/*
 * Extension functions on the page's DslAdapter build the add-person list: a fixed tip header, a
 * fixed note footer, and a vehicle-information item. That item is added or removed as the selected
 * role changes. roleVehicleRender and roleNotVehicleRender are called from the role choice. The
 * vehicle item's two click handlers open a single-choice truck-type dialog fed from the activity's
 * view model, and start the truck-selection screen for a result.
 */
package com.example.dangerouscargodriver.ui.activity.personal

import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.findItemByTag
import com.angcyo.dsladapter.itemViewHolder
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ui.activity.truck.TruckControlActivity

/*
 * 添加人员页的列表：顶部提示、底部说明，以及按所选身份加上或去掉车辆信息。
 * 提示放在列表头、说明放在列表尾，所以页面按下标插入的驳回原因(0)、人员信息(1)、车辆信息(2)不受影响。
 */

/**
 * 顶部提示
 */
fun DslAdapter.addTipHeader() {
    insertHeaderItem<DslAdapterItem> {
        itemTag = "AddPersonalInformationTip"
        itemLayoutId = R.layout.item_title
        // Styling is applied on every bind, so a recycled item_title view always gets this text,
        // the 13sp size and the grey colours.
        itemBindOverride = { itemHolder, _, _, _ ->
            itemHolder.tv(R.id.tv_title)?.apply {
                text = "请填写真实的人员信息，添加后该人员可用手机号登录"
                textSize = 13f
                setTextColor(ContextCompat.getColor(context, R.color.c_999999))
                setBackgroundColor(ContextCompat.getColor(context, R.color.color_F2F2F2))
            }
        }
    }
}

/**
 * 底部说明
 */
fun DslAdapter.addNoteFooter() {
    insertFooterItem<DslAdapterItem> {
        itemTag = "AddPersonalInformationNote"
        itemLayoutId = R.layout.item_title
        itemBindOverride = { itemHolder, _, _, _ ->
            itemHolder.tv(R.id.tv_title)?.apply {
                text = "注：运输司机、押运员等需在下一步上传身份证、驾驶证、从业资格证等证件；手机号为该人员的登录账号。"
                textSize = 13f
                // Only the footer sets START gravity; the header keeps whatever gravity item_title
                // defines.
                gravity = Gravity.START
                setTextColor(ContextCompat.getColor(context, R.color.c_999999))
                setBackgroundColor(ContextCompat.getColor(context, R.color.color_F2F2F2))
            }
        }
    }
}

/**
 * 身份是运输司机：在人员信息后加上车辆信息（车辆类型、绑定车辆、从业年限）
 */
fun DslAdapter.roleVehicleRender(activity: AddPersonalInformationActivity) {
    // Returns early when an item with this tag is already in the list, so choosing the driver role
    // again does not insert another vehicle item.
    if (findItemByTag("ItemVehicleInformation") != null) return
    val item = ItemVehicleInformation()
    item.tvCarType = View.OnClickListener {
        val selectDialog = SelectDialog<TruckType>()
        // setMaximum(1) allows one choice, and the callback below reads only the first selected
        // type.
        selectDialog.setMaximum(1)
        selectDialog.setGetTitle { it.text = "车辆类型" }
        selectDialog.setTreeArray(false)
        selectDialog.setData(activity.mViewModel.truckClass)
        // Writes the chosen type's name into the currently bound tv_car_type; when the item has no
        // bound view holder, itemViewHolder() gives null and the name is not shown.
        selectDialog.setBackchickList { items ->
            items.firstOrNull()?.let { item.itemViewHolder()?.tv(R.id.tv_car_type)?.text = it.name }
        }
        selectDialog.show(activity.supportFragmentManager, "truckClassSelectDialog")
    }
    //选车结果回到页面的 onActivityResult（请求码 10）
    item.tvBindingCar = View.OnClickListener {
        activity.startActivityForResult(
            Intent(activity, TruckControlActivity::class.java).putExtra("option", "option"),
            10
        )
    }
    insertItem(2, item)
}

/**
 * 身份不是运输司机：去掉车辆信息
 */
fun DslAdapter.roleNotVehicleRender(activity: AddPersonalInformationActivity) {
    // Does nothing when no item has this tag, so switching between two non-driver roles needs no
    // extra check.
    findItemByTag("ItemVehicleInformation")?.let { removeItem(it) }
}
