/*
 * A list item for the chemical/hazardous-waste entry form that binds the type, name, legal-person
 * and address views. The owning page supplies click actions through the three setters, and a name
 * TextWatcher and editIsOk through the public fields. Plain fields such as companyClass and
 * addressContent are redrawn on every bind. Editable text is rewritten only when the adapter
 * updates the item with a matching payload, so ordinary rebinds do not overwrite what the user
 * typed.
 */
package com.example.dangerouscargodriver.ui.activity.platform.chemical

import android.text.Editable
import android.text.TextWatcher
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanyDetailsModel
import com.example.dangerouscargodriver.bean.CompanySettledBean
import com.example.dangerouscargodriver.bean.SgClass

/**
 * 化工/危废企业入驻的基础信息：企业类型、企业名称、法人、所在地区（选择或定位）与详细地址。
 * 各个点击交给页面；名称输入交给 mTextWatcher；回显入驻记录后再改名称时调用 editIsOk。
 */
class ChemicalFromItem : DslAdapterItem() {
    var companyClass: SgClass? = null
    var addressContent: String? = null
    var etDetailedAddressContent: String? = null
    var mCompanySettledBean: CompanySettledBean? = null
    var mCompanyDetailsModel: CompanyDetailsModel? = null
    var mTextWatcher: TextWatcher? = null
    var editIsOk: (() -> Unit)? = null

    private var tvCompanyType: (() -> Unit)? = null
    private var ivPositioning: (() -> Unit)? = null
    private var tvAddress: (() -> Unit)? = null

    init {
        itemTag = "ChemicalFromItem"
        itemLayoutId = R.layout.item_chemical_from
    }

    fun setTvCompanyType(action: () -> Unit) {
        tvCompanyType = action
    }

    fun setIvPositioningChick(action: () -> Unit) {
        ivPositioning = action
    }

    fun setTvAddressChick(action: () -> Unit) {
        tvAddress = action
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // Listeners are set again on each bind and call whatever action is stored at click time,
        // so a setter called after binding still takes effect.
        itemHolder.tv(R.id.tv_company_type)?.setOnClickListener { tvCompanyType?.invoke() }
        itemHolder.img(R.id.iv_positioning)?.setOnClickListener { ivPositioning?.invoke() }
        itemHolder.tv(R.id.tv_address)?.setOnClickListener { tvAddress?.invoke() }
        itemHolder.et(R.id.et_company_name)?.let { et ->
            if (et.tag == null) {
                et.tag = "watched"
                mTextWatcher?.let { et.addTextChangedListener(it) }
                et.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        // Requiring focus separates user typing from programmatic setText calls
                        // made while the field is unfocused.
                        if (et.hasFocus()) editIsOk?.invoke()
                    }
                })
            }
        }
        itemHolder.tv(R.id.tv_company_type)?.text = companyClass?.class_name
        // The stored value is comma-separated; for example, "A,B,C" displays as "A B C".
        itemHolder.tv(R.id.tv_address)?.text = addressContent?.replace(",", " ")
        // Example: updating with "update_et_detailed_address" copies etDetailedAddressContent into
        // the field, while a plain bind with no payloads leaves the typed text alone.
        if (payloads.containsPayload("update_et_detailed_address")) {
            itemHolder.et(R.id.et_detailed_address)?.setText(etDetailedAddressContent)
        }
        if (payloads.containsPayload("update_CompanySettledBean")) {
            mCompanySettledBean?.let {
                itemHolder.et(R.id.et_company_name)?.setText(it.companyName)
                itemHolder.et(R.id.et_legal_person)?.setText(it.legalPerson)
                itemHolder.et(R.id.et_detailed_address)?.setText(it.address)
            }
        }
        // Runs after the addressContent line, so when both apply, the district names from the
        // details model win. Null entries print as empty names between spaces.
        if (payloads.containsPayload("update_CompanyDetailsModel")) {
            //平台上已有的企业：带出它的地区
            mCompanyDetailsModel?.district?.let { list ->
                itemHolder.tv(R.id.tv_address)?.text = list.joinToString(" ") { it?.name ?: "" }
            }
        }
    }
}
