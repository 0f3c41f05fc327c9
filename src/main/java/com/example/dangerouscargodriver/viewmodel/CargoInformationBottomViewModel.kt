/*
 * Looks up MSDS and cargo category by cargo name. A null response still posts an empty
 * InfoSgNameMsdsModel, so observers always get an object, while a failed request is ignored and
 * keeps the last value.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.InfoSgNameMsdsModel
import com.example.dangerouscargodriver.ext.request

/**
 * 货物信息弹窗：按货物名称查 MSDS 与货物类别
 */
class CargoInformationBottomViewModel : BaseViewModel() {
    val mInfoBySgNameLiveDate = MutableLiveData<InfoSgNameMsdsModel>()

    fun getInfoBySgName(sgName: String) {
        request({ mApi.getInfoBySgName(getJsonRequestBody(mapOf("sg_name" to sgName))) }, {
            mInfoBySgNameLiveDate.value = it.data ?: InfoSgNameMsdsModel()
        }, {}, false)
    }
}
