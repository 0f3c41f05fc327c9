/*
 * One truck's daily pre-trip check result, with a status code, a normal count and the abnormal
 * items as text; this class is not Serializable.
 */
package com.example.dangerouscargodriver.bean

/**
 * 车检数据：一辆车当天的出车检查
 */
class CheckDrivingLogModel {
    var tid: Int? = null
    var truck_no: String? = null
    var staff_name: String? = null
    var check_status: Int? = null //1 正常 2 异常 3 未提交
    var normal_count: Int? = null
    var abnormal_items: String? = null
    var check_time: String? = null
}
