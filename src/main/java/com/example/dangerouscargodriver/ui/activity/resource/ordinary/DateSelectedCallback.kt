/*
 * Stores the raw picked date in the fragment's view model, then shows the display string on the
 * cargo item and refreshes its time view.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary

import com.example.dangerouscargodriver.ui.activity.resource.ordinary.item.CargoInformationItem

class DateSelectedCallback(
    private val fragment: PublishResourceStepOneNewFragment ,
    private val item: CargoInformationItem
) : Function2<String , String , Unit> {
    override fun invoke(time: String , showTime: String) {
        fragment.mViewModel.mStartDate = time
        item.setTimeData(showTime)
        item.updateAdapterItem("update_tv_time")
    }
}
