/*
 * For one wallet account number, loads the account detail and the bound bank cards into two
 * separate LiveData. The two calls do not depend on each other and can run in either order.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AcctBankCardModel
import com.example.dangerouscargodriver.bean.AcctListModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 提现：钱包账户详情与提现到的银行卡
 */
class WithdrawDepositViewModel : BaseViewModel() {

    //钱包绑定的银行卡，只发非空列表（页面默认选第一张）
    var acctBankCardListLiveData = MutableLiveData<ArrayList<AcctBankCardModel>>()

    //钱包账户详情（可提现余额、账户类型）
    var acctDetailLiveData = MutableLiveData<AcctListModel?>()

    fun acctBankCardList(userAccountNo: String?) {
        request({ mApi.acctBankCardList(mapOf("user_account_no" to userAccountNo).getJsonRequestBody()) }, {
            // When dlcIsNotEmpty fails for the card list, nothing is posted. The user is asked to
            // bind a card instead, and observers keep whatever they had.
            if (it.data.dlcIsNotEmpty()) acctBankCardListLiveData.value = it.data
            else toast("请先绑定银行卡")
        })
    }

    fun acctDetail(userAccountNo: String?) {
        request({ mApi.acctDetail(mapOf("user_account_no" to userAccountNo).getJsonRequestBody()) }, {
            // Null data is posted as it is, so the observer must handle a missing account.
            acctDetailLiveData.value = it.data
        })
    }
}
