/*
 * Loads the help guide and publishes it. An empty HelpGuideModel is substituted when the response
 * has no data, so observers never get null from success.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request

/**
 * 使用指南
 */
class UserGuideViewModel : BaseViewModel() {

    //货主、车主、管理工具三组指南
    var userGuide = MutableLiveData<HelpGuideModel>()

    fun getHelpGuide() {
        request({ mApi.getHelpGuide(mapOf<String, Any?>().getJsonRequestBody()) }, {
            userGuide.value = it.data ?: HelpGuideModel()
        })
    }
}
