/*
 * Serializable carrier of the first add-staff step, passed on to the next screen. Each picked
 * option keeps its display text and its id in separate fields, such as truck_sort and
 * truck_sortId.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 添加员工第一步填写的表单，带到 AddStaffTwoActivity 继续填写
 */
class AddStaffBean : Serializable {
    var staffName: String? = null //角色名称
    var staffNameId: String? = null //角色id
    var name: String? = null
    var idcard: String? = null
    var phone: String? = null
    var driver_code: String? = null //驾驶证号
    var truck_sort: String? = null //车辆类型
    var truck_sortId: String? = null
    var bingTruck: String? = null //绑定车辆
    var bingTruckId: String? = null
    var driver_age: String? = null //从业年限（年）
}
