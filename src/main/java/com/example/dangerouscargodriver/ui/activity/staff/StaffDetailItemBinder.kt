/*
 * Sets up an ItemStaffDetails row by storing the staff bean, giving it a bottom inset and
 * installing the truck-operation click handler. The handler reads the activity's current ViewModel
 * value rather than the captured bean, so it acts on the most recently loaded record. With no
 * bound truck, it opens TruckControlActivity for a result. With a bound truck, it asks for
 * confirmation and then unbinds.
 */
package com.example.dangerouscargodriver.ui.activity.staff

import android.content.Intent
import com.example.dangerouscargodriver.bean.StaffDetailBean
import com.example.dangerouscargodriver.ui.activity.staff.item.ItemStaffDetails
import com.example.dangerouscargodriver.ui.activity.truck.TruckControlActivity
import com.example.dangerouscargodriver.view.TipPopupWindow
import com.example.dangerouscargodriver.view.addressselector.dp2px
import android.view.View

internal class StaffDetailItemBinder(private val bean: StaffDetailBean,
                                     private val activity: StaffDetailsActivity) :
    (ItemStaffDetails) -> Unit {
    override fun invoke(thiz: ItemStaffDetails) {
        thiz.apply {
            tvOperationClick = View.OnClickListener {
                // Status "1" or "2" turns the click into a no-op. If the LiveData value or
                // baseInfo is null, both checks are skipped and the code falls through to the
                // truck check.
                if (activity.mViewModel.staffDetailLiveData.value?.baseInfo?.staffStatus == "1") return@OnClickListener
                if (activity.mViewModel.staffDetailLiveData.value?.baseInfo?.staffStatus == "2") return@OnClickListener
                if (activity.mViewModel.staffDetailLiveData.value?.baseInfo?.binded_truckNo.isNullOrEmpty()){
                    // Request code 10 with the "option" extra;
                    // StaffDetailsActivity.onActivityResult reads the returned "tid" and binds it.
                    activity.startActivityForResult(
                        Intent(activity, TruckControlActivity::class.java).putExtra("option", "option"),
                        10
                    )
                }else{
                    TipPopupWindow(activity, "确定要解绑该车辆", "取消", "确定").apply {
                        setInputListener {
                            // Runs only after the popup is confirmed. It throws if the activity's
                            // intent lacks a numeric "staffId".
                            activity.mViewModel.unBindTruck(activity.intent.getStringExtra("staffId")!!.toInt())
                        }

                        showPopupWindow()
                    }
                }
            }
            mStaffDetailBean = bean
            itemBottomInsert = activity.dp2px(10f)
        }
    }
}
