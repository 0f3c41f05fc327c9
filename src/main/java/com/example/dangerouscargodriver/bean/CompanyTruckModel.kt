/*
 * Describes one truck on a company portal page; every field is nullable, so display code must
 * handle missing values.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 企业门户的一辆车
 */
class CompanyTruckModel : Serializable {
    var tid: Int? = null
    var truck_photo: String? = null
    var truck_class_name: String? = null
    var weight: String? = null //吨
    var length: String? = null //米
    var sg_class_name: String? = null //承运类别
}
