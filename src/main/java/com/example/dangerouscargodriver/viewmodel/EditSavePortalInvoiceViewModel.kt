/*
 * Backs an invoice form: portalInvoiceDetail fetches one invoice into
 * mPortalInvoiceDetailModelLiveData, and savePortalInvoice posts the form fields and publishes the
 * reply on savePortalInvoiceLiveData, both through the base request helper.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.PortalInvoiceDetailModel
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class EditSavePortalInvoiceViewModel : BaseViewModel() {
    var mPortalInvoiceDetailModelLiveData = MutableLiveData<PortalInvoiceDetailModel>()
    var savePortalInvoiceLiveData = MutableLiveData<Any>()

    fun portalInvoiceDetail(invoiceId: Int?) {
        request({
            // The id goes into the map even when null, so the key is always sent.
            val params = mapOf("invoice_id" to invoiceId)
            mApi.portalInvoiceDetail(body = params.getJsonRequestBody())
        }, {
            mPortalInvoiceDetailModelLiveData.value = it.data
        }, {
        })
    }

    fun savePortalInvoice(
        invoiceId: Int?,
        coName: String?,
        coAddress: String?,
        taxIdNumber: String?,
        phone: String?,
        email: String?,
        accountWithBank: String?,
        accountWithBankNumber: String?
    ) {
        // co_name, tax_id_number and email are put even when null, while the other fields are put
        // only when they pass dlcIsNotEmpty, so a skipped field is left out of the body.
        val params = HashMap<String, Any?>().apply {
            // An id of 0 is treated like a missing one: the key is omitted and the save counts as
            // an add, while an id of 12 sends invoice_id 12 as an edit.
            if (invoiceId.dlcIsNotEmpty() && invoiceId != 0) {
                put("invoice_id", invoiceId)
            }
            put("co_name", coName)
            if (coAddress.dlcIsNotEmpty()) {
                put("co_address", coAddress)
            }
            put("tax_id_number", taxIdNumber)
            if (phone.dlcIsNotEmpty()) {
                put("phone", phone)
            }
            put("email", email)
            if (accountWithBank.dlcIsNotEmpty()) {
                put("account_with_bank", accountWithBank)
            }
            if (accountWithBankNumber.dlcIsNotEmpty()) {
                put("account_with_bank_number", accountWithBankNumber)
            }
        }
        request({
            mApi.savePortalInvoice(body = params.getJsonRequestBody())
        }, {
            savePortalInvoiceLiveData.value = it.data
            // Uses the same test as the params block, so the toast matches whether invoice_id was
            // sent.
            if (invoiceId.dlcIsNotEmpty() && invoiceId != 0) {
                toast("编辑成功")
            } else {
                toast("添加成功")
            }
        }, {
        })
    }

}
