/*
 * Holds warehousing details as nullable strings, and is Serializable so it can be passed between
 * screens.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

class  WarehouseListModel : Serializable{
    var warehousing_type: String? = null
    var warehousing_class: String? = null
    var sg_class_name: String? = null
    var warehousing_area: String? = null
    var warehousing_goods: String? = null

}
