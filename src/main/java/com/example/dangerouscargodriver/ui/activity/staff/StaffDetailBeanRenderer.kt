/*
 * Fills the staff-details adapter in a fixed order once the details arrive: an optional rejection
 * reason, the staff info item, the certificate "view" row, then the tabbed pager. Binders receive
 * the bean and the hosting StaffDetailsActivity so that their clicks can act on that page. Setting
 * the status to none at the end clears the loading state set earlier.
 */
package com.example.dangerouscargodriver.ui.activity.staff

import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.StaffDetailBean
import com.example.dangerouscargodriver.ui.activity.staff.item.ItemStaffDetails
import com.example.dangerouscargodriver.ui.activity.staff.item.ItemStaffViewPager
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 员工详情：未通过时的驳回理由、员工信息（含绑定车辆的操作）、证件信息（查看）、
 * 资料/订单/操作日志三个页签；最后结束加载状态。
 */
@Suppress("FunctionName")
fun DslAdapter.StaffDetailBeanRenderer(bean: StaffDetailBean, activity: StaffDetailsActivity) {
    //未通过审核：驳回理由
    if (bean.baseInfo.staffStatus == "2" && bean.baseInfo.audit_msg.dlcIsNotEmpty()) {
        dslItem(R.layout.item_title) {
            itemBindOverride = AuditReasonBinder(bean)
        }
    }
    // StaffDetailItemBinder configures the item right after it is created and before it is added,
    // so it is complete when added.
    addLastItem(ItemStaffDetails().also { StaffDetailItemBinder(bean, activity).invoke(it) })
    dslItem(R.layout.item_staff_watch) {
        itemBindOverride = WatchButtonBinder(this, activity, bean)
    }
    addLastItem(ItemStaffViewPager(activity).apply { mStaffDetailBean = bean })
    setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
}
