/*
 * Groups option lists by category, each an ArrayList of SgClass that stays null until set.
 */
package com.example.dangerouscargodriver.bean

class ServiceConfigClassModel {
    /**
     * The first five names match ServiceContentModel's Int lists, but here they hold SgClass
     * entries.
     */
    var service_type: ArrayList<SgClass>?=null
    var distribution_service: ArrayList<SgClass>?=null
    var repair_service: ArrayList<SgClass>?=null
    var after_service_type: ArrayList<SgClass>?=null
    var transport_class: ArrayList<SgClass>?=null
    var warehousing_class: ArrayList<SgClass>?=null
    var warehousing_type: ArrayList<SgClass>?=null
    var service_class: ArrayList<SgClass>?=null
    var room_class: ArrayList<SgClass>?=null
    var dining_service: ArrayList<SgClass>?=null
    var sg_class: ArrayList<SgClass>?=null
}
