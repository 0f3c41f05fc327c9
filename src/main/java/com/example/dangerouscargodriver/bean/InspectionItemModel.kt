/*
 * One safety-check item with a local normal flag that defaults to true.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 安全检查的一项
 */
class InspectionItemModel : Serializable {
    var item_id: String? = null
    var name: String? = null

    /**
     * 本地状态：检查结果是否正常
     */
    var normal: Boolean = true
}
