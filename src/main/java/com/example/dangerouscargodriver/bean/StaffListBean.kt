/*
 * A staff list with one StaffListDTO per employee; every field is a nullable string.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 员工列表
 */
class StaffListBean : Serializable {
    var staffList: List<StaffListDTO>? = null

    /**
     * 一个员工
     */
    class StaffListDTO : Serializable {
        /**
         * staffId is nullable here, while StaffDetailBean's staffId is a non-null String.
         */
        var staffId: String? = null
        var staff_name: String? = null
        var phone: String? = null
        var roleName: String? = null
        /**
         * roleClass holds a role id as text.
         */
        var roleClass: String? = null
        var headPic: String? = null
        var staffStatus: String? = null //"1"-"4"
    }
}
