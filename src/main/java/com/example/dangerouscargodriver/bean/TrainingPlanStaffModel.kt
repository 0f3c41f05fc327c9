/*
 * Holds one staff member's completion record for a training plan.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 考培计划里一个员工的完成情况
 */
class TrainingPlanStaffModel : Serializable {
    var staff_name: String? = null
    var plan_status: Int? = null //1 已完成 2 未完成
    var create_time: String? = null
}
