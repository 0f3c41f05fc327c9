package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 企业联系人
 */
class CompanyContactModel : Serializable {
    var name: String? = null
    var phone: String? = null
    var is_default: Int? = null //1 默认联系人

    /**
     * Callers set the default flag as set_default(1/0); this is that setter under that name.
     */
    fun set_default(value: Int) {
        // Stores any Int as given. Per the field comment, only 1 marks the default.
        is_default = value
    }
}
