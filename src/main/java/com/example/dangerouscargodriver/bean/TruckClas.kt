/*
 * Truck class usable as a selector tree node: toChildDlcTree hands the group's child classes to
 * the selector, and toString gives its label, which is empty when unnamed.
 */
package com.example.dangerouscargodriver.bean

import com.dlc.dlctreeselector.model.DlcTree
import java.io.Serializable

/**
 * 智能托运识别结果里的所需车型，可在选择弹窗里选（分组的 list 是组里可选的车型）
 */
class TruckClas : DlcTree(), Serializable {
    var id: Int? = null //车型id
    var class_name: String? = null //车型名称
    var list: ArrayList<TruckClas>? = null

    override fun toChildDlcTree(): Any? {
        return list
    }

    override fun toString(): String {
        return class_name ?: ""
    }
}
