/*
 * Wraps the pending personal details in one nullable Info.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 待提交的个人资料（补充个人信息时回填）
 */
class ToSubmitInfo : Serializable {
    var info: Info? = null
}
