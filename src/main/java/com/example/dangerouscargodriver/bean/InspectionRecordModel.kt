/*
 * One safety-check record; the names of abnormal items arrive joined in a single string and must
 * be split on 、 to list them.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 一次安全检查记录
 */
class InspectionRecordModel : Serializable {
    var inspection_id: Int? = null
    var staff_name: String? = null
    var truck_no: String? = null
    var normal_count: Int? = null
    var abnormal_count: Int? = null
    var abnormal_items: String? = null //异常项，顿号分隔
    var remark: String? = null
    var create_time: String? = null
}
