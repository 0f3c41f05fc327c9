/*
 * Backs an interaction news detail screen. Each public method sends one API request whose JSON
 * body is built from a map, and on success writes the result to its own MutableLiveData for the
 * screen to observe. Failures are ignored, except in commentList, which reports them through its
 * refresh state. commentList keeps the shared page counter across calls. addComment reads the
 * article id from the loaded detail, so newsInteractionDetail must have succeeded first.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BannerModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.CommentModel
import com.example.dangerouscargodriver.bean.NewsInteractionDetailModel
import com.example.dangerouscargodriver.bean.NewsInteractionModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.net.ResultResponse
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class InteractionDetailsViewModel: BaseViewModel() {

    /**
     * 互动资讯详情
     */
    var newsInteractionDetailLiveData = MutableLiveData<NewsInteractionDetailModel>()

    /**
     * 获取评论列表
     */
    var commentListLiveData = MutableLiveData<BaseRefreshData<BasePagination<CommentModel>>>()

    /**
     * 点赞资讯
     */
    var likesNewsInteractionLiveData = MutableLiveData<Int?>()

    /**
     * 点赞评论
     */
    var likesCommentLiveData = MutableLiveData<Int?>()

    /**
     * 添加评论
     */
    var addCommentLiveData = MutableLiveData<Any?>()

    /**
     * 删除互动资讯
     */
    var delNewsInteractionLiveData = MutableLiveData<Any?>()

    /**
     * 资讯推荐
     */
    var newsInteractionListLiveData = MutableLiveData<NewsInteractionModel?>()

    /**
     * 删除评论
     */
    var delCommentLiveData = MutableLiveData<Any?>()

    /**
     * 小程序链接
     */
    var appletWebUrlLiveData = MutableLiveData<BannerModel?>()

    /**
     * 互动资讯详情
     */
    fun newsInteractionDetail(id: Int?){
        request({ mApi.newsInteractionDetail(getJsonRequestBody(mapOf("id" to id))) },
            { newsInteractionDetailLiveData.value = it.data },
            { })
    }

    /**
     * 获取评论列表
     */
    fun commentList(id: Int?, isRefresh: Boolean){
        // A refresh restarts at the first page. Without a refresh, the page left by the last
        // successful load is requested, so load-more continues where the previous call stopped.
        if (isRefresh){
            page = 1
        }
        request({ mApi.commentList(getJsonRequestBody(mapOf("id" to id, "page" to page))) },
            {
                // The first page posts SUCCESS and always advances, even when its list is empty.
                // For example, after a refresh page 1 loads, page becomes 2, and the next
                // load-more requests page 2.
                if (page == 1){
                    commentListLiveData.value = BaseRefreshData(it.data, RefreshData.SUCCESS)
                    page++
                }else{
                    // Later pages advance only when items come back. An empty page posts NODATA
                    // and leaves page unchanged, so another load-more asks for the same page
                    // again.
                    if (dlcIsNotEmpty(it.data?.list)){
                        commentListLiveData.value = BaseRefreshData(it.data, RefreshData.LOADSUCCESS)
                        page++
                    }else{
                        commentListLiveData.value = BaseRefreshData(it.data, RefreshData.NODATA)
                    }
                }
            },
            {
                // Failures never increment page, so it still equals the page that was requested. A
                // failed refresh therefore posts FAIL and a failed load-more posts LOADFAIL, both
                // with null data.
                if (page == 1){
                    commentListLiveData.value = BaseRefreshData(null, RefreshData.FAIL)
                }else{
                    commentListLiveData.value = BaseRefreshData(null, RefreshData.LOADFAIL)
                }
            })
    }

    /**
     * 点赞资讯
     */
    fun likesNewsInteraction(id: Int?){
        // The id that was passed in is posted, not the response, so the observer learns which item
        // the like applied to.
        request({ mApi.likesNewsInteraction(getJsonRequestBody(mapOf("id" to id))) },
            { likesNewsInteractionLiveData.value = id },
            { })
    }

    /**
     * 点赞评论
     */
    fun likesComment(commentId: Int?){
        // As with likesNewsInteraction, the comment id sent is echoed back on success.
        request({ mApi.likesComment(getJsonRequestBody(mapOf("comment_id" to commentId))) },
            { likesCommentLiveData.value = commentId},
            { })
    }

    /**
     * 添加评论
     */
    fun addComment(content: String, commentId: Int? = null){
        val map = HashMap<String, Any?>()
        // The id comes from the last loaded detail and is null if newsInteractionDetail has not
        // yet succeeded.
        map["id"] = newsInteractionDetailLiveData.value?.id
        map["content"] = content
        // The comment_id key is added only when dlcIsNotEmpty accepts it. Otherwise the key is
        // left out of the body entirely.
        if (dlcIsNotEmpty(commentId)){
            map["comment_id"] = commentId
        }
        // Unlike the other methods, the whole response object is posted, not its data field.
        request({ mApi.addComment(getJsonRequestBody(map)) },
            { addCommentLiveData.value = it },
            { })
    }

    /**
     * 删除互动资讯
     */
    fun delNewsInteraction(id: Int?){
        request({ mApi.delNewsInteraction(getJsonRequestBody(mapOf("id" to id))) },
            { delNewsInteractionLiveData.value = it.data },
            { })
    }

    /**
     * 资讯推荐（只取第一条）
     */
    fun newsInteractionList(id: Int?){
        // The fixed parameters ask for one recommended item: page 1, limit 1, type_id "1,2".
        request({ mApi.newsInteractionList(getJsonRequestBody(mapOf("id" to id, "is_recommend" to 1,
            "page" to 1, "limit" to 1, "type_id" to "1,2"))) },
            {
                // Only the first list element is kept. A null or empty list posts null.
                newsInteractionListLiveData.value = if (dlcIsNotEmpty(it.data?.list)) {
                    it.data?.list?.get(0)
                }else{
                    null
                }
            },
            { })
    }

    /**
     * 删除评论
     */
    fun delComment(commentId: Int?){
        request({ mApi.delComment(getJsonRequestBody(mapOf("comment_id" to commentId))) },
            { delCommentLiveData.value = it.data },
            { })
    }

    /**
     * 获取小程序链接
     */
    fun getAppletWebUrl(id: Int?){
        // type is always sent as 1 together with the given id.
        request({ mApi.getAppletWebUrl(getJsonRequestBody(mapOf("type" to 1, "id" to id)))},
            { appletWebUrlLiveData.value = it.data },
            { })
    }

}
