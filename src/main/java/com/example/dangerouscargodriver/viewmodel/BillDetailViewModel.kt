/*
 * Fetches bills or top-up and withdrawal records as a single request for the first 50 entries,
 * with no paging. A null account number or type still goes into the body as null. Both success and
 * failure post a list, which is empty when nothing came back.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BillingDetailsModel
import com.example.dangerouscargodriver.ext.request

/**
 * 账单明细；充值/提现记录（type：cz 充值，tx 提现）
 */
class BillDetailViewModel : BaseViewModel() {
    val billListLiveData = MutableLiveData<ArrayList<BillingDetailsModel>>()

    fun billList(userAccountNo: String? = null, type: String? = null) {
        request(
            {
                mApi.billList(
                    mapOf("user_account_no" to userAccountNo, "type" to type, "page" to 1, "limit" to 50).getJsonRequestBody()
                )
            },
            { billListLiveData.value = it.data?.list ?: arrayListOf() },
            { billListLiveData.value = arrayListOf() }
        )
    }
}
