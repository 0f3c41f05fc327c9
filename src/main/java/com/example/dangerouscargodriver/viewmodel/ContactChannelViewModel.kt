/*
 * Loads the name, description and QR code for a community group or an official account, chosen by
 * type. Success posts the raw map, and failure posts the error message to errorLiveData.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request

/**
 * 加入社群 / 关注公众号：名称、说明和二维码
 */
class ContactChannelViewModel : BaseViewModel() {
    val channelLiveData = MutableLiveData<HashMap<String, Any?>>()
    val errorLiveData = MutableLiveData<String>()

    /**
     * @param type group 社群，official_account 公众号
     */
    fun contactChannel(type: String) {
        request(
            { mApi.contactChannel(mapOf("type" to type).getJsonRequestBody()) },
            { channelLiveData.value = it.data },
            { errorLiveData.value = it.message }
        )
    }
}
