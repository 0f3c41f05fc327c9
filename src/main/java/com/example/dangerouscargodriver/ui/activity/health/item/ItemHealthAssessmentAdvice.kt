/*
 * Wraps a list of advice as one DslAdapterItem whose layout holds a nested RecyclerView. Each bind
 * builds a fresh HealthAssessmentAdviceAdapter, attaches it with a vertical linear layout, and
 * fills it from listData.
 */
package com.example.dangerouscargodriver.ui.activity.health.item

import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.HealthAssessAdvice

class ItemHealthAssessmentAdvice(var listData:ArrayList<HealthAssessAdvice>?) : DslAdapterItem() {

    init {
        itemTag = "ItemHealthAssessmentAdvice"
        itemLayoutId = R.layout.item_health_assessment_advice
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        var mAdapter = HealthAssessmentAdviceAdapter()
        // The safe call skips the setup when rv_list is not found, and the adapter then fills but
        // is never shown.
        itemHolder.rv(R.id.rv_list)?.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        // A null listData leaves the nested list empty.
        mAdapter.setList(listData)
    }
}
