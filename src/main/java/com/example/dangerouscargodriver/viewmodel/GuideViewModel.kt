/*
 * Records that a guide popup with the given prompt_type has been shown, so it is not shown again.
 */
package com.example.dangerouscargodriver.viewmodel

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ext.request

/**
 * 操作引导弹窗：记下引导已看过，下次不再弹出
 */
class GuideViewModel : BaseViewModel() {

    /**
     * @param type 引导页类型 prompt_type（3 合同派单引导）
     */
    fun promptPageStatusSave(type: Int) {
        // Both handlers are empty, and false is passed as the last argument. The caller cannot
        // tell whether the save worked.
        request({ mApi.promptPageStatusSave(mapOf("prompt_type" to type).getJsonRequestBody()) }, {}, {}, false)
    }
}
