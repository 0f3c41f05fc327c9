/*
 * Maps the JSON area_data list of provinces, with level and handlerName as extra settable fields.
 */
package com.example.dangerouscargodriver.bean.address

import com.google.gson.annotations.SerializedName

data class AreaDataModel(
    @SerializedName("area_data")
    val areaData: ArrayList<ProvinceModel>,
    var level: Int = 0,
    var handlerName: String? = null
)
