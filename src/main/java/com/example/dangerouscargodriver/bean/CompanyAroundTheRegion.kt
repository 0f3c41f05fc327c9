/*
 * Groups nearby CompanyAreaModel places into three nullable lists: scenic, supporting and traffic
 * areas.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

class CompanyAroundTheRegion: Serializable {
    var scenic_area:ArrayList<CompanyAreaModel>? = null// 景区
    var supporting_area:ArrayList<CompanyAreaModel>? = null// 配套场所
    var traffic_area:ArrayList<CompanyAreaModel>? = null// 交通场所
}
