/*
 * Configures the invoice row of the company details list. Its bind callback restyles the layout
 * with a white, 15dp-padded background, hides the nested list and tag strip, and sets the invoice
 * title and icon. It then uses the activity's edit flag to choose between showing the arrow and
 * showing the edit button. The edit button and a tap on the row both pass the portal's invoice id
 * under "invoice_id". The button opens EditSavePortalInvoiceActivity, and the row opens
 * InvoiceDetailsActivity.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.bean.CompanyPortalInfo
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visibleOrGone

internal class InvoiceItemConfig(private val companyActivity: CompanyNewDetailsActivity, private val portalInfo: CompanyPortalInfo) : (DslAdapterItem) -> Unit{

    override fun invoke(invoiceItem: DslAdapterItem) {
        invoiceItem.itemBindOverride = { itemHolder, _, _, _ ->
            itemHolder.view(com.example.dangerouscargodriver.R.id.cl_main)?.apply {
                setPadding(SizeUtils.dp2px(15f), SizeUtils.dp2px(15f), SizeUtils.dp2px(15f), SizeUtils.dp2px(15f))
                setBackgroundResource(com.example.dangerouscargodriver.R.color.white)
            }
            itemHolder.rv(com.example.dangerouscargodriver.R.id.rv_content)?.gone()
            itemHolder.view(com.example.dangerouscargodriver.R.id.ll_tags)?.gone()
            itemHolder.tv(com.example.dangerouscargodriver.R.id.tv_title)?.text = "开票资料"
            itemHolder.img(com.example.dangerouscargodriver.R.id.iv_icon)?.setImageResource(com.example.dangerouscargodriver.R.mipmap.ic_invoice)

            invoiceItem.itemTopInsert = SizeUtils.dp2px(0.5f)

            invoiceItem.itemDecorationColor =
                ContextCompat.getColor(companyActivity, com.example.dangerouscargodriver.R.color.color_F2F2F2)

            // In edit mode the arrow is replaced by the edit button
            itemHolder.img(com.example.dangerouscargodriver.R.id.iv_arrow)?.visibleOrGone(companyActivity.edit == false)

            itemHolder.tv(com.example.dangerouscargodriver.R.id.tv_edit)?.apply {
                visibleOrGone(companyActivity.edit)
                setOnClickListener {
                    companyActivity.startActivity(
                        Intent(companyActivity, EditSavePortalInvoiceActivity::class.java).putExtra(
                            "invoice_id",
                            portalInfo.invoice_detail?.invoice_id
                        )
                    )
                }
            }
        }

        // A tap anywhere on the row opens the invoice details whether or not edit mode is on. Only
        // the edit button leads to the editing screen.
        invoiceItem.itemClick = { _ ->
            companyActivity.startActivity(
                Intent(
                    companyActivity,
                    InvoiceDetailsActivity::class.java
                ).putExtra("invoice_id", portalInfo.invoice_detail?.invoice_id)
            )
        }
    }
}
