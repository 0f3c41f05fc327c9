/*
 * A list of roles; each RoleListDTO extends DlcTree so it can be used in the tree selector.
 */
package com.example.dangerouscargodriver.bean

import com.dlc.dlctreeselector.model.DlcTree
import java.io.Serializable

/**
 * 角色列表
 */
class RoleListBean : Serializable {
    var roleList: List<RoleListDTO>? = null

    /**
     * 一个角色，可在选择弹窗里选
     */
    class RoleListDTO : DlcTree(), Serializable {
        var roleName: String? = null
        var roleId: String? = null //"33"、"34" 运输司机

        /**
         * Used as display text; a null name shows as empty, never as "null".
         */
        override fun toString(): String {
            return roleName ?: ""
        }

        /**
         * Returning null gives a role no children, so the roles form a flat list.
         */
        override fun toChildDlcTree(): Any? {
            return null
        }
    }
}
