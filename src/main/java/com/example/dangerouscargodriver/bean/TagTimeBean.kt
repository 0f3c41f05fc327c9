/*
 * A selected loading-time filter: its display name and id.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 首页筛选抽屉里选中的装货时间
 */
class TagTimeBean : Serializable {
    var name: String? = null
    var id: String? = null
}
