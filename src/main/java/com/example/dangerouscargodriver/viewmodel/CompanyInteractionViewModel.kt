/*
 * Loads a company's interaction list page by page and posts new interactions or replies,
 * publishing results through LiveData. portalInteractionList uses the inherited page counter: a
 * refresh resets it to 1, and each successful first or non-empty page advances it. Each result is
 * tagged with a RefreshData state, so observers can tell first pages, appended pages, empty pages
 * and failures apart. portalInteractionAdd posts content, then reloads from page one or emits a
 * locally built reply.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.PortalInteractionModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class CompanyInteractionViewModel() : BaseViewModel() {

    var portalInteractionListLiveData = MutableLiveData<BaseRefreshData<BasePagination<PortalInteractionModel>>>()
    var itemGroups = listOf<String>()
    var portalInteractionAdd = MutableLiveData<PortalInteractionModel>()

    fun portalInteractionList(coId:Int?, isRefresh: Boolean = false) {
        if (isRefresh) {
            page = 1
        }
        request({
            mApi.portalInteractionList(
                mapOf<String, Any?>(
                    "co_id" to coId,
                    "page" to page,
                    "limit" to 10).getJsonRequestBody()
            )
        }, {
            // The first page always reports SUCCESS, even if empty; a refresh sends page 1, then
            // page becomes 2 for the next call.
            if (page == 1) {
                portalInteractionListLiveData.value =
                    BaseRefreshData(it.data, RefreshData.SUCCESS)
                page++
            } else if (it.data?.list.dlcIsNotEmpty()) {
                portalInteractionListLiveData.value =
                    BaseRefreshData(it.data, RefreshData.LOADSUCCESS)
                page++
            } else {
                portalInteractionListLiveData.value =
                    BaseRefreshData(null, RefreshData.NODATA)
            }
        }, {
            // Failure never advances page; FAIL marks the first page and LOADFAIL a later one.
            if (page == 1) {
                portalInteractionListLiveData.value =
                    BaseRefreshData(null, RefreshData.FAIL)
            } else {
                portalInteractionListLiveData.value =
                    BaseRefreshData(null, RefreshData.LOADFAIL)
            }
        })
    }

    /**
     * 添加言论
     */
    fun portalInteractionAdd(coId:Int,content:String,index:Int?,mPortalInteractionModel:PortalInteractionModel?){
        val map = HashMap<String,Any?>()
        map["co_id"] = coId
        map["content"] = content
        // interaction_id is sent only with a parent model, marking the post as a reply to it.
        if(mPortalInteractionModel.dlcIsNotEmpty()){
            map["interaction_id"] = mPortalInteractionModel?.interaction_id
        }
        request({
            mApi.portalInteractionAdd(map.getJsonRequestBody())
        },{
            // index 0 reloads the whole list; otherwise the new reply is built locally
            if (index==0) {
                portalInteractionList(coId, true)
            }else{
                // The parent's count rises in place, with null counted as 0, so 3 becomes 4.
                mPortalInteractionModel?.comment_count = (mPortalInteractionModel?.comment_count?:0).plus(1)
                // The parent's username and level move into the username1 fields before username
                // takes the server's value; a null parent posts null.
                portalInteractionAdd.value = mPortalInteractionModel?.copy()?.apply {
                    username1 = username
                    username1_alliance_level = alliance_level
                    interaction_id = it.data?.interaction_id
                    username = it.data?.username
                    create_time = it.data?.create_time
                    this.index = index
                    this.content = content
                    comment_count = 0
                    comment_list = null
                }
            }
        },{})
    }

}
