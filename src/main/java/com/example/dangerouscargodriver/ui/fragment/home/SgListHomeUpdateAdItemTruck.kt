/*
 * Refreshes the fragment adapter's item tagged "AdvertisementItem"; it is expected to run on the
 * main thread.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import com.angcyo.dsladapter.findItemByTag

/*控制广告更新*/
internal class SgListHomeUpdateAdItemTruck(private val fragment: SgListHomeFragment) {

    fun execute() {
        fragment.adapter.findItemByTag("AdvertisementItem")?.updateAdapterItem()
    }
}
