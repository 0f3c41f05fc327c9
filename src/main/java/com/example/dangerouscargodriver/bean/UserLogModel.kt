/*
 * Holds the contact name and phone last used when publishing.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 上次发布用的联系人（发布车源时回填）
 */
class UserLogModel : Serializable {
    var contact: String? = null
    var phone: String? = null
}
