/*
 * Publishes a truck source, and loads the user's own truck details and the last used contact for
 * the publish form.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.TruckInfoBean
import com.example.dangerouscargodriver.bean.UserLogModel
import com.example.dangerouscargodriver.ext.request

/**
 * 发布车源
 */
class AddOptionsViewModel : BaseViewModel() {

    /**发布车源的结果：车源id；失败时为空串（页面每次返回都清空参数）*/
    var addTruckSourceStatic = MutableLiveData<String>()

    /**自有车辆详情*/
    var mTruckInfoModel = MutableLiveData<TruckInfoBean>()

    /**上次发布用的联系人*/
    var mUserLogModel = MutableLiveData<UserLogModel>()

    /**
     * 发布车源：每个到达城市一条
     */
    fun addTruckSource(paramsMap: HashMap<String, Any>) {
        request({ mApi.addTruckSource(paramsMap.getJsonRequestBody()) }, {
            // Success posts the returned id, or an empty string when there is none; failure also
            // posts an empty string.
            addTruckSourceStatic.value = it.data ?: ""
        }, {
            addTruckSourceStatic.value = ""
        })
    }

    /**
     * 车辆详情
     */
    fun getTruckInfo(tid: String?) {
        request({ mApi.getTruckInfo(mapOf("tid" to tid).getJsonRequestBody()) }, {
            // Failures are ignored, which leaves any earlier truck details in place.
            it.data?.let { truck -> mTruckInfoModel.value = truck }
        }, {}, false)
    }

    /**
     * 联系人信息
     */
    fun getUserLog() {
        request({ mApi.getUserLog(mapOf<String, Any?>().getJsonRequestBody()) }, {
            // A response without data posts an empty UserLogModel, so the observer still runs.
            mUserLogModel.value = it.data ?: UserLogModel()
        }, {}, false)
    }
}
