/*
 * Supplies the second step of publishing a cargo listing: wallet accounts, the distance between
 * origin and destination, and the final add or edit call. addSg and editSg differ only in their
 * endpoint. Both post the returned GoodsBean to mGoodsBean, so the observer handles create and
 * update alike.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AcctListModel
import com.example.dangerouscargodriver.bean.GoodsBean
import com.example.dangerouscargodriver.bean.LastOrderContact
import com.example.dangerouscargodriver.bean.LatAndLngModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BasePagination

/**
 * 发布货源第二步：运费、结算与联系人
 */
class PublishResourceStepTwoViewModel : BaseViewModel() {
    //已开通的钱包账户（线上支付要有）
    val mBankAccountModel = MutableLiveData<BasePagination<AcctListModel>>()

    //起止地的坐标与里程
    val mLatAndLngModel = MutableLiveData<LatAndLngModel>()

    //上一次货源的联系人
    val mLastOrderContact = MutableLiveData<LastOrderContact>()

    //发布、编辑成功
    val mGoodsBean = MutableLiveData<GoodsBean>()

    fun getBankAccount() {
        request({ mApi.getBankAccount(getJsonRequestBody(mapOf())) }, { mBankAccountModel.value = it.data }, {}, false)
    }

    fun getDistanceByAreaName(fromInfo: String?, toInfo: String?) {
        // Null place names are sent as empty strings. A missing result becomes a default
        // LatAndLngModel, so this LiveData is never set to null here.
        request({ mApi.getDistanceByAreaName(getJsonRequestBody(mapOf("from_info" to (fromInfo ?: ""), "to_info" to (toInfo ?: "")))) }, {
            mLatAndLngModel.value = it.data ?: LatAndLngModel()
        }, {}, false)
    }

    fun addSg(params: HashMap<String, Any?>) {
        request({ mApi.addSg(getJsonRequestBody(params)) }, { mGoodsBean.value = it.data })
    }

    fun editSg(params: HashMap<String, Any?>) {
        request({ mApi.editSg(getJsonRequestBody(params)) }, { mGoodsBean.value = it.data })
    }
}
