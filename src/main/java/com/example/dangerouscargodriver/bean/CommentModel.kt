/*
 * Represents one comment, which can nest the comment it quotes and one child comment as further
 * CommentModel objects. It also keeps a like state and counts that likeIsAlter toggles locally.
 */
package com.example.dangerouscargodriver.bean

class CommentModel {
    var comment_id: Int? = null
    var user_type:Int? = null
    var uid: String? = null
    var head_pic: String? = null
    var nick_name: String? = null
    // 父类的ID
    var parent_id: Int? = null
    //评论问题
    var content: String? = null
    var create_time: String? = null
    var quote_comment: CommentModel? = null
    var quote_id: Int? = null
    //子评论个数
    var comment_count : Int? = null
    //评论点赞 ：1 没有点赞，2 已点赞
    var is_likes: Int? = null

    // 点赞个数
    var likes_count : Int? = null
    //子评论
    var child_comment: CommentModel? = null


    /**
     * Any is_likes other than 1, including null, is treated as liked and gets unliked. For
     * example, is_likes 1 with likes_count 4 becomes 2 and returns "5". Unliking with a null count
     * gives -1, which is clamped to "0".
     */
    fun likeIsAlter(): String {
        if (is_likes == 1) {
            is_likes = 2
            likes_count = (likes_count ?: 0) + 1
        } else {
            is_likes = 1
            likes_count = (likes_count ?: 0) - 1
            if ((likes_count ?: 0) <= 0)
                likes_count = 0
        }
        return likes_count.toString()
    }

}
