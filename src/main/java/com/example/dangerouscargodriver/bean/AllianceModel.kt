/*
 * Serializable pair of a rule string and a star_count, both nullable.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

class AllianceModel : Serializable {
    var rule: String? = null
    var star_count: Int? = null
}
