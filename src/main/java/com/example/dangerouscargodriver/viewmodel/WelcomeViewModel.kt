/*
 * Chooses the launch route. A successful reply with data goes to splashAdLiveData. A reply without
 * data, or a failed request, sets startMainActivity, so each callback from request sets exactly
 * one of the two.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.SplashAdModel
import com.example.dangerouscargodriver.ext.request

/**
 * 启动页：取开屏广告，有广告去广告页，没有或取不到时直接进首页
 */
class WelcomeViewModel : BaseViewModel() {

    //开屏广告（ad_show 1 时显示）
    val splashAdLiveData = MutableLiveData<SplashAdModel>()

    //取不到广告时进首页
    val startMainActivity = MutableLiveData<Boolean>()

    fun splashAd() = request({ mApi.splashAd(mapOf<String, Any?>().getJsonRequestBody()) }, {
        // 没有 data 也进首页，不让启动页停住
        if (it.data != null) {
            splashAdLiveData.value = it.data
        } else {
            startMainActivity.value = true
        }
    }, {
        // A failed ad request must still move the app on, so it sets the same signal as a reply
        // without data.
        startMainActivity.value = true
    }, false)
}
