/*
 * Serves the onboarding success page. Companies get a prompt model through a plain request.
 * Individual owners get their data from getDateBody, launched in viewModelScope with a fresh
 * EnterSuccessfulModel and this view model. promptPageStatusSave marks the page as seen.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.SettledSuccessPromptModel
import com.example.dangerouscargodriver.ext.request
import kotlinx.coroutines.launch

/**
 * 入驻成功页：企业入驻的城市统计，个人车主的排名和附近货源
 */
class EnterSuccessfulViewModel : BaseViewModel() {

    //个人车主：提示数据和附近货源（getDateBody 并行取齐后发出）
    var dataLiveData = MutableLiveData<EnterSuccessfulModel>()

    //企业：入驻提示数据
    var settledSuccessPromptLiveData = MutableLiveData<SettledSuccessPromptModel>()

    /**
     * 企业入驻成功的提示数据
     * @param townId 定位所在区县（adCode）
     */
    fun settledSuccessPrompt(townId: String?) {
        // Null data leaves the LiveData untouched, so observers see no event.
        request({ mApi.settledSuccessPrompt(mapOf("town_id" to townId).getJsonRequestBody()) }, {
            it.data?.let { model -> settledSuccessPromptLiveData.value = model }
        })
    }

    /**
     * 个人车主入驻成功：提示数据和附近货源一起取
     */
    fun getDate(townId: String?) {
        // viewModelScope cancels this work when the view model is cleared. A null townId is passed
        // on as an empty string.
        viewModelScope.launch {
            getDateBody(townId ?: "", EnterSuccessfulModel(), this@EnterSuccessfulViewModel)
        }
    }

    /**
     * 记下成功页已看过（prompt_type 8 个人、9 企业）
     */
    fun promptPageStatusSave(type: Int) {
        // Both handlers are empty, and false is passed as the last argument. Nothing reports
        // whether the save worked.
        request({ mApi.promptPageStatusSave(mapOf("prompt_type" to type).getJsonRequestBody()) }, {}, {}, false)
    }
}
