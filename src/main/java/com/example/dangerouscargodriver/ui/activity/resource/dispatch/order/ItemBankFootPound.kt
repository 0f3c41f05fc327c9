/*
 * Footer item under the weigh-slip list that only sets its tag and layout; any click behaviour is
 * assigned from outside.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import com.angcyo.dsladapter.DslAdapterItem
import com.example.dangerouscargodriver.R

/**
 * 磅单列表底部的"添加磅单"，点击由页面的 itemClick 再加一行
 */
class ItemBankFootPound : DslAdapterItem() {
    init {
        itemTag = "ItemBankFootPound"
        itemLayoutId = R.layout.item_bank_foot_pound
    }
}
