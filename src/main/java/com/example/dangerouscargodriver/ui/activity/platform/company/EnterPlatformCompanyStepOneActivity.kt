/*
 * Collects step one of a transport or storage company entry and hands it to step two as a
 * CompanySettledONEBean. Company types come from the view model, filtered to 8 and 9, and one is
 * pre-checked from the company_type extra. The name field searches matching companies as the user
 * types, and the district is picked in a dialog and kept as comma-joined ids. pictures holds image
 * URLs that step two returns through the static RemoteAPICmd.COMPANYSETTLEDONE, which onResume
 * takes and clears. The status check on every resume closes the page once an application is under
 * review or approved.
 */
package com.example.dangerouscargodriver.ui.activity.platform.company

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.adapter.AutoCompleteTextViewAdapter
import com.example.dangerouscargodriver.bean.CompanyContactModel
import com.example.dangerouscargodriver.bean.CompanySettledONEBean
import com.example.dangerouscargodriver.databinding.ActivityEnterPlatformCompanyStepOneBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.param.RemoteAPICmd
import com.example.dangerouscargodriver.utils.isPhoneRegex
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog
import com.example.dangerouscargodriver.viewmodel.EnterPlatformViewModel

/**
 * 运输/储运企业入驻的第一步：企业类型（8 危险货物运输、9 危险货物储运）、名称（联想平台上的企业）、法人、联系人、
 * 所在地区与详细地址、经营范围（储运另填仓储范围）、简介；下一步带 companySettledONEBean 到第二步上传证件。
 * 第二步点上一步时经 RemoteAPICmd.COMPANYSETTLEDONE 带回已上传的图片；入驻申请已在审核或已通过时关闭本页。
 */
class EnterPlatformCompanyStepOneActivity :
    BaseAmazingActivity<ActivityEnterPlatformCompanyStepOneBinding, EnterPlatformViewModel>(ActivityEnterPlatformCompanyStepOneBinding::inflate) {

    /**
     * Comma-joined ids of the chosen province, city and county; it stays null until the dialog
     * returns, and next() refuses to continue while it is empty.
     */
    private var district: String? = null
    /**
     * Replaced whole from RemoteAPICmd.COMPANYSETTLEDONE; its four image URLs are copied into each
     * new bean so they reach step two again.
     */
    private var pictures = CompanySettledONEBean()
    private val companyAdapter by lazy { AutoCompleteTextViewAdapter(arrayListOf(), this) }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "运输/储运企业入驻"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.etCompanyName.setAdapter(companyAdapter)
        vb.etCompanyName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Skips text set by choosing a suggestion, so picking a company does not start
                // another search.
                if (vb.etCompanyName.isPerformingCompletion) return
                // Searches from two characters upward; one character sends nothing. The length
                // check counts untrimmed text, so " a" with a leading space passes and searches
                // for "a".
                if ((s?.length ?: 0) >= 2) mViewModel.selectCompany(s.toString().trim())
            }
        })
        vb.rgType.setOnCheckedChangeListener { group, id ->
            vb.llStorage.visibleOrGone(group.findViewById<RadioButton>(id)?.tag == 9)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reading and then nulling the static value applies returned pictures once, on the first
        // resume after step two sets them.
        RemoteAPICmd.COMPANYSETTLEDONE?.let {
            pictures = it
            RemoteAPICmd.COMPANYSETTLEDONE = null
        }
        // Status is rechecked on every resume, not only at start, so an application made while
        // away is noticed when the user comes back.
        mViewModel.settledStatus()
    }

    override fun initData() {
        mViewModel.companyClass()
    }

    override fun initListener() {
        setOnClick(vb.tvDistrict, vb.tvNext)
    }

    override fun createObserver() {
        mViewModel.companyClassLiveData.observe(this) { list ->
            vb.rgType.removeAllViews()
            list.filter { it.class_id == 8 || it.class_id == 9 }.forEach {
                vb.rgType.addView(RadioButton(this).apply {
                    id = View.generateViewId()
                    tag = it.class_id
                    text = it.class_name
                }, RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT))
            }
            // Matches by Int tag, so an extra of "9" checks the button tagged 9, while a missing
            // or non-numeric extra leaves none checked. Checking a button fires the group listener
            // above, which updates the storage block.
            intent.getStringExtra("company_type")?.toIntOrNull()?.let { type ->
                (0 until vb.rgType.childCount).map { vb.rgType.getChildAt(it) as RadioButton }
                    .firstOrNull { it.tag == type }?.isChecked = true
            }
        }
        mViewModel.selectCompanyLiveData.observe(this) {
            // Replaces the adapter's list with the latest search results and redraws the
            // suggestions.
            companyAdapter.mList = it
            companyAdapter.notifyDataSetChanged()
        }
        //已提交（审核中）或已入驻
        mViewModel.settledStatusLiveData.observe(this) {
            val status = (it["audit_status"] as? Number)?.toInt() ?: 0
            if (status == 1 || status == 2) finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            vb.tvDistrict.id -> AddressSelectorDialog.show(supportFragmentManager, {}, { province, city, county ->
                district = listOfNotNull(province?.id, city?.id, county?.id).joinToString(",")
                vb.tvDistrict.text = listOfNotNull(province?.name, city?.name, county?.name).joinToString(" ")
            })
            vb.tvNext.id -> next()
        }
    }

    private fun next() {
        val type = vb.rgType.findViewById<RadioButton>(vb.rgType.checkedRadioButtonId)?.tag as? Int
        // Local helper that reads trimmed text from any TextView.
        fun text(v: android.widget.TextView) = v.text.toString().trim()
        val bean = CompanySettledONEBean().apply {
            company_type = type?.toString()
            company_name = text(vb.etCompanyName)
            legal_person = text(vb.etLegalPerson)
            // A single contact is built from the two fields and marked default with is_default =
            // 1.
            contact_list = arrayListOf(CompanyContactModel().apply {
                name = text(vb.etContact)
                phone = text(vb.etContactPhone)
                is_default = 1
            })
            district = this@EnterPlatformCompanyStepOneActivity.district
            address = text(vb.etAddress)
            business_scope = text(vb.etBusinessScope)
            // Storage scope is read even for type 8, whose block is hidden.
            storage_scope = text(vb.etStorageScope)
            company_desc = text(vb.etDesc)
            business_license = pictures.business_license
            road_transport_permit = pictures.road_transport_permit
            business_license_danger = pictures.business_license_danger
            logo = pictures.logo
        }
        when {
            type == null -> "请选择企业类型".toast()
            bean.company_name.isNullOrEmpty() -> "请输入企业名称".toast()
            bean.legal_person.isNullOrEmpty() -> "请输入法人姓名".toast()
            text(vb.etContact).isEmpty() -> "请输入联系人".toast()
            !text(vb.etContactPhone).isPhoneRegex() -> "请输入正确的联系电话".toast()
            // Tests the activity field rather than bean.district, but both hold the same value at
            // this point.
            district.isNullOrEmpty() -> "请选择企业所在地".toast()
            bean.address.isNullOrEmpty() -> "请输入详细地址".toast()
            else -> startActivity(Intent(this, EnterPlatformCompanyStepTwoActivity::class.java).putExtra("companySettledONEBean", bean))
        }
    }
}
