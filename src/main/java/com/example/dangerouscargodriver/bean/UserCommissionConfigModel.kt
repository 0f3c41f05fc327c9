package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 线上支付时平台收取的技术服务费配置
 */
class UserCommissionConfigModel : Serializable {
    var status: Int? = null //1 收取
    var value: Double? = null //费率或金额
    /**
     * Unit 1 makes value a percentage. Any other unit makes it yuan.
     */
    var unit: Int? = null //1 百分比，其余 元
}
