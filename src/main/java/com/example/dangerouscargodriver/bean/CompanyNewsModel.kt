/*
 * Serializable image item: its id and the image address.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 企业头条/企业图片的一张图
 */
class CompanyNewsModel : Serializable {
    var image_id: Int? = null
    var image: String? = null
}
