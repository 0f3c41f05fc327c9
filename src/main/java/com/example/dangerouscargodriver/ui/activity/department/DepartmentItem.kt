/*
 * Binds one department row for a DslAdapter list, showing the department name and a checked or
 * unchecked image taken from the adapter's own selection state.
 */
package com.example.dangerouscargodriver.ui.activity.department

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.className
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.DeptModel

class DepartmentItem: DslAdapterItem() {
    var mDeptModel:DeptModel? = null
    init {
        itemTag = className()
        itemLayoutId = R.layout.item_department
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        // Rows after the first get a 20dp top gap, which separates them from the row above.
        if(itemPosition != 0){
            itemTopInsert = SizeUtils.dp2px(20f)
        }

        if(mDeptModel != null){
            itemHolder.tv(R.id.tv_text)?.text = mDeptModel?.dept_name
        }

        // itemIsSelected is kept by the adapter's selector helper, for example through
        // updateItemSelector when a row is tapped.
        if(itemIsSelected){
            itemHolder.img(R.id.iv_click)?.setImageResource(R.mipmap.ic_cb_yes)
        }else{
            itemHolder.img(R.id.iv_click)?.setImageResource(R.mipmap.ic_cb_no)
        }

        // The library's base binding runs after the custom view updates.
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
    }
}
