/*
 * Holds a serializable cargo form whose isPerfect check decides completeness: at least two area
 * entries, at least one truck class, a positive weight, a non-empty core attribute id, a positive
 * install time and, only when payment_form is 1, a positive expected price.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

class InfoX : Serializable {
    //区域
    var area_data: ArrayList<AreaData>? = null

    //单位和货物
    var core_attr: CoreAttr? = null

    //预计单价
    var expected_price: Double? = null

    //重量
    var heft //区间
            : String? = null

    //工期
    var installTime: Int? = null

    //货名
    var sg_name: String? = null

    //描述
    var str: String? = null

    //车型
    var truck_class: ArrayList<TruckClas>? = null

    //付款方式
    var payment_form = 2

    //付款方式为1时 预计单价必须大于0
    fun isPerfect(): Boolean {
        return if ((area_data?.size ?: 0) < 2) {
            false
        } else if ((truck_class?.size ?: 0) < 1) {
            false
        } else if ((heft?.toDoubleOrNull()?:0.0) <=0) {
            false
        } else if (core_attr?.id.isNullOrEmpty()){
            false
        }else if ((installTime ?: 0) <= 0) {
            false
        } else if (payment_form == 1) {
            if ((expected_price ?: 0.0) <= 0.0) {
                return false
            }
            return true
        } else {
            return true
        }
    }
}
