/*
 * Fetches one wallet account by user_account_no and posts the response data as is, including null,
 * for the page to show.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AcctListModel
import com.example.dangerouscargodriver.ext.request

/**
 * 线下充值：转入的钱包账户（户名、账号、开户行）
 */
class OfflineTopUpViewModel : BaseViewModel() {

    var acctDetailLiveData = MutableLiveData<AcctListModel?>()

    fun acctDetail(userAccountNo: String?) {
        request({ mApi.acctDetail(mapOf("user_account_no" to userAccountNo).getJsonRequestBody()) }, {
            acctDetailLiveData.value = it.data
        })
    }
}
