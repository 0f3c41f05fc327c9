/*
 * One route, with its name, start and end cities, distance and loading-rule label.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

class CompanyRoutesModel : Serializable {
    var route_name: String? = null // 路线名称
    var from_city_name: String? = null // 起点
    var to_city_name: String? = null // 终点
    var distance: Float? = null // 行驶距离
    var lable: String? = null // 装货规则
}
