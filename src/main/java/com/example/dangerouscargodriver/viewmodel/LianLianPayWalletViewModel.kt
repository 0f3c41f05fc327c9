/*
 * Loads the user's wallet accounts and wallet messages into two LiveData fields, and revokes an
 * account-opening application. On success, acctRevoke calls acctList again, so the account list
 * the page observes is reloaded without the page making a second call.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AcctListModel
import com.example.dangerouscargodriver.bean.AcctMessageBoxModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast

/**
 * 连连钱包：账户列表、钱包消息、撤销开户申请
 */
class LianLianPayWalletViewModel : BaseViewModel() {

    //钱包账户，未开通时为空
    var acctListLiveData = MutableLiveData<ArrayList<AcctListModel>?>()

    //钱包消息
    var acctMessageBoxLiveData = MutableLiveData<ArrayList<AcctMessageBoxModel>?>()

    fun acctList() {
        // The body is an empty JSON map. Null data is posted unchanged rather than replaced by an
        // empty list.
        request({ mApi.acctList(mapOf<String, Any?>().getJsonRequestBody()) }, {
            acctListLiveData.value = it.data
        }, {}, false)
    }

    fun acctMessageBox() {
        request({ mApi.acctMessageBox(mapOf<String, Any?>().getJsonRequestBody()) }, {
            acctMessageBoxLiveData.value = it.data
        }, {
            // 消息取不到也要结束刷新
            acctMessageBoxLiveData.value = null
        }, false)
    }

    /**
     * 撤销开户申请，成功后重新取账户
     */
    fun acctRevoke(userAccountNo: String?) {
        request({ mApi.acctRevoke(mapOf("user_account_no" to userAccountNo).getJsonRequestBody()) }, {
            // The server's message, when present, is shown before the account list is reloaded.
            it.message?.let { msg -> toast(msg) }
            acctList()
        })
    }
}
