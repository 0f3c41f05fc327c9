/*
 * Renders one approval-flow step: an approval node, or a carbon-copy node when isCC is true, with
 * a remark line and a wrapping grid of staff avatars. Each bind sets the node icon, the label and
 * lin's visibility from isCC. It then hands staffList to the PersonnelAdapter shown in rv_list
 * through a FlexboxLayoutManager.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement.fragment

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.isListEmpty
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.Staff
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

/**
 *  流程
 */
class ProcessLiveItem(var isCC: Boolean = false) : DslAdapterItem() {
    var staffList: ArrayList<Staff>? = null // 显示数据
    /**
     * Created once per item and reused by every bind, so it keeps its last list across rebinds.
     */
    var adapter = PersonnelAdapter()

    init {
        itemTag = "ProcessLiveItem"
        itemLayoutId = R.layout.item_process_live
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        if (isCC) {
            itemHolder.img(R.id.iv_image)?.setImageResource(R.mipmap.ic_gly)
            itemHolder.view(R.id.lin)?.gone()
            itemHolder.tv(R.id.tv_text)?.text = "抄送"
        } else {
            itemHolder.img(R.id.iv_image)?.setImageResource(R.mipmap.ic_cw)
            itemHolder.view(R.id.lin)?.visible()
            itemHolder.tv(R.id.tv_text)?.text = "审批"
        }
        // Each staff overwrites tv_remake, so the last one decides: [remark "a", remark ""] ends
        // hidden, and a null or empty list leaves it as it was.
        staffList?.forEach {
            if (it.remark.dlcIsNotEmpty()) {
                itemHolder.tv(R.id.tv_remake)?.apply {
                    visible()
                    text = it.remark
                }
            } else {
                itemHolder.tv(R.id.tv_remake)?.gone()
            }
        }
        itemHolder.rv(R.id.rv_list)?.let {
            val manager = FlexboxLayoutManager(itemHolder.context)
            manager.flexDirection = FlexDirection.ROW
            manager.flexWrap = FlexWrap.WRAP
            manager.justifyContent = JustifyContent.FLEX_START
            it.layoutManager = manager
        }
        itemHolder.rv(R.id.rv_list)?.adapter = adapter
        // A null or empty staffList skips setList, so the adapter keeps any list set earlier.
        if (!staffList.isListEmpty()) {
            adapter.setList(staffList)
        }
    }

}
