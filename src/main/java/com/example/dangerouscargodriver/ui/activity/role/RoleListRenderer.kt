/*
 * Rebuilds the adapter with one selectable row per permission of the given role. It seeds
 * checkList with the ids already granted and shows a toast when the role has no permissions.
 */
package com.example.dangerouscargodriver.ui.activity.role

import android.widget.Toast
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RoleDetailModel

/**
 * 角色的权限列表：每项权限一行（itemData 为权限id），已有的权限选中并记入 checkList；点一行切换选中
 */
internal fun DslAdapter.roleListRenderer(model: RoleDetailModel, checkList: ArrayList<Int>, activity: RoleEditActivity) {
    clearItems()
    val permissions = model.permission_list.orEmpty()
    if (permissions.isEmpty()) Toast.makeText(activity, "该角色暂无可设置的权限", Toast.LENGTH_SHORT).show()
    permissions.forEachIndexed { index, permission ->
        if (permission.is_check == 1) permission.permission_id?.let { checkList.add(it) }
        dslItem(R.layout.item_permission) {
            itemData = permission.permission_id
            itemIsSelected = permission.is_check == 1
            itemBindOverride = PermissionItemRenderer(permission, this, index, model)
            // Toggling changes only itemIsSelected; checkList is not updated here.
            itemClick = { updateItemSelector(!itemIsSelected) }
        }
    }
}
