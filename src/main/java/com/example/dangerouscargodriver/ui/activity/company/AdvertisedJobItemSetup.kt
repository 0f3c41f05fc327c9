/*
 * Sets an AdvertisedJobClick as the item's click handler so a tap opens the advertised-jobs
 * screen; the item's binding is left as it is.
 */
package com.example.dangerouscargodriver.ui.activity.company

import com.angcyo.dsladapter.DslAdapterItem

class AdvertisedJobItemSetup(private val activity: CompanyNewDetailsActivity) : (DslAdapterItem) -> Unit {
    override fun invoke(dslItem: DslAdapterItem) {
        dslItem.itemClick = AdvertisedJobClick(activity)
    }
}
