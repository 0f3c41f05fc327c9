package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 互动页“+”弹窗里的一种发布方式
 */
class SaveTypeModel : Serializable {
    /**
     * Every type not listed opens the post editor.
     */
    var type: Int? = null //2招聘 3求职 4车源 5求购 其他发布动态
    var icon: String? = null
    var title: String? = null
    var tag: String? = null
}
