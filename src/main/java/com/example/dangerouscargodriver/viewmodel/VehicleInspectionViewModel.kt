/*
 * Fetches the day's departure checks and publishes them to checkDrivingLogListLiveData. They are
 * filtered by the status held in checkDrivingStatus, so callers set that field before calling, and
 * by an optional keyword.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CheckDrivingLogModel
import com.example.dangerouscargodriver.ext.request

/**
 * 车检数据：企业车辆当天的出车检查
 */
class VehicleInspectionViewModel : BaseViewModel() {

    //0 全部 1 正常 2 异常 3 未提交
    var checkDrivingStatus = 0
    var checkDrivingLogListLiveData = MutableLiveData<ArrayList<CheckDrivingLogModel>>()

    /**
     * @param keyword 车牌号或驾驶员
     */
    fun checkDrivingLogList(keyword: String?) {
        request({
            // filterValues drops a null keyword, so the request leaves it out. Only the first page
            // is asked for, with at most 100 records.
            mApi.checkDrivingLogList(
                mapOf("check_status" to checkDrivingStatus, "keyword" to keyword, "page" to 1, "limit" to 100)
                    .filterValues { it != null }.getJsonRequestBody()
            )
        }, {
            // A missing list is published as an empty one, so the screen clears instead of keeping
            // stale rows.
            checkDrivingLogListLiveData.value = it.data?.list ?: arrayListOf()
        })
    }
}
