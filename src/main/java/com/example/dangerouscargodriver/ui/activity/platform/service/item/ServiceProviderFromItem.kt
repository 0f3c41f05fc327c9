/*
 * A DSL adapter list item for a service provider form with an enterprise name, a detailed address
 * and a region picked in a three-level address dialog. When another item triggers an update,
 * business license data is copied from a BusinessLicenseAndCorporateIdentityItem. On bind, that
 * data or mCompanySettledBean fills the fields once and is then cleared. Text watchers keep the
 * public string fields in step with the edit texts.
 */
package com.example.dangerouscargodriver.ui.activity.platform.service.item

import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.FragmentManager
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanySettledBean
import com.example.dangerouscargodriver.bean.DiscernBusinessLicenseModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog

/**
 * Description:添加服务商数据表单
 */
class ServiceProviderFromItem(val fm: FragmentManager) : DslAdapterItem() {

    var etEnterpriseName: String? = null//服务商名称
    var etDetailedAddress: String? = null//详细地址
    /**
     * Comma-joined ids of the chosen region levels, as set by the dialog or taken from the settled
     * bean's district list.
     */
    var addressId: String? = null

    //营业执照识别数据
    private var mDiscernBusinessLicenseModel: DiscernBusinessLicenseModel? = null

    //公司入驻信息
    var mCompanySettledBean: CompanySettledBean? = null
    /**
     * Receives each non-empty enterprise name, whether typed or filled in by setText during bind.
     */
    var enterpriseNameWatch: ((String) -> Unit)? = null

    init {
        itemTag = "ServiceProviderFromItem"
        itemLayoutId = R.layout.item_service_provider_from

        // Only a BusinessLicenseAndCorporateIdentityItem updates the stored license, but the
        // lambda returns true for any item.
        itemUpdateFrom = { adapterItem ->
            if (adapterItem is BusinessLicenseAndCorporateIdentityItem) {
                mDiscernBusinessLicenseModel = adapterItem.mBusinessLicense
            }
            true
        }
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        // The watchers are attached before the prefill below, so prefilled text also reaches
        // etEnterpriseName, etDetailedAddress and enterpriseNameWatch.
        itemHolder.et(R.id.et_enterprise_name)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Empty text is neither stored nor forwarded.
                if (s.dlcIsNotEmpty()) {
                    etEnterpriseName = if (s.dlcIsNotEmpty()) s.toString() else null
                    enterpriseNameWatch?.invoke(s.toString())
                }

            }

        })
        itemHolder.et(R.id.et_detailed_address)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Empty text is stored as null, so callers check for null rather than an empty
                // string.
                etDetailedAddress = if (s.dlcIsNotEmpty()) s.toString() else null
            }

        })

        //营业执照数据
        if (mDiscernBusinessLicenseModel.dlcIsNotEmpty()) {
            itemHolder.et(R.id.et_enterprise_name)?.setText(mDiscernBusinessLicenseModel?.DWMC)
            itemHolder.et(R.id.et_detailed_address)?.setText(mDiscernBusinessLicenseModel?.DZ)
            // Cleared so the license fills the fields only once and later binds keep the user's
            // edits.
            mDiscernBusinessLicenseModel = null
        }


        itemHolder.tv(R.id.tv_address)?.setOnClickListener {
            AddressSelectorDialog.show(
                fm,
                { },
                { item1, item2, item3 ->
                    addressId = "${item1?.id},${item2?.id},${item3?.id}"
                    itemHolder.tv(R.id.tv_address)
                        ?.setText("${item1?.name} ${item2?.name} ${item3?.name}")
                },
                arrayListOf(false, false, false),
                true
            )
        }

        // This runs after the license block, so its values win when both are present.
        if (mCompanySettledBean.dlcIsNotEmpty()) {
            itemHolder.et(R.id.et_enterprise_name)?.setText(mCompanySettledBean?.companyName)
            itemHolder.et(R.id.et_detailed_address)?.setText(mCompanySettledBean?.address)
            // Same comma format as the dialog; the names are joined with spaces to match the
            // dialog's label.
            addressId = mCompanySettledBean?.district?.map { it.id }?.joinToString(",")
            itemHolder.tv(R.id.tv_address)
                ?.setText(mCompanySettledBean?.district?.map { it.name }?.joinToString(" "))
            mCompanySettledBean = null
        }
        // Adds a 10dp gap below this item.
        itemBottomInsert = SizeUtils.dp2px(10f)

    }
}
