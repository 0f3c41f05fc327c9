/*
 * Finds the adapter item tagged "AdvertisementItem" and asks it to refresh; does nothing when none
 * exists.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import com.angcyo.dsladapter.findItemByTag

internal class SgListHomeUpdateAdItem(private val fragment: SgListHomeFragment) {

    fun execute() {
        fragment.adapter.findItemByTag("AdvertisementItem")?.updateAdapterItem()
    }
}
