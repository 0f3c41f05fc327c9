/*
 * A singleton render that puts the adapter into loading status before data arrives.
 * CompanyDetailsRender later switches it to none.
 */
package com.example.dangerouscargodriver.ui.activity.company

import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem

/**
 * 初始化界面渲染
 * 对应 [CompanyNewDetailsActivity] 的 initView 中的渲染代码块
 */
object InitViewStatusRender : (DslAdapter) -> Unit {

    override fun invoke(render: DslAdapter) {
        render.setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_LOADING)
    }
}
