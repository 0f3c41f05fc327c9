/*
 * Looks up the "AdvertisementItem" tag in the fragment's adapter and refreshes that item, ignoring
 * a missing one.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import com.angcyo.dsladapter.findItemByTag

internal class SgListHomeUpdateAdItemCopy(private val fragment: SgListHomeFragment) {

    fun execute() {
        fragment.adapter.findItemByTag("AdvertisementItem")?.updateAdapterItem()
    }
}
