/*
 * Describes a company choice; Gson annotations map snake_case JSON keys to camelCase properties,
 * while province, city and town, which lack them, bind by their property names.
 */
package com.example.dangerouscargodriver.bean

import com.google.gson.annotations.SerializedName

data class SelectCompanyModel(
    @SerializedName("co_name")
    var coName: String?,//公司名称
    @SerializedName("co_id")
    var coId: Int?,
    @SerializedName("co_name_arr")
    var coNameArr: ArrayList<ValueHit>?,
    @SerializedName("co_address")
    var coAddress: String?,
    @SerializedName("province_id")
    var provinceId: Int?,
    @SerializedName("city_id")
    var cityId: Int?,
    @SerializedName("town_id")
    var townId: Int?,

    var province:String?,
    var city:String?,
    var town:String?,

    @SerializedName("contact_name")
    var contactName: String?,
    @SerializedName("contact_phone")
    var contactPhone: String?
) {
    /**
     * Returns the company name, or an empty string when coName is null, so text display never gets
     * null.
     */
    override fun toString(): String {
        if (coName==null){
            return ""
        }else{
            return coName!!
        }
    }
}
