/*
 * Fetches one portal invoice's details by id through the shared request helper and posts the
 * returned data to a LiveData that screens observe.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.PortalInvoiceDetailModel
import com.example.dangerouscargodriver.ext.request

class InvoiceDetailsViewModel : BaseViewModel() {
    var portalInvoiceDetailLiveData = MutableLiveData<PortalInvoiceDetailModel>()
    fun portalInvoiceDetail(invoiceId: Int?) {
        request({
            mApi.portalInvoiceDetail(
                getJsonRequestBody(
                    mapOf(
                        "invoice_id" to invoiceId
                    )
                )
            )
        }, {
            // Only success updates the LiveData; the failure callback is empty, so an error leaves
            // any earlier value unchanged.
            portalInvoiceDetailLiveData.value = it.data
        }, {

        })
    }
}
