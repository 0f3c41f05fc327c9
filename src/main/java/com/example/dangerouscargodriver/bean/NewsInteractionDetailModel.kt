/*
 * Detail of an interaction post, including report reasons and a like state that likeIsAlter flips
 * locally.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 互动资讯详情（官方文章或用户动态）
 */
class NewsInteractionDetailModel : Serializable {
    var id: Int? = null
    var uid: String? = null //发布者
    var type: Int? = null //1 用户动态 其他 官方文章
    var title: String? = null
    var content: String? = null
    var images: ArrayList<String>? = null
    var likes_count: Int? = null
    var is_likes: Int? = null //点赞状态 2 已点赞
    var wechat_app_link: String? = null
    var tip_off_select: ArrayList<String>? = null //举报理由

    // 切换点赞状态：1 变成 2 并加一，否则变成 1 并减一（不低于 0）
    fun likeIsAlter(): String {
        // Any value other than 1, null included, takes this branch: is_likes 2 with a count of 0
        // becomes 1 with -1, which is then clamped to 0.
        if (is_likes != 1) {
            is_likes = 1
            likes_count = (likes_count ?: 0) - 1
            if ((likes_count ?: 0) <= 0) {
                likes_count = 0
            }
        } else {
            is_likes = 2
            likes_count = (likes_count ?: 0) + 1
        }
        // Returns the new count as text; is_likes 1 with a count of 5 gives "6".
        return likes_count.toString()
    }
}
