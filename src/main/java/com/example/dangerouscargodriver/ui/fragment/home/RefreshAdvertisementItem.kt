/*
 * Waits half a second, then on the main thread redraws the adapter item tagged
 * "AdvertisementItem", if there is one; it must run inside a coroutine.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import com.angcyo.dsladapter.findItemByTag
import kotlinx.coroutines.Dispatchers

internal suspend fun refreshAdvertisementItem(fragment: SgListHomeFragment) {
	kotlinx.coroutines.delay(500)
	kotlinx.coroutines.withContext(Dispatchers.Main) {
		fragment.adapter.findItemByTag("AdvertisementItem")?.updateAdapterItem()

	}
}
