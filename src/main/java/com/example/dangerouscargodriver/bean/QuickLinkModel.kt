package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 首页快捷链接：一级标签，childBar 是它下面的二级标签（android_id 决定打开哪个页面）
 */
class QuickLinkModel : Serializable {
    var id: Int? = null
    var name: String? = null
    var childBar: ArrayList<ChildBar>? = null

    class ChildBar : Serializable {
        var name: String? = null
        var android_id: String? = null
    }
}
