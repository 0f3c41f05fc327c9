/*
 * Mutable holder for one recruit listing that pairs most lookup values as a display name plus an
 * id; every property is nullable and starts null.
 */
package com.example.dangerouscargodriver.bean

class PortalRecruitModel {
    var recruit_id: Int?=null
    var head_img: String?=null
    var company_name: String?=null
    var recruit_count: Int?=null
    var salary_name: String?=null
    var salary_id: Int?=null
    var cert_name: String?=null
    /**
     * cert_id is a String, as is city_id, while the other ids here are Int.
     */
    var cert_id: String?=null
    var description: String?=null
    var status: Int?=null
    var contact_name: String?=null
    var contact_phone: String?=null
    var work_years_name: String?=null
    var work_years_id: Int?=null
    var recruit_type_name: String?=null
    var recruit_type_id: Int?=null
    /**
     * The age bounds are Doubles; nothing here checks that age_min is at most age_max.
     */
    var age_min: Double?=null
    var age_max: Double?=null
    var position_name: String?=null
    var position_id: Int?=null
    var city_name: String?=null
    var city_id: String?=null
    var create_time: String?=null
}
