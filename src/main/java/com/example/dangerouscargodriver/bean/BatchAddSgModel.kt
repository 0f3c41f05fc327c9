/*
 * Holds a last_sg_id value together with a list of sg_key strings.
 */
package com.example.dangerouscargodriver.bean

class BatchAddSgModel {
    var last_sg_id: String? = null
    var sg_key: ArrayList<String>? = null
}
