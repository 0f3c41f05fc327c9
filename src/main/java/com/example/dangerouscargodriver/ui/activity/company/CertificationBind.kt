/*
 * Binds the company-qualifications row. It gives the root 15dp padding on every side and a white
 * background, hides the content list, tags and edit views, and sets the title and icon. A
 * certification badge shows only when the company has certificates.
 */
package com.example.dangerouscargodriver.ui.activity.company

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanyPortalInfo
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class CertificationBind(private val info: CompanyPortalInfo) : (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(
        itemHolder: DslViewHolder,
        position: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        itemHolder.view(R.id.cl_main)?.apply {
            setPadding(
                SizeUtils.dp2px(15f),
                SizeUtils.dp2px(15f),
                SizeUtils.dp2px(15f),
                SizeUtils.dp2px(15f)
            )
            setBackgroundResource(R.color.white)
        }
        // This row does not use these views, so each bind hides them.
        itemHolder.rv(R.id.rv_content)?.gone()
        itemHolder.view(R.id.ll_tags)?.gone()
        itemHolder.tv(R.id.tv_title)?.text = "企业资质"
        itemHolder.img(R.id.iv_icon)?.setImageResource(R.mipmap.ic_aptitude)
        itemHolder.tv(R.id.tv_edit)?.gone()
        // The arrow view is reused to hold the certification badge instead of an arrow.
        itemHolder.img(R.id.iv_arrow)?.apply {
            setImageResource(R.mipmap.ic_enterprise_certification)
            // Visibility follows dlcIsNotEmpty on cert_list; when company_info is null, the
            // expression passed in is null.
            visibleOrGone(info.company_info?.cert_list.dlcIsNotEmpty())
        }
    }
}
