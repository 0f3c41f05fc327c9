/*
 * Serializable holder for one company entry: id, name, logo, level, classification names, labels,
 * sort order and star rating, all nullable and null by default.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable
import java.util.ArrayList

class PortalCompanyModel: Serializable {
    var co_id: Int? = null
    var co_name: String? = null
    var logo: String? = null
    //0:普通，1:会员，2:旗舰
    var alli_level: Int? = null
    var alli_level_name: String? = null
    var co_class_name: String? = null
    var business_class_name: String? = null
    var business_scope_name: String? = null
    var sg_class_name: String? = null
    var co_class_id: Int? = null
    /**
     * ArrayList is Serializable, so the labels travel with the object when it is serialized.
     */
    var label: ArrayList<String>? = null
    var sort: Int? = null
    var star_rating: Int? = null
}
