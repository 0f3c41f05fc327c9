/*
 * A DslAdapter item that shows approval progress in a nested RecyclerView. Its own DslAdapter is
 * cleared and rebuilt on each bind from one of two sources. mProcessModel wins when it has
 * approval levels: one ProcessLiveItem per level, then a ProcessLiveItem(true) for CC staff when
 * present. Otherwise mApprovalDetailModel is used, with one row per approval_staff group plus the
 * CC row. The models must be set through the setters before binding, and an "update_process"
 * payload rebuilds the list again from mProcessModel alone.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.ApprovalDetailModel
import com.example.dangerouscargodriver.bean.ProcessModel

/**
 *
 *
 * des 审批进度
 */
class ApproveItem : DslAdapterItem() {
    /**
     * The nested adapter belongs to this item and is kept across binds. It is reattached to rv_dsl
     * on each bind.
     */
    var dslAdapter: DslAdapter = DslAdapter()
    private var mProcessModel: ProcessModel? = null
    fun getMProcessModel(): ProcessModel? {
        return mProcessModel
    }

    /**
     * Only stores the model; the nested list reflects it on the next bind.
     */
    fun setMProcessModel(mProcessModel: ProcessModel?) {
        this.mProcessModel = mProcessModel
    }
    private var mApprovalDetailModel: ApprovalDetailModel? = null

    fun getMApprovalDetailModel(): ApprovalDetailModel? {
        return mApprovalDetailModel
    }

    fun setMApprovalDetailModel(mApprovalDetailModel: ApprovalDetailModel?) {
        this.mApprovalDetailModel = mApprovalDetailModel
    }

    init {
        itemTag = "ApproveItem"
        itemLayoutId = R.layout.item_approve
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // The layout manager is replaced on every bind, giving a vertical list that does not
        // reverse.
        itemHolder.rv(R.id.rv_dsl)?.layoutManager = LinearLayoutManager(itemHolder.context, RecyclerView.VERTICAL, false)
        itemHolder.rv(R.id.rv_dsl)?.adapter = dslAdapter
        // A process model with levels takes priority over the approval detail model.
        if (mProcessModel != null && mProcessModel!!.approval_level != null) {
            // Clearing first keeps children from piling up across repeated binds. Example: 3
            // levels plus non-null cc_staff always yields 4 rows, three level rows followed by one
            // CC row.
            dslAdapter.removeItemFromAll(dslAdapter.adapterItems)
            dslAdapter.render {
                for (level in mProcessModel?.approval_level!!) {
                    ProcessLiveItem()() {
                        itemData = level
                    }
                }

                // The CC row is always last and is built with the true flag. It takes staffList,
                // while level rows take itemData.
                if (mProcessModel?.cc_staff != null) {
                    ProcessLiveItem(true)() {
                        staffList = mProcessModel?.cc_staff
                    }
                }
            }
        } else {
            // Reached when mProcessModel is null or has no levels. If this model has no
            // approval_staff either, nothing is cleared and the nested list keeps its previous
            // rows.
            if (mApprovalDetailModel != null && mApprovalDetailModel!!.approval_staff != null) {
                dslAdapter.removeItemFromAll(dslAdapter.adapterItems)
                dslAdapter.render {
                    // Each approval_staff element is itself a staff list and becomes one row's
                    // staffList.
                    for (staffs in mApprovalDetailModel?.approval_staff!!) {
                        ProcessLiveItem()() {
                            staffList = staffs
                        }
                    }

                    if (mApprovalDetailModel?.cc_staff != null) {
                        ProcessLiveItem(true)() {
                            staffList = mApprovalDetailModel?.cc_staff
                        }
                    }
                }
            }
        }
        // This runs after the branch above has already rendered. Because it rebuilds only from
        // mProcessModel, a null mProcessModel leaves the nested list empty.
        if (payloads.containsPayload("update_process")) {
            dslAdapter.removeItemFromAll(dslAdapter.adapterItems)
            dslAdapter.render {
                // The safe let skips only the level rows when approval_level is null, so a CC row
                // can still be added.
                mProcessModel?.approval_level?.let {
                    for (level in it) {
                        ProcessLiveItem()() {
                            itemData = level
                        }
                    }
                }

                if (mProcessModel?.cc_staff != null) {
                    ProcessLiveItem(true)() {
                        staffList = mProcessModel?.cc_staff
                    }
                }
            }
        }
    }
}
