/*
 * An official post's title, body and images; this class is not Serializable.
 */
package com.example.dangerouscargodriver.bean

/**
 * 危友圈官方发布（news）的内容
 */
class InteractionNewModel {
    var title: String? = null    //标题
    var content: String? = null    //正文
    var images: ArrayList<String>? = null    //图片
}
