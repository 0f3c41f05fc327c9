/*
 * Serializable result holder for cargo name, weight and class, so it can be put into a Bundle.
 */
package com.example.dangerouscargodriver.ui.dialog

import java.io.Serializable

/**
 * 货物信息弹窗的结果：货物名称、重量和货物分类
 */
class CargoInformationModel : Serializable {
    var sgName: String? = null //货物名称
    var sgWeight: String? = null //重量
    var sgClass: String? = null //货物分类名称
    var sgClassId: Int? = null //货物分类id
}
