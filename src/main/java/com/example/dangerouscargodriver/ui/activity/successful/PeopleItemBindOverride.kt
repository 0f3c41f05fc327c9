/*
 * Binds the individual-owner header: the truck number and the owner's rank are shown with the
 * values in orange, and the publish button opens the add-options screen.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import android.content.Intent
import android.text.Html
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.gone
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ui.activity.options.AddOptionsActivity
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.viewmodel.EnterSuccessfulModel

/**
 *
 *车主入驻模块
 */
class PeopleItemBindOverride(private val model: EnterSuccessfulModel, private val activity: EnterSuccessfulActivity) : (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(itemHolder: DslViewHolder, p1: Int, p2: DslAdapterItem, list: List<Any>) {
        itemHolder.tv(R.id.tv_license_plate)?.apply {
            // Both values come from the nested prompt model; a null at any level shows as null
            // inside the text.
            text = Html.fromHtml("尊敬的 <font color='#FF7F2F'>${model.mSettledSuccessPromptModel?.trucker_data?.truck_no}</font> 车主")
        }

        itemHolder.tv(R.id.tv_hit)?.apply {
            text = Html.fromHtml("恭喜您成为危司机第<font color='#FF7F2F'>${model.mSettledSuccessPromptModel?.trucker_data?.trucker_number}</font>名个人车主")
        }

        itemHolder.tv(R.id.tv_publish)?.apply {
            setOnClickListener {
                activity.startActivity(Intent(activity, AddOptionsActivity::class.java))
            }
        }

        // When both lists are empty, the publish row is hidden; the page then shows the empty row,
        // which carries its own publish button.
        if (dlcIsEmpty(model.mSgListBeanList) && dlcIsEmpty(model.mAllianceMemberModelList)) {
            itemHolder.view(R.id.ll_publish).gone()
        }
    }

}
