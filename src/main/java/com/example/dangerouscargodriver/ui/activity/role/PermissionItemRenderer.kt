/*
 * Binds one permission row in a DSL adapter list, used as the item's bind callback. It styles the
 * row's frame by the row's position in the role's permission list and shows the permission name.
 * It draws a checked or unchecked box from the selection state of the constructor's adapter item.
 */
package com.example.dangerouscargodriver.ui.activity.role

import android.widget.FrameLayout
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.Permission
import com.example.dangerouscargodriver.bean.RoleDetailModel
import com.example.dangerouscargodriver.view.addressselector.dp2px

internal class PermissionItemRenderer(
    private val permission: Permission,
    private val dslItem: DslAdapterItem,
    private val index: Int,
    private val model: RoleDetailModel
) :
    (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        item: DslAdapterItem,
        payloads: List<Any>,
    ) {
        itemHolder.v<FrameLayout>(R.id.fl_main)?.apply {

            // Index 0 gets the top-rounded background and top padding, and the last index gets the
            // bottom-rounded one. With a single permission, index 0 matches first, so only the top
            // style applies.
            when (index) {
                0 -> {
                    setBackgroundResource(R.drawable.bg_log_rounded_white_top_top_15)
                    setPadding(dp2px(10f), dp2px(15f), dp2px(10f), 0)
                }
                // This is evaluated only when index is not 0, and it throws if permission_list is
                // null.
                model.permission_list!!.size - 1 -> {
                    setBackgroundResource(R.drawable.bg_log_rounded_white_button_15)
                    setPadding(dp2px(10f), 0, dp2px(10f), dp2px(15f))
                }
                else -> {
                    setBackgroundResource(R.color.white)
                    setPadding(dp2px(10f), 0, dp2px(10f), 0)
                }
            }

        }
        itemHolder.tv(R.id.tv_name)?.apply {
            text = permission.permission_name
        }
        itemHolder.img(R.id.tv_chick)?.apply {
            // Reads the selection flag from the constructor's dslItem, not from the item
            // parameter.
            if (dslItem.itemIsSelected){
                setImageResource(R.mipmap.ic_check_box)
            }else setImageResource(R.mipmap.ic_check_box_un)
        }

    }
}
