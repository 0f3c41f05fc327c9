/*
 * Wires a freight-rate item's callbacks to the view model. Rate edits request netting freight
 * using the type, entered fee and expected freight, and the item can trigger a wallet count fetch.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary

import com.example.dangerouscargodriver.ui.activity.resource.ordinary.item.FreightRateItem

internal class FreightRateItemBinder(private val fragment: PublishResourceStepOneNewFragment) :
    (FreightRateItem) -> Unit {
    override fun invoke(item: FreightRateItem) {
        item.etRateTextChangedListener = { type, inputFee, expectedFreight ->
            fragment.mViewModel.getSgNettingFreight(type, inputFee, expectedFreight)
        }
        item.networkGetWalletCount = {
            fragment.mViewModel.getWalletCount()
        }
    }
}
