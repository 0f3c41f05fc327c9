/*
 * Fetches the notification interaction log and publishes the paged result on a LiveData for the
 * second-level message page to observe.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.InformModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination

@Suppress("UNCHECKED_CAST")
class SecondLevelViewModel : BaseViewModel() {       //消息二级页面
    var newsInteractionLogLiveData: MutableLiveData<BasePagination<InformModel>> = MutableLiveData()


    fun newsInteractionLog() {        //通知消息列表
        request({
            // The query is fixed: first page, limit 1, is_read 1, so every call sends the same
            // request.
            mApi.newsInteractionLog(getJsonRequestBody((mapOf(
                "is_read" to 1,
                "page" to 1,
                "limit" to 1
            ))))
        }, {
            // The failure callback is empty, so on error the LiveData keeps its previous value.
            newsInteractionLogLiveData.value = it.data
        }, {}, false)
    }


}
