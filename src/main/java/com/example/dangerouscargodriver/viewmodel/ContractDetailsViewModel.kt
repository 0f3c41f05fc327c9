/*
 * Loads a contract, deletes it, and pages through its orders ten at a time. It keeps its own
 * state: contractId remembers the id from the last detail load for deletion, and orderPage counts
 * order pages apart from the inherited page.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BaseRefreshData
import com.example.dangerouscargodriver.bean.ContractDetailModel
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.net.BasePagination

/**
 * 合同详情：合同、它的订单（分页加载），删除合同
 */
open class ContractDetailsViewModel : BaseViewModel() {

    val clientContractDetailLiveData = MutableLiveData<ContractDetailModel>()
    val delClientContractLiveData = MutableLiveData<Boolean>()
    val orderListLiveData = MutableLiveData<BaseRefreshData<BasePagination<OrderListBean>>>()

    private var contractId: Int? = null
    /**
     * Starts at 1, grows by one per non-empty page and is never reset here, so each orderList call
     * asks for the next page.
     */
    private var orderPage = 1

    fun clientContractDetail(contractId: Int) {
        this.contractId = contractId
        request({ mApi.clientContractDetail(mapOf("contract_id" to contractId).getJsonRequestBody()) }, {
            it.data?.let { detail -> clientContractDetailLiveData.value = detail }
        })
    }

    fun delClientContract() {
        // Uses the id stored by clientContractDetail, so that call must come first; before it, the
        // id sent is null.
        request({ mApi.delClientContract(mapOf("contract_id" to contractId).getJsonRequestBody()) }, {
            toast(it.message ?: "删除成功")
            delClientContractLiveData.value = true
        })
    }

    /**
     * 合同的订单，每次取下一页：有数据为 LOADSUCCESS，没有更多为 NODATA
     */
    fun orderList(contractId: Int) {
        request({
            mApi.getWorkOrderList(mapOf("contract_id" to contractId, "order_status" to "", "page" to orderPage, "limit" to 10).getJsonRequestBody())
        }, {
            // An empty page leaves orderPage where it was. A failure always reports LOADFAIL,
            // because this list has no first-page case.
            if (it.data?.list.isNullOrEmpty()) {
                orderListLiveData.value = BaseRefreshData(it.data, RefreshData.NODATA)
            } else {
                orderPage++
                orderListLiveData.value = BaseRefreshData(it.data, RefreshData.LOADSUCCESS)
            }
        }, {
            orderListLiveData.value = BaseRefreshData(null, RefreshData.LOADFAIL)
        })
    }
}
