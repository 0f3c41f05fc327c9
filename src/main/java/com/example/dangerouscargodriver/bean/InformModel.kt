/*
 * One like, comment or reply notification, carrying the sender's nickname and avatar plus the
 * post's cover image or text.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 互动消息通知：点赞、评论、回复
 */
class InformModel : Serializable {
    var id: Int? = null //帖子id
    var type: Int? = null //1 赞帖子 2 赞评论 3 赞回复 4 评论 5 回复
    var content: String? = null
    var nick_name: String? = null
    var head_pic: String? = null
    var cover_pic: String? = null
    var cover_text: String? = null
    var create_time: String? = null
}
