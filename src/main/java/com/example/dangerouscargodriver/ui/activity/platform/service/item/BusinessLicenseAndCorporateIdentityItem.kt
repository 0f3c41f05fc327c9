/*
 * Shows the business licence and enterprise logo images in one adapter row and passes their clicks
 * to listeners set by the owner. While mCompanySettledBean passes dlcIsNotEmpty, each bind copies
 * its logo and businessLicense URLs into mEnterpriseLogoImageUrl and mBusinessLicense and displays
 * them. The owner can also set those fields and rebind with an "update_enterprise_logo" or
 * "update_business_license" payload to refresh one image. The licence payload also calls
 * updateItemDepend, which lets LegalRepresentativeItem take the new licence model through its
 * itemUpdateFrom.
 */
package com.example.dangerouscargodriver.ui.activity.platform.service.item

import android.view.View
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanySettledBean
import com.example.dangerouscargodriver.bean.DiscernBusinessLicenseModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.ImageViewUpLayout

/**
 * 营业执照和企业标识图片item
 */
class BusinessLicenseAndCorporateIdentityItem : DslAdapterItem() {
    init {
        itemLayoutId = R.layout.item_business_license_and_corporate_identity
        itemTag = "BusinessLicenseAndCorporateIdentityItem"
    }

    var ivBusinessLicenseOnClick: View.OnClickListener? = null

    var mCompanySettledBean: CompanySettledBean? = null

    var mEnterpriseLogoImageUrl: String? = null

    var ivEnterpriseLogoOnClick: View.OnClickListener? = null

    /**
     * LegalRepresentativeItem reads this object in its itemUpdateFrom and later fills the
     * representative name from its FR field.
     */
    var mBusinessLicense: DiscernBusinessLicenseModel? = null
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        // The bean is never cleared here, so this runs on every bind. The bean's URLs then replace
        // both fields before the payload branches below read them.
        if (mCompanySettledBean.dlcIsNotEmpty()) {
            mEnterpriseLogoImageUrl = mCompanySettledBean?.logo
            itemHolder.v<ImageViewUpLayout>(R.id.iv_enterprise_logo)
                ?.setImageSrc(mEnterpriseLogoImageUrl)

            mBusinessLicense = DiscernBusinessLicenseModel()
            mBusinessLicense?.imageUrl = mCompanySettledBean?.businessLicense
            itemHolder.v<ImageViewUpLayout>(R.id.iv_business_license)
                ?.setImageSrc(mBusinessLicense?.imageUrl)
        }
        itemHolder.v<ImageViewUpLayout>(R.id.iv_business_license)
            ?.setOnClickListener(ivBusinessLicenseOnClick)
        itemHolder.v<ImageViewUpLayout>(R.id.iv_enterprise_logo)
            ?.setOnClickListener(ivEnterpriseLogoOnClick)
        itemBottomInsert = SizeUtils.dp2px(10f)
        // Limits updateItemDepend to these two item types. Any other item in the list is left
        // alone.
        itemInUpdateList = { checkItem, _ ->
            checkItem is ServiceProviderFromItem ||
                    checkItem is LegalRepresentativeItem
        }
        // Only one branch runs. If both payloads arrive together, only the logo is refreshed.
        if (payloads.containsPayload("update_enterprise_logo")) {
            itemHolder.v<ImageViewUpLayout>(R.id.iv_enterprise_logo)
                ?.setImageSrc(mEnterpriseLogoImageUrl)
        } else if (payloads.containsPayload("update_business_license")) {
            itemHolder.v<ImageViewUpLayout>(R.id.iv_business_license)
                ?.setImageSrc(mBusinessLicense?.imageUrl)
            // Pushes the new licence to dependent items, so a recognised licence can prefill the
            // legal representative name.
            updateItemDepend()
        }
    }
}
