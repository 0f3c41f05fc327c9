/*
 * Holds one feed item's counters and linked content, and derives a like toggle, a share image and
 * a share title from them. Both share helpers pick their source by type: type 1 reads info, any
 * other type reads news.
 */
package com.example.dangerouscargodriver.bean

import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import java.util.ArrayList

class NewsInteractionModel {

    var id:Int ?=null
    var type:Int ?=null
    var comment_count:Int?=null
    var likes_count:Int ?=null
    var browse_count:Int ?=null
    var is_likes:Int ?=null//点赞状态
    var truck_trading:InteractionTruck?=null
    var recruit:InteractionRecruit?=null
    var news:InteractionNewModel?=null
    var tip_off_select:ArrayList<String> ?=null
    var wechat_app_link:String ?=null
    var banner_list:ArrayList<BannerModel>?=null

    var sort:Int ?=null
    var create_time:String? =null
    var info:InteractionGeneralModel?=null

    // 切换点赞状态：1 变成 2 并加一，否则变成 1 并减一（不低于 0）
    fun likeIsAlter():String{
        // Any state other than 1, null included, becomes 1 and lowers the count; e.g. count 0 with
        // is_likes 2 gives -1, clamped to 0 below, so "0" is returned.
        if (is_likes != 1) {
            is_likes = 1
            likes_count = (likes_count ?:0)-1

            if (likes_count?:0 <= 0) {
                likes_count = 0
            }
        } else {
            is_likes = 2
            likes_count = (likes_count ?:0)+1
        }

        return  likes_count.toString()
    }


    fun getShareImage():String{
       var defalteImage = "https://cdn.sharehost.example/image/Public/Images/upload/2339/2209/f732135ed2e5037460f57d3db33fd746.png"

        if (type == 1) {
            // Takes the first image only when dlcIsNotEmpty passes, otherwise keeps the default.
            defalteImage = if (this.info?.images.dlcIsNotEmpty()) info?.images!![0] else defalteImage
        } else {
            defalteImage = if (news?.images.dlcIsNotEmpty()) news?.images!![0] else defalteImage
        }

      return defalteImage
    }

    fun getShareTitle():String{
        var defalteTitle = "[危友圈]"

        if (type == 1) {
            // The title is the fixed prefix followed directly by the chosen text.
            defalteTitle =defalteTitle + info?.content
        } else {
            defalteTitle =defalteTitle + news?.title
        }

        return defalteTitle
    }

}
