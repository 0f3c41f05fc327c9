/*
 * Base region entry with an id and a name, open for subclassing.
 */
package com.example.dangerouscargodriver.bean.address

import java.io.Serializable

/**
 * 一个地区（省、市或区），id 可被改成 "省id,市id,区id"
 */
open class AddressBean : Serializable {
    var id: String? = null
    var name: String? = null
}
