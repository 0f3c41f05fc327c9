package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 首页一级标签及其二级标签（SecondLevelFragment 按 android_id 选页面）
 */
class QuickLinkModel : Serializable {
    var id: Int? = null //2 互动页（显示消息入口）
    var name: String? = null
    var childBar: ArrayList<ChildBar>? = null

    /**
     * 二级标签
     */
    class ChildBar : Serializable {
        var name: String? = null
        /**
         * SecondLevelFragment picks its page by this letter, so values must stay within that
         * range.
         */
        var android_id: String? = null //"a" 到 "m"
    }
}
