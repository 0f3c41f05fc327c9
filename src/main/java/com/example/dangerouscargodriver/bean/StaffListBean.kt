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
    class StaffListDTO : Serializable
}
