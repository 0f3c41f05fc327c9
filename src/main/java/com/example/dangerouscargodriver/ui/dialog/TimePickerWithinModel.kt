package com.example.dangerouscargodriver.ui.dialog

/**
 * 时间选择弹窗的一行：time 是显示文字，hours 是交回的值（"HH:00" 或 "yyyy-MM-dd"）
 */
class TimePickerWithinModel {
    /**
     * Row label only; the picked value is read from hours.
     */
    var time: String? = null
    var hours: String? = null
}
