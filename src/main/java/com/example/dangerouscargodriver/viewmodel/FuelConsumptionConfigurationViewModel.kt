/*
 * Backs the fuel-consumption config form. The screen sets selectSgClass and selectTruck, then
 * saveCost reads them to build the request. costDetail loads an existing config for editing,
 * delCost removes one, and promptPageStatus tells whether the one-time guide has been seen.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CostConfigModel
import com.example.dangerouscargodriver.bean.PromptPageStatusModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.TruckModelX
import com.example.dangerouscargodriver.ext.request

/**
 * 油耗配置：新增、修改、删除；配置引导只提示一次（prompt_type 14）
 */
class FuelConsumptionConfigurationViewModel : BaseViewModel() {

    //油耗类型：1 重载/空载油耗 2 综合油耗
    val costDialogDate = arrayListOf(
        SgClass().apply { class_id = 1; class_name = "重载/空载油耗" },
        SgClass().apply { class_id = 2; class_name = "综合油耗" }
    )
    /**
     * Must be set to an entry of costDialogDate before saveCost. Its class_id picks the value
     * mapping and becomes cost_type_id.
     */
    var selectSgClass = SgClass()
    /**
     * Trucks the config applies to. Null means no tids key is sent.
     */
    var selectTruck: ArrayList<TruckModelX>? = null

    var saveCostLiveData = MutableLiveData<Boolean>()
    var costDetailLiveData = MutableLiveData<CostConfigModel>()
    var delCostLiveData = MutableLiveData<Any?>()
    var promptPageStatusLiveData = MutableLiveData<PromptPageStatusModel>()

    fun costDetail(costId: Int) {
        request({ mApi.costDetail(mapOf("cost_id" to costId).getJsonRequestBody()) }, {
            it.data?.let { detail -> costDetailLiveData.value = detail }
        })
    }

    /**
     * 类型 1：value_one 重载、value_two 空载；类型 2：value_one 综合油耗（即 load）
     * @param costId 为空时新增
     */
    fun saveCost(name: String, heavyLoad: String, load: String, costId: Int?) {
        // Only type 1 sends two values. Any other class_id is treated as combined consumption.
        val one = selectSgClass.class_id == 1
        // filterValues drops null entries, so a new config sends no cost_id and type 2 sends no
        // value_two. Null tids are skipped, but an empty selection still sends an empty string.
        // Example: type 1 with heavyLoad "30" and load "20" sends value_one "30" and value_two
        // "20". Type 2 sends only value_one "20".
        request({
            mApi.saveCost(
                mapOf(
                    "cost_id" to costId,
                    "cost_name" to name.trim(),
                    "cost_type_id" to selectSgClass.class_id,
                    "value_one" to if (one) heavyLoad else load,
                    "value_two" to if (one) load else null,
                    "tids" to selectTruck?.mapNotNull { it.tid }?.joinToString(",")
                ).filterValues { it != null }.getJsonRequestBody()
            )
        }, {
            // Publishes true only on success. Server data is ignored.
            saveCostLiveData.value = true
        })
    }

    fun delCost(costId: Int) {
        request({ mApi.delCost(mapOf("cost_id" to costId).getJsonRequestBody()) }, {
            // Publishes the server data, which may be null, so observers must react to the update
            // itself.
            delCostLiveData.value = it.data
        })
    }

    fun promptPageStatus() {
        // Null status is skipped. Errors are ignored and no dialog is shown, so the guide simply
        // may not appear.
        request({ mApi.promptPageStatus(mapOf("prompt_type" to 14).getJsonRequestBody()) }, {
            it.data?.let { status -> promptPageStatusLiveData.value = status }
        }, {}, false)
    }
}
