/*
 * Holds one recruitment record as plain mutable properties, each nullable and null by default, so
 * an instance can be made with no arguments and filled field by field.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

class RecruitModel : Serializable {
    var co_id:Int?=null
    var uid:Int?=null
    var job_id:Int?=null
    /**
     * Unlike the other ids here, recruit_id is kept as a String.
     */
    var recruit_id: String?=null
    var overview: String?=null
    var phone:String?=null

    var image: String?=null
    var co_name: String?=null
    var city_id: Int?=null
    var town_id: Int?=null
    var province_id: Int?=null
    var create_time: String?=null
    var city_name: String?=null
    var town_name: String?=null
    var province_name: String?=null
    var job_name:String?=null
    var contact:String?=null
    var have_cert:String?=null
    var idcard:String?=null
    var user_phone:String?=null
    var recruit_class_id:Int?=null
    var recruit_class_name:String?=null
    var recruit_count:Int?=null
    var count:Int?=null

}
