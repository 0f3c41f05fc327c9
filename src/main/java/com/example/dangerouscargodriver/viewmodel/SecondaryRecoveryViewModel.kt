/*
 * Drives the second-level comment screen: it pages through replies under a comment, and likes,
 * posts and deletes comments, each through the shared request helper, with results pushed to
 * separate LiveData fields. The page counter comes from the base class; commentList reads it for
 * each request and moves it forward only after a successful load.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.CommentModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

@Suppress("UNCHECKED_CAST")
class SecondaryRecoveryViewModel : BaseViewModel() {       //拖车信息二级评论
    var commentListLiveData: MutableLiveData<BaseRefreshData<BasePagination<CommentModel>>> = MutableLiveData()
    var likesCommentLiveData = MutableLiveData<Int?>()           //点赞评论
    var addCommentLiveData = MutableLiveData<Any?>()           //评论帖子
    var delCommentLiveData = MutableLiveData<Any?>()           //删除评论

    /**
     * Example: a refresh sets page to 1, success posts SUCCESS and page becomes 2; the next call
     * asks for page 2, and an empty list there posts NODATA with page left at 2.
     */
    fun commentList(id:Int?,commentId:Int?,isRefresh:Boolean = false){  //评论列表
        if (isRefresh){
            page = 1
        }
        request({
            mApi.commentList(getJsonRequestBody(mapOf(
                "id" to id,
                "comment_id" to commentId,
                "page" to page
            )))
        },{
            // A first-page success is always reported as SUCCESS, even when the list is empty.
            if (page == 1){
                commentListLiveData.value = BaseRefreshData(it.data, RefreshData.SUCCESS)
                page++
            }else{
                if (it.data?.list.dlcIsNotEmpty()){
                    commentListLiveData.value = BaseRefreshData(it.data, RefreshData.LOADSUCCESS)
                    page++
                }else{
                    // Page is not advanced here, so the next load asks for the same page again.
                    commentListLiveData.value = BaseRefreshData(it.data, RefreshData.NODATA)
                }
            }
        },{
            // Failures never change page, so a retry requests the same page.
            if (page == 1){
                commentListLiveData.value = BaseRefreshData(null, RefreshData.FAIL)
            }else{
                commentListLiveData.value = BaseRefreshData(null, RefreshData.LOADFAIL)
            }
        })
    }


    fun likesComment(commentId:Int?){       //点赞评论
        request({
            mApi.likesComment(getJsonRequestBody(mapOf(
                "comment_id" to commentId
            )))
        },{
            // Posts the liked comment's id rather than the response, so observers know which row
            // to update.
            likesCommentLiveData.value = commentId
        },{})
    }

    fun addComment(id:Int?,content:String?,commentId: Int? = null){        //评论帖子
        val params = HashMap<String, Any?>()
        params["id"] = id
        params["content"] = content
        // The comment_id key is left out entirely when commentId fails dlcIsNotEmpty.
        if (commentId.dlcIsNotEmpty()){
            params["comment_id"] = commentId
        }
        request({
            mApi.addComment(getJsonRequestBody(params))
        },{
            // Posts the whole response, while delComment posts only its data field.
            addCommentLiveData.value = it
        },{})
    }


    fun delComment(commentId: Int?){
        request({
            mApi.delComment(getJsonRequestBody(mapOf(
                "comment_id" to commentId
            )))
        },{
            delCommentLiveData.value = it.data
        },{})
    }
}
