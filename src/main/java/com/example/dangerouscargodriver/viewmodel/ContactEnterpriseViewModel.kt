/*
 * Sends company-contact requests through the shared request helper and publishes the results to
 * LiveData for observers. A successful contactCompany call chains into companyContactList, so the
 * list is fetched again after each submission. The failure callbacks are empty, so a failed
 * request leaves both LiveData fields unchanged.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CompanyContactModel
import com.example.dangerouscargodriver.ext.request

class ContactEnterpriseViewModel : BaseViewModel() {

    var saveGetPhoneLogLiveData = MutableLiveData<String>()
    //拨打电话记录LiveData

    var companyContactListLiveData = MutableLiveData<ArrayList<CompanyContactModel>>()
    //企业信息拨打电话列表LiveData

    fun contactCompany(coId: Int, contact: String?, phone: String, content: String?) {
        request({
            val body = getJsonRequestBody(
                mapOf(
                    "co_id" to coId,
                    "contact" to contact,
                    "phone" to phone,
                    "content" to content
                )
            )
            mApi.contactCompany(body)
        }, {
            // Reloads the contact list for the same coId, so observers receive a freshly fetched
            // list after the message is saved.
            companyContactList(coId)
        }, {

        })
    }

    fun saveGetPhoneLog(coId: Int?, contact: String?, phone: String?) {
        request({
            val body = getJsonRequestBody(
                mapOf(
                    "co_id" to coId,
                    "contact" to contact,
                    "phone" to phone
                )
            )
            mApi.saveGetPhoneLog(body)
        }, {
            // Publishes the phone argument the caller passed in, not a value from the response, so
            // it can be null.
            saveGetPhoneLogLiveData.value = phone
        }, {

        })
    }

    fun companyContactList(coId: Int?) {
        request({
            val body = getJsonRequestBody(
                mapOf(
                    "co_id" to coId
                )
            )
            mApi.companyContactList(body)
        }, {
            // A null data or list sets the LiveData to null rather than keeping the previous list.
            companyContactListLiveData.value = it.data?.list
        }, {

        })
    }

}
