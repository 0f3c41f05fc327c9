/*
 * A selected weight filter: its display name and id.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 首页筛选抽屉里选中的货物重量
 */
class TagWeghtBean : Serializable {
    var name: String? = null
    var id: String? = null
}
