package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * @name 标签或者文字颜色的
 * @class name：com.example.dangerouscargodriver.bean
 */
class SgTagTextColor : Serializable {
    var content: String? = null //标签的文字内容
    /**
     * Per the field notes, colours are written as letters and no colour is written as white; the
     * same rule applies to bg_color.
     */
    var content_color: String? = null //文字颜色（颜色请写字母,无色请写white）
    var bg_color: String? = null //背景颜色(颜色请写字母,无色请写white)
}
