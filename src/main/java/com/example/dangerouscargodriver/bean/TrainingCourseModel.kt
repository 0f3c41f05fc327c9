/*
 * One safety training course, with the current user's completion status and finish time.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 安全培训课程，带当前用户的完成情况
 */
class TrainingCourseModel : Serializable {
    var course_id: String? = null
    var title: String? = null
    var content: String? = null
    var duration: Int? = null //时长（分钟）
    var plan_status: Int? = null //1 已完成 2 未完成
    var finish_time: String? = null
}
