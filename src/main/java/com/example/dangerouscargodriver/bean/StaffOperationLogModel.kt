/*
 * One entry in an employee's operation log: what was done, by whom, and when.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 员工操作日志的一条记录
 */
class StaffOperationLogModel : Serializable {
    var log_id: Int? = null
    var staffId: String? = null
    var content: String? = null //操作内容
    var operator: String? = null //操作人
    var create_time: String? = null
}
