/*
 * Mutable holder of push-click fields; value is typed Any, so callers must cast it.
 */
package com.example.dangerouscargodriver.bean

class PushOpenClickModel {
    var native_or_web: Int?=null
    var native_url: String?=null
    var web_url: String?=null
    var web_url_param: Int?=null
    var value : Any?=null
}
