/*
 * Switches the adapter to loading status until a later render sets another status.
 */
package com.example.dangerouscargodriver.ui.activity.staff

import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem

/**
 * 绑定/解绑车辆成功后重新取详情：取到之前列表末尾显示加载中
 */
@Suppress("FunctionName")
fun DslAdapter.StaffDetailsStatusRenderer() {
    setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_LOADING)
}
