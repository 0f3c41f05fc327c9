package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 发布方式（互动列表里的 save_type_list）
 */
class SaveTypeModel : Serializable {
    var icon: String? = null
    var title: String? = null
    var tag: String? = null
}
