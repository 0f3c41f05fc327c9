/*
 * Maps a snake_case JSON profile onto camelCase properties through Gson's SerializedName keys, and
 * is Serializable so it can travel in a Bundle or Intent.
 */
package com.example.dangerouscargodriver.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * As a data class it gets equals, hashCode and copy over all sixteen properties. Each property is
 * nullable so a missing JSON key can be left null.
 */
data class Info(
    @SerializedName("co_id")
    var coId: Int?,
    @SerializedName("co_name")
    var coName: String?,
    @SerializedName("driver_license")
    var driverLicense: String?,
    @SerializedName("id_card")
    var idCard: String?,
    @SerializedName("id_card_back")
    var idCardBack: String?,
    @SerializedName("id_card_front")
    var idCardFront: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("phone")
    var phone: String?,
    @SerializedName("qualification_license")
    var qualificationLicense: String?,
    @SerializedName("role_class")
    var roleClass: Int?,
    @SerializedName("role_name")
    var roleName: String?,
    @SerializedName("safety_officer_license")
    var safetyOfficerLicense: String?,
    @SerializedName("submit_id")
    var submitId: Int?,
    @SerializedName("supercargo_license")
    var supercargoLicense: String?,
    @SerializedName("truck_no")
    var truckNo: String?,
    @SerializedName("tid")
    var tid: Int?
): Serializable
