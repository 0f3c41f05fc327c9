/*
 * Outer type with no fields of its own; ListDTO holds one shortcut's thumbnail icon.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 首页快捷入口
 */
class QuickLinkHomeBean : Serializable {

    /**
     * 一个快捷入口
     */
    class ListDTO : Serializable {
        var icon_thumbnail: String? = null
    }
}
