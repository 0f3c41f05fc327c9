/*
 * Start and end coordinates plus the distance, all stored as strings, so any numeric use needs
 * parsing.
 */
package com.example.dangerouscargodriver.bean

/**
 * 按地区名称算出的起止点坐标和里程（公里）
 */
class LatAndLngModel {
    var from_lng: String? = null
    var from_lat: String? = null
    var to_lng: String? = null
    var to_lat: String? = null
    var distance: String? = null
}
