/*
 * Holds one truck-source record that Gson fills from JSON, matching each field to the key named in
 * its @SerializedName. Every field is nullable, so a key missing from the response stays null. The
 * class is Serializable so the record can be passed whole, while the match flag below is kept out
 * of that payload.
 */
package com.example.dangerouscargodriver.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * As a data class, its equals, hashCode, toString and copy use only these constructor fields, so
 * the match flag is never compared or copied. car_type_id defaults to null, so Kotlin callers may
 * leave it out.
 */
data class TruckSourceModel(
    @SerializedName("contact")
    var contact: String?,

    @SerializedName("create_time")
    var createTime: String?,

    @SerializedName("expect_price")
    var expectPrice: String?,

    @SerializedName("from_city_name")
    var fromCityName: String?,

    @SerializedName("phone")
    var phone: String?,

    @SerializedName("route_id")
    var routeId: Int?,

    @SerializedName("sg_class")
    var sgClass: String?,

    @SerializedName("start_time")
    var startTime: String?,

    @SerializedName("status")
    var status: Int?,

    @SerializedName("status_name")
    var statusName: String?,

    @SerializedName("tid")
    var tid: Int?,

    @SerializedName("to_city_name")
    var toCityName: String?,

    @SerializedName("truck_class")
    var truckClass: String?,

    @SerializedName("truck_source")
    var truckSource: Int?,

    @SerializedName("truck_source_id")
    var truckSourceId: Int?,

    @SerializedName("ts_number")
    var tsNumber: String?,

    @SerializedName("unit")
    var unit: Int?,

    @SerializedName("weight")
    var weight: String?,

    @SerializedName("truck_no")
    var truckNo: String?,

    @SerializedName("submit_phone")
    var submitPhone: String?,

    @SerializedName("truck_class_img")
    var truckClassImg: String?,

    @SerializedName("type")
    var type: Int?,

    @SerializedName("banner_list")
    var banner_list: ArrayList<BannerModel>?,

    @SerializedName("car_type_id")
    var car_type_id: Int? = null,
) : Serializable {
    // Being transient, this field is skipped by both Java serialization and Gson, so it is null
    // after either one. The getter then lazily builds a fresh, empty LiveData on first access and
    // caches it here, which means observers are not carried over.
    @Transient
    private var itemModelLive: androidx.lifecycle.MutableLiveData<Boolean>? = null

    //是否与用户的车辆匹配（只在列表里用，不随数据传递）
    val itemModel: androidx.lifecycle.MutableLiveData<Boolean>
        get() = itemModelLive ?: androidx.lifecycle.MutableLiveData<Boolean>().also { itemModelLive = it }
}
