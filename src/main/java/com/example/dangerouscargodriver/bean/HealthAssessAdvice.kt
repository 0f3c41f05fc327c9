/*
 * One health-assessment advice item: a title and its content text.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 健康评估的一条建议
 */
class HealthAssessAdvice : Serializable {
    var title: String? = null
    var content: String? = null
}
