/*
 * Gives an invoice item a callback that loads portal invoice details through the view model. It
 * does this only while billingInformation is 0, and any other value makes it do nothing.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary

import com.example.dangerouscargodriver.ui.activity.resource.ordinary.item.ItemInvoice

internal class InvoiceItemBinder(private val fragment: PublishResourceStepOneNewFragment) : (ItemInvoice) -> Unit {
    override fun invoke(item: ItemInvoice) {
        item.invoiceWantTwoBank = {
            if (fragment.mViewModel.billingInformation == 0) {
                fragment.mViewModel.portalInvoiceDetail()
            }
        }
    }
}
