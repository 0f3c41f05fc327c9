/*
 * Holds room and dining values as nullable Ints that stay null until set.
 */
package com.example.dangerouscargodriver.bean

class RoomServiceModel {
    var room_count:Int?=null
    var room_class:Int?=null
    var dining_service:Int?=null
    var dining_price:Int?=null
    var room_price:Int?=null
}
