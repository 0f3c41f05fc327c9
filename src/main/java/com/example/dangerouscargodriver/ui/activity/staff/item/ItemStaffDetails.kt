/*
 * Binds one staff member's detail card in a DslAdapter list. Everything comes from
 * mStaffDetailBean.baseInfo: the name, the avatar loaded with Glide, the role, a coloured status
 * badge and the contact fields. For roleClass 33, 34 and 35 it also shows driver and vehicle rows
 * and an operation button whose label switches between binding and unbinding a truck. Whether that
 * button shows also depends on the logged-in user's roleId, read from the shared appViewModel. The
 * owner sets both public fields before the adapter binds, and later changes appear only after a
 * rebind.
 */
package com.example.dangerouscargodriver.ui.activity.staff.item

import android.view.View
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.bean.StaffDetailBean
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class ItemStaffDetails:DslAdapterItem() {

    init {
        // The tag and layout id are set once here, so every instance inflates item_staff_details.
        itemTag = "ItemStaffDetails"
        itemLayoutId = R.layout.item_staff_details
    }

    /**
     * When null, onItemBind only attaches the click listener and leaves every other view as the
     * layout or an earlier bind left it.
     */
    var mStaffDetailBean: StaffDetailBean? = null

    /**
     * Applied to tv_operation on every bind, even when mStaffDetailBean is null; a null value
     * removes any earlier listener.
     */
    var tvOperationClick: View.OnClickListener? = null

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)


        itemHolder.tv(R.id.tv_operation)?.setOnClickListener(tvOperationClick)
        if (mStaffDetailBean != null) {

            itemHolder.tv(R.id.tv_name)?.text = mStaffDetailBean?.baseInfo?.staff_name ?: ""
            itemHolder.img(R.id.ic_picture)?.let {
                Glide.with(itemHolder.context)
                    .load(mStaffDetailBean?.baseInfo?.headPic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(it)
            }
            itemHolder.tv(R.id.tv_role)?.text =
                "用户角色 ${mStaffDetailBean?.baseInfo?.roleName}"


            itemHolder.tv(R.id.tv_state)?.let {
                // Statuses 1 to 4 each set both the label text and a rounded background; "0", null
                // and any other value change neither.
                when (mStaffDetailBean?.baseInfo?.staffStatus) {
                    "0",null -> {}
                    "1" -> {
                        it.text = "审核中"
                        it.setBackgroundResource(R.drawable.bg_log_rounded_ffe500_5)
                    }
                    "2" -> {
                        it.text = "未通过"
                        it.setBackgroundResource(R.drawable.bg_log_rounded_ff7f2f_5)
                    }
                    "3" -> {
                        it.text = "空闲中"
                        it.setBackgroundResource(R.drawable.bg_log_rounded_42d887_5)
                    }
                    "4" -> {
                        it.text = "运输中"
                        it.setBackgroundResource(R.drawable.bg_log_rounded_5576fa_5)
                    }

                }
            }

            itemHolder.tv(R.id.tv_phone)?.text = mStaffDetailBean?.baseInfo?.phone ?: ""
            itemHolder.tv(R.id.tv_id_card)?.text = mStaffDetailBean?.baseInfo?.idCardNum ?: ""
            itemHolder.tv(R.id.tv_company)?.text = mStaffDetailBean?.baseInfo?.companyName ?: ""
            // Only roleClass 33, 34 and 35 show the seven driver and vehicle views; every other
            // value hides all seven, so a recycled holder never shows driver rows from an earlier
            // item.
            when (mStaffDetailBean?.baseInfo?.roleClass) {
                "33", "34", "35" -> {
                    itemHolder.tv(R.id.tv_title_driving_age)?.visible()
                    itemHolder.tv(R.id.tv_driving_age)?.visible()
                    itemHolder.tv(R.id.tv_title_vehicle)?.visible()
                    itemHolder.tv(R.id.tv_operation)?.visible()
                    itemHolder.tv(R.id.tv_vehicle)?.visible()
                    itemHolder.tv(R.id.tv_title_car_class)?.visible()
                    itemHolder.tv(R.id.tv_car_class)?.visible()
                    itemHolder.tv(R.id.tv_car_class)?.text =
                        mStaffDetailBean?.baseInfo?.truck_sort_name

                    // The driving age gets a year suffix when present, so "5" shows as "5年"; an
                    // empty or null value shows "-".
                    itemHolder.tv(R.id.tv_driving_age)?.text =
                        if (DlcTextUtils().isNotEmpty(mStaffDetailBean?.baseInfo?.driving_age)) {
                            "${mStaffDetailBean?.baseInfo?.driving_age}年"
                        } else {
                            "-"
                        }
                    itemHolder.tv(R.id.tv_vehicle)?.text =
                        if (dlcIsNotEmpty(mStaffDetailBean?.baseInfo?.binded_truckNo)) {
                            mStaffDetailBean?.baseInfo?.binded_truckNo?:""
                        } else {
                            "-"
                        }
                    // Status 1 or 2 always offers binding and hides the vehicle number. The
                    // operation button stays visible from the earlier visible() call because the
                    // role check below is skipped here.
                    if (mStaffDetailBean?.baseInfo?.staffStatus == "1" || mStaffDetailBean?.baseInfo?.staffStatus == "2") {
                        itemHolder.tv(R.id.tv_operation)?.text = "绑定车辆"
                        itemHolder.tv(R.id.tv_vehicle)?.gone()
                    } else {
                        // An empty or null binded_truckNo offers binding; otherwise the button
                        // offers unbinding and the truck number stays shown.
                        if (mStaffDetailBean?.baseInfo?.binded_truckNo.isNullOrEmpty()) {
                            //未绑定车辆
                            itemHolder.tv(R.id.tv_operation)?.text = "绑定车辆"
                            itemHolder.tv(R.id.tv_vehicle)?.gone()
                        } else {
                            //已绑定车辆
                            itemHolder.tv(R.id.tv_operation)?.text = "解绑"
                        }

                        // The button shows only when the viewer's roleId is 31, 40, 41, 42 or 43.
                        // A null user, role or roleId fails the check and hides it.
                        itemHolder.tv(R.id.tv_operation)?.visibleOrGone(arrayListOf("31","40","41","42","43").contains(appViewModel.mUserInfo.value?.roleInfo?.roleId))
                    }
                }
                else -> {
                    itemHolder.tv(R.id.tv_title_driving_age)?.gone()
                    itemHolder.tv(R.id.tv_driving_age)?.gone()
                    itemHolder.tv(R.id.tv_title_vehicle)?.gone()
                    itemHolder.tv(R.id.tv_operation)?.gone()
                    itemHolder.tv(R.id.tv_vehicle)?.gone()
                    itemHolder.tv(R.id.tv_title_car_class)?.gone()
                    itemHolder.tv(R.id.tv_car_class)?.gone()
                }
            }
        }

    }

}
