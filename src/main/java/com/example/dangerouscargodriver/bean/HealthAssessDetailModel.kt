/*
 * Holds one health assessment record: personal details, numeric measurements, Int-coded flags and
 * the advice entries attached to it. Every field starts null, so readers must handle values that
 * were never filled.
 */
package com.example.dangerouscargodriver.bean

import java.util.ArrayList

class HealthAssessDetailModel {
    var assess_id: Int? = null
    var uid: Int? = null
    var phone: String? = null
    var name: String? = null
    var institution: String? = null
    var sex: Int? = null
    var age: Int? = null
    var region: Int? = null
    var area: Int? = null
    var waist: Int? = null
    var chole: Int? = null
    var max_chole: String? = null
    var g_chole: Int? = null
    var max_g_chole: String? = null
    var pressure: Int? = null
    var diastolic: Int? = null
    var is_med: Int? = null
    var is_diabetes: Int? = null
    var is_smoke: Int? = null
    var is_ascvd: Int? = null
    var is_carotid_plaque: Int? = null
    var symptom: String? = null
    var create_time: String? = null

    /**
     * A null list means no advice was set, which is distinct from an empty list.
     */
    var list:ArrayList<HealthAssessAdvice>? = null
}
