/*
 * Searches clients by keyword and publishes the matching list through clientListLiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.ClientDetailMode
import com.example.dangerouscargodriver.ext.request

/**
 * 客户管理
 */
class CustomerViewModel : BaseViewModel() {

    var clientListLiveData = MutableLiveData<ArrayList<ClientDetailMode>>()

    /**
     * 客户列表，keyword 搜索名称、联系人或电话
     */
    fun clientList(keyword: String) {
        request({
            // The keyword goes unchanged to the server, always with page 1 and limit 50. A missing
            // list is published as an empty list. Failures are ignored, so the last result stays
            // on screen.
            mApi.toolsClientList(getJsonRequestBody(mapOf("keyword" to keyword, "page" to 1, "limit" to 50)))
        }, {
            clientListLiveData.value = it.data?.list ?: arrayListOf()
        }, {})
    }
}
