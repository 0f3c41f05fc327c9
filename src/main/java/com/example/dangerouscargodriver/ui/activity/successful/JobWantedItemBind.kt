/*
 * Fills one job-wanted row from the RecruitModel stored as the adapter item's data;
 * JobWantedItemConfig installs it as the row's bind override.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * Bind hook for job-wanted rows; each row shows the RecruitModel it carries as item data.
 */
object JobWantedItemBind : (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        // Any item whose data is not a RecruitModel, null included, is left unbound.
        val item = adapterItem.itemData as? RecruitModel ?: return
        itemHolder.tv(R.id.tv_professional)?.text = item.job_name
        itemHolder.tv(R.id.tv_description)?.text = item.overview
        // Shows "-" unless dlcIsNotEmpty accepts the company name.
        itemHolder.tv(R.id.tv_corporation)?.text = if (item.co_name.dlcIsNotEmpty()) item.co_name else "-"
        // Town wins over city, and "-" appears only when both are null, so an empty town string is
        // shown as is.
        itemHolder.tv(R.id.tv_address)?.text = item.town_name ?: item.city_name ?: "-"
    }
}
