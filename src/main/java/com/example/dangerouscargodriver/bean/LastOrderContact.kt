/*
 * The contact from the previous cargo post; it is relevant only when haveSg reports an earlier
 * post.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 上一次发货的运费联系人
 */
class LastOrderContact : Serializable {
    var haveSg: Int? = null //1 发过货源
    var sg_contact: String? = null //上次货源的联系人
    var sg_contact_phone: String? = null //上次货源的联系电话
}
