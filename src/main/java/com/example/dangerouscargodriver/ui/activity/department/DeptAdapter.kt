/*
 * Binds one department row; type decides whether the row shows a checkbox (type 1, picking) or an
 * arrow (any other type, management), and the item's click flag picks the checked or unchecked
 * image.
 */
package com.example.dangerouscargodriver.ui.activity.department

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.DeptModel

/**
 * 部门列表
 * @param type 1 选择部门（显示勾选框，按 click 勾选），其它为部门管理（显示箭头，点击看详情）
 */
class DeptAdapter(private val type: Int) : BaseQuickAdapter<DeptModel, BaseViewHolder>(R.layout.item_dept) {

    /**
     * setGone(true) hides the view: the default tag shows only for default_dept 1, and exactly one
     * of checkbox and arrow is visible.
     */
    override fun convert(holder: BaseViewHolder, item: DeptModel) {
        holder.setText(R.id.tv_name, item.dept_name)
            //默认部门带标签
            .setGone(R.id.tv_default, item.default_dept != 1)
            .setGone(R.id.iv_click, type != 1)
            .setGone(R.id.iv_arrow, type == 1)
            .setImageResource(R.id.iv_click, if (item.click) R.mipmap.ic_check_box else R.mipmap.ic_check_box_un)
    }
}
