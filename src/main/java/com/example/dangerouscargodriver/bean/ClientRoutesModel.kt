package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 客户的一条线路
 */
class ClientRoutesModel : Serializable {
    var from_city_name: String? = null
    var to_city_name: String? = null
}
