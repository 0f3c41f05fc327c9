/*
 * One success case: an image and its title.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 入驻成功页的一个成功案例
 */
class SuccessCasesModel : Serializable {
    var img: String? = null
    var title: String? = null
}
