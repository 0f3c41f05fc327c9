/*
 * Pairs an msds_id with an sg_class_id, both held as nullable strings.
 */
package com.example.dangerouscargodriver.bean

class InfoSgNameMsdsModel {
    var msds_id:String? = null
    var sg_class_id:String? = null
}
