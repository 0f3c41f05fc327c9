/*
 * A user post's body, images and author; unlike most of these beans, this class is not
 * Serializable.
 */
package com.example.dangerouscargodriver.bean

/**
 * 危友圈用户帖子（info）的内容与发帖人
 */
class InteractionGeneralModel {
    var content: String? = null    //正文
    var images: ArrayList<String>? = null    //图片
    var nick_name: String? = null    //发帖人昵称
    var head_pic: String? = null    //发帖人头像
}
