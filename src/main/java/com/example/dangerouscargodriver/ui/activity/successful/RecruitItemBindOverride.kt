/*
 * A stateless bind shared by all recruitment rows. It reads the row's model from itemData on every
 * call and fills the job name, overview, company and place, showing "-" when the company or the
 * place is missing.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * Bind override of a recruitment row; it shows the RecruitModel the row carries as item data.
 */
object RecruitItemBindOverride : Function4<DslViewHolder, Int, DslAdapterItem, List<Any?>, Unit> {

    override fun invoke(
        itemHolder: DslViewHolder,
        position: Int,
        item: DslAdapterItem,
        payloads: List<Any?>
    ) {
        // A row whose itemData is not a RecruitModel is left untouched and keeps whatever its
        // recycled view last showed.
        val model = item.itemData as? RecruitModel ?: return
        itemHolder.tv(R.id.tv_professional)?.text = model.job_name
        itemHolder.tv(R.id.tv_description)?.text = model.overview
        itemHolder.tv(R.id.tv_corporation)?.text = if (model.co_name.dlcIsNotEmpty()) model.co_name else "-"
        // The town is used before the city: a null town with a set city shows the city, and both
        // null show "-".
        itemHolder.tv(R.id.tv_address)?.text = model.town_name ?: model.city_name ?: "-"
    }
}
