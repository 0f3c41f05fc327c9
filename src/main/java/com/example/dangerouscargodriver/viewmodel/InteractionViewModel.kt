/*
 * Handles the interaction feed. It pages posts with the inherited page counter and wraps each page
 * with a RefreshData state. It toggles likes and publishes the affected id. It fetches a
 * mini-program share link and pairs it with the post being shared. The three flows share no state
 * apart from page.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.NewsInteractionModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 互动（危友圈）列表
 */
class InteractionViewModel : BaseViewModel() {

    /**
     * 帖子列表（save_type_list 为“发布”弹窗的选项）
     */
    var newsInteractionListLiveData = MutableLiveData<BaseRefreshData<BasePagination<NewsInteractionModel>>>()

    /**
     * 点赞成功：点赞的帖子id
     */
    var likesNewsInteractionLiveData = MutableLiveData<Int?>()

    /**
     * 分享到朋友圈的小程序链接和对应的帖子
     */
    var appletWebUrlLiveData = MutableLiveData<UrlNewsInteractionModel>()

    /**
     * 帖子列表
     */
    fun newsInteractionList(isRefresh: Boolean = false) {
        // Without isRefresh, the request continues from the current page.
        if (isRefresh) {
            page = 1
        }
        request({ mApi.newsInteractionList(getJsonRequestBody(mapOf("page" to page))) },
            {
                // Page 1 is always SUCCESS, even when empty, so the old feed is replaced. Later
                // pages advance only when they contain rows. An empty later page gives NODATA and
                // keeps page, so the next load-more asks for it again.
                if (page == 1) {
                    newsInteractionListLiveData.value = BaseRefreshData(it.data, RefreshData.SUCCESS)
                    page++
                } else {
                    if (dlcIsNotEmpty(it.data?.list)) {
                        newsInteractionListLiveData.value = BaseRefreshData(it.data, RefreshData.LOADSUCCESS)
                        page++
                    } else {
                        newsInteractionListLiveData.value = BaseRefreshData(it.data, RefreshData.NODATA)
                    }
                }
            },
            {
                // page is not advanced on failure, so a retry repeats the same page.
                if (page == 1) {
                    newsInteractionListLiveData.value = BaseRefreshData(null, RefreshData.FAIL)
                } else {
                    newsInteractionListLiveData.value = BaseRefreshData(null, RefreshData.LOADFAIL)
                }
            }, false)
    }

    /**
     * 点赞/取消点赞
     */
    fun likesNewsInteraction(id: Int?) {
        // The same endpoint likes and unlikes. Success publishes the id that was sent, not server
        // data, so the screen must flip the like state itself.
        request({ mApi.likesNewsInteraction(getJsonRequestBody(mapOf("id" to id))) },
            { likesNewsInteractionLiveData.value = id },
            { })
    }

    /**
     * 获取小程序链接（朋友圈分享）
     */
    fun getAppletWebUrl(data: NewsInteractionModel?) {
        // With null data, a null id is sent. type 1 is the value this feed uses for the link
        // request.
        request({ mApi.getAppletWebUrl(getJsonRequestBody(mapOf("type" to 1, "id" to data?.id))) },
            {
                // Bundles the returned link with the post it came from, so the share handler knows
                // which post to describe. The link may be null.
                appletWebUrlLiveData.value = UrlNewsInteractionModel().apply {
                    mBannerModel = it.data
                    mNewsInteractionModel = data
                }
            },
            { })
    }
}
