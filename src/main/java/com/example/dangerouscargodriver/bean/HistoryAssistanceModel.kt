/*
 * One input-suggestion history row for a driver's name and phone.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 输入联想的一条历史记录（司机姓名、电话，htmlText 为带高亮的文字）
 */
class HistoryAssistanceModel : Serializable {
    var htmlText: String? = null
    var driverName: String? = null
    var driverPhone: String? = null
}
