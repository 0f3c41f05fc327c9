/*
 * Puts the adapter into loading status, shown until a renderer fills it and resets the status.
 */
package com.example.dangerouscargodriver.ui.activity.staff

import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem

/**
 * 员工详情的列表在详情到达之前：显示加载中
 */
@Suppress("FunctionName")
fun DslAdapter.StaffDetailsListRenderer() {
    setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_LOADING)
}
