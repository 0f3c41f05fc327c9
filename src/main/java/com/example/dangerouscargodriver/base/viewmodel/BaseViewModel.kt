/*
 * Shared ViewModel base for screens. It holds a page counter for subclasses, lazily created events
 * for showing and dismissing a loading dialog, and two lazily created ApiServiceLiveData
 * instances. It also has helpers that turn a map or any object into a JSON RequestBody through
 * GsonUtils.
 */
package com.example.dangerouscargodriver.base.viewmodel

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.example.dangerouscargodriver.base.httputils.ApiServiceLiveData
import com.example.dangerouscargodriver.base.livedata.EventLiveData
import okhttp3.MediaType
import okhttp3.RequestBody

open class BaseViewModel : ViewModel() {

    /**
     * Protected and starting at 1, so subclasses can read, advance or reset it.
     */
    protected var page = 1

    //View与ViewModel的UI事件通知，用于显示加载框、关闭加载框
    val loadingChange: UiLoadingChange by lazy { UiLoadingChange() }

    /**
     * Activity与Fragment通用的UI改变的liveda事件包装类，通过LiveData,发送各种事件，
     * 然后在对应的activity与fragemengt中进行观察（showDialog、dismissDialog等方法）
     */
    inner class UiLoadingChange {
        /**
         * Each event object is created on first access, so observers and senders share the same
         * instance.
         */
        val showDialog by lazy { EventLiveData<String>() }
        val dismissDialog by lazy { EventLiveData<Boolean>() }
    }

    /**
     * SYNCHRONIZED makes sure only one ApiServiceLiveData is built even if several threads touch
     * mApi first at the same time.
     */
    val mApi by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        ApiServiceLiveData()
    }

    /**
     * 不需要token头的请求方式
     */
    val mApiNoToken by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        ApiServiceLiveData()
    }

    /**
     * @param hashMap 参数数据
     * 请求体json化
     */
    open fun getJsonRequestBody(hashMap: Map<String, Any>): RequestBody {
        // A map serializes to a JSON object of its entries, and an empty map gives {}.
        val jsonStr = GsonUtils.toJson(hashMap)
        // The body is sent with the content type application/json and UTF-8 encoding.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr) //json
    }

    /**
     * 请求参数 map 直接转成请求体
     */
    @JvmName("mapToJsonRequestBody")
    fun Map<String, Any?>.getJsonRequestBody(): RequestBody = getJsonRequestBody(this)

    /**
     * @param obj 参数数据
     * 请求体json化
     */
    open fun getJsonRequestBody(obj:Any): RequestBody {
        // Any object goes through the same Gson serialization and JSON media type as the map
        // overload.
        val jsonStr = GsonUtils.toJson(obj)
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr) //json
    }
}
