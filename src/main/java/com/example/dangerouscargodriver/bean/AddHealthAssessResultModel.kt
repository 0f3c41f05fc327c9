/*
 * Holds one nullable assess_id integer, which starts as null.
 */
package com.example.dangerouscargodriver.bean

class AddHealthAssessResultModel {
    var assess_id: Int? = null
}
