/*
 * Backs the bank card detail page: it loads the card and runs three server flows keyed by the card
 * id, each posting to its own LiveData. Security verification requests an SMS code with
 * getRkPayMsgVerifyFree and submits it with verifyFree. Cancellation checks eligibility with
 * acctCancelVerify, requests its own code with getRkPayMsgAcctCancel and submits it with
 * cancelBankAccount, while sortBankAccount sets the default receiving account. No method passes a
 * failure handler, so these LiveData change only on success.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BankCardDetailModel
import com.example.dangerouscargodriver.bean.VerifyFreeInfo
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.ResultResponse

/**
 * 我的银行卡详情：安全验证、设为默认、注销
 */
class BankNewDetailsViewModel : BaseViewModel() {
    val mBankCardDetailModelLiveData = MutableLiveData<BankCardDetailModel>()
    val verifyFreeLiveData = MutableLiveData<Any?>()
    val payMsgVerifyFreeLiveData = MutableLiveData<VerifyFreeInfo>()
    val acctCancelVerifyLiveData = MutableLiveData<Any?>()
    val getRkPayMsgAcctCancelLiveData = MutableLiveData<VerifyFreeInfo?>()
    val cancelBankAccountLiveData = MutableLiveData<ResultResponse<Any>>()
    val sortBankAccountLiveData = MutableLiveData<Any?>()

    fun bankCardDetail(id: Int) {
        request({ mApi.bankCardDetail(mapOf("id" to id).getJsonRequestBody()) }, {
            mBankCardDetailModelLiveData.value = it.data
        })
    }

    //安全验证的短信验证码
    fun getRkPayMsgVerifyFree(id: Int) {
        request({ mApi.getVerifyFreeCode(mapOf("id" to id).getJsonRequestBody()) }, {
            // Posting is skipped when data is null, unlike getRkPayMsgAcctCancel, whose LiveData
            // accepts null.
            it.data?.let { info -> payMsgVerifyFreeLiveData.value = info }
        })
    }

    fun verifyFree(id: Int, code: String) {
        request({ mApi.verifyFree(mapOf("id" to id, "code" to code).getJsonRequestBody()) }, {
            verifyFreeLiveData.value = it.data
        })
    }

    //能否注销
    fun acctCancelVerify(id: Int) {
        request({ mApi.acctCancelVerify(mapOf("id" to id).getJsonRequestBody()) }, {
            acctCancelVerifyLiveData.value = it.data
        })
    }

    //注销的短信验证码
    fun getRkPayMsgAcctCancel(id: Int) {
        request({ mApi.getRkPayMsgAcctCancel(mapOf("id" to id).getJsonRequestBody()) }, {
            getRkPayMsgAcctCancelLiveData.value = it.data
        })
    }

    fun cancelBankAccount(id: Int, code: String) {
        request({ mApi.cancelBankAccount(mapOf("id" to id, "code" to code).getJsonRequestBody()) }, {
            // Posts the whole response rather than only its data, so observers also get its
            // message.
            cancelBankAccountLiveData.value = it
        })
    }

    //设为默认收款账户
    fun sortBankAccount(id: Int?) {
        request({ mApi.sortBankAccount(mapOf("id" to id).getJsonRequestBody()) }, {
            sortBankAccountLiveData.value = it.data
        })
    }
}
