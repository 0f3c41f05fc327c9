/*
 * Binds the invoice choice row. invoiceWant decides which radio is checked and whether the company
 * name and tax number block is shown, and taps update both directly. The owner fills
 * invoice_co_name and duty_paragraph, then rebinds with "update_invoice_init" to push them into
 * the inputs.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary.item

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ext.visibleOrGone

/**
 * 发布货源：是否开票（1 开票，2 不开票），开票时填开票单位和税号
 */
class ItemInvoice : DslAdapterItem() {

    init {
        itemLayoutId = R.layout.item_invoice
    }

    /**
     * Starts at 2, no invoice. Only a tap on the yes button sets it to 1.
     */
    var invoiceWant: Int = 2
    var invoice_co_name: String? = null
    var duty_paragraph: String? = null

    //选了开票：取本企业的开票信息（InvoiceItemBinder）
    var invoiceWantTwoBank: (() -> Unit)? = null

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.view(R.id.ll_invoice)?.visibleOrGone(invoiceWant == 1)
        itemHolder.v<android.widget.RadioGroup>(R.id.rg_invoice)?.check(if (invoiceWant == 1) R.id.rb_invoice_yes else R.id.rb_invoice_no)
        itemHolder.view(R.id.rb_invoice_yes)?.setOnClickListener {
            invoiceWant = 1
            itemHolder.view(R.id.ll_invoice)?.visibleOrGone(true)
            // Invoked on every tap of yes, even when yes is already selected.
            invoiceWantTwoBank?.invoke()
        }
        itemHolder.view(R.id.rb_invoice_no)?.setOnClickListener {
            invoiceWant = 2
            // Only hides the block; the typed company name and tax number stay in the inputs.
            itemHolder.view(R.id.ll_invoice)?.visibleOrGone(false)
        }
        // The inputs are written only on this payload, so ordinary rebinds keep what the user
        // typed.
        if (payloads.containsPayload("update_invoice_init")) {
            itemHolder.et(R.id.et_company_name)?.setText(invoice_co_name)
            itemHolder.et(R.id.et_duty_number)?.setText(duty_paragraph)
        }
    }
}
