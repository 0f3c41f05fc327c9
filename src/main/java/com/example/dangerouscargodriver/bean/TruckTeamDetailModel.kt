/*
 * Holds a fleet's detail: contact, address parts, carried goods classes and its list of cars.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 车队详情
 */
class TruckTeamDetailModel : Serializable {
    var team_id: Int? = null
    var team_name: String? = null
    var team_desc: String? = null
    var carrier_id: Int? = null //承运商id
    var contact: String? = null
    var phone: String? = null
    var province_name: String? = null
    var city_name: String? = null
    var town_name: String? = null
    var address: String? = null
    var sg_class_name: String? = null //可运货物类别，逗号分隔
    /**
     * The team's car count; it shares its name with Car.car_number, which holds a plate number
     * instead.
     */
    var car_number: Int? = null //车辆数量
    /**
     * Starts empty, so code can iterate it before any cars are added.
     */
    var car_list: ArrayList<Car> = ArrayList()

    /**
     * 车队里的一辆车
     */
    class Car : Serializable {
        var car_number: String? = null //车牌号
        var license_a_car: String? = null
        var car_class_name: String? = null
        var user_type: String? = null //"1" 车主
    }
}
