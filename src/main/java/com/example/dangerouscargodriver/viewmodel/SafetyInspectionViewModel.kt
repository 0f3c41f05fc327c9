/*
 * Runs a safety check. The item list is fetched into itemsLiveData, and each item's normal flag
 * there decides which id list saveInspection puts it in. A successful save posts the new record,
 * shows the server message and reloads the record list.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.InspectionItemModel
import com.example.dangerouscargodriver.bean.InspectionRecordModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 安全检查
 */
class SafetyInspectionViewModel : BaseViewModel() {

    var itemsLiveData = MutableLiveData<ArrayList<InspectionItemModel>>()
    var recordListLiveData = MutableLiveData<ArrayList<InspectionRecordModel>>()
    var saveInspectionLiveData = MutableLiveData<InspectionRecordModel>()

    /**
     * 检查项（默认都为正常）
     */
    fun inspectionItems() {
        request({ mApi.toolsInspectionItems(getJsonRequestBody("")) }, {
            itemsLiveData.value = it.data ?: arrayListOf()
        }, {})
    }

    /**
     * 提交：正常项与异常项的id，异常时需填写说明
     */
    fun saveInspection(remark: String) {
        // If the items were never loaded, the list is empty and both id strings are blank.
        val items = itemsLiveData.value ?: arrayListOf()
        request({
            // Items 1 normal, 2 abnormal and 3 normal give normal_ids "1,3" and abnormal_ids "2".
            // A null item_id leaves an empty slot, as in "1,,3".
            mApi.toolsSaveInspection(
                getJsonRequestBody(
                    mapOf(
                        "normal_ids" to items.filter { it.normal }.joinToString(",") { it.item_id ?: "" },
                        "abnormal_ids" to items.filter { !it.normal }.joinToString(",") { it.item_id ?: "" },
                        "remark" to remark
                    )
                )
            )
        }, {
            it.message?.toast()
            saveInspectionLiveData.value = it.data
            inspectionList()
        }, {})
    }

    /**
     * 检查记录
     */
    fun inspectionList() {
        request({ mApi.toolsInspectionList(getJsonRequestBody(mapOf("page" to 1, "limit" to 20))) }, {
            recordListLiveData.value = it.data?.list ?: arrayListOf()
        }, {}, false)
    }
}
