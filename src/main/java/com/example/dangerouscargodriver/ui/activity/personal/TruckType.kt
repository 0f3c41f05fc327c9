/*
 * One truck-type choice for SelectDialog: toString gives the name (empty when null), and
 * toChildDlcTree returns null, so it has no children.
 */
package com.example.dangerouscargodriver.ui.activity.personal

import com.dlc.dlctreeselector.model.DlcTree
import java.io.Serializable

/**
 * 车辆类型（添加人员时选择），来自属性列表的 truck_class
 */
class TruckType : DlcTree(), Serializable {
    var id: Int? = null
    var name: String? = null

    override fun toString(): String {
        return name ?: ""
    }

    override fun toChildDlcTree(): Any? {
        return null
    }
}
