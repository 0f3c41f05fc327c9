/*
 * Serializable holder of update information: version text, upgrade content lines, upgrade point,
 * APK url and neikong.
 */
package com.example.dangerouscargodriver.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class AppInitModel : Serializable {

    /**
     * The JSON key is_update fills update, and -1 stays when the key is absent.
     */
    @SerializedName(value = "is_update")
    var update: Int = -1
    var latest_version: String? = null
    var upgrade_content: ArrayList<String>? = null
    var upgrade_point: String? = null
    var apk_url: String? = null
    var neikong: Int? = null
}
