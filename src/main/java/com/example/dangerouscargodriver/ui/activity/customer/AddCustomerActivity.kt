/*
 * Collects a customer's company name, credit code, contact, phone, region and street address, plus
 * one route and one contract, and saves them through AddCustomerViewModel. When the intent carries
 * a "ClientDetailMode" extra, the form is prefilled and the save passes that record's client_id,
 * so the same screen edits instead of adding. The region comes either from AddressSelectorDialog
 * or from a location picked in WeiXinLocationActivity, whose coordinates the view model resolves
 * and returns through mAreaBean. Both paths write the view model's addressIds as comma-joined
 * province, city and town ids, which hit() requires before saving. A successful save closes the
 * screen and posts a refresh event.
 */
package com.example.dangerouscargodriver.ui.activity.customer

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.AreaBean
import com.example.dangerouscargodriver.bean.ClientDetailMode
import com.example.dangerouscargodriver.bean.ClientRoutesModel
import com.example.dangerouscargodriver.bean.ContractModel
import com.example.dangerouscargodriver.bean.ShippersModel
import com.example.dangerouscargodriver.bean.address.ProvinceModel
import com.example.dangerouscargodriver.databinding.ActivityAddCustomerBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.companyNameVerification
import com.example.dangerouscargodriver.ext.unifiedSocialCreditIdentifier
import com.example.dangerouscargodriver.ext.nameVerification
import com.example.dangerouscargodriver.ext.phoneVerification
import com.example.dangerouscargodriver.getEventViewModel
import com.example.dangerouscargodriver.ui.activity.control.WeiXinLocationActivity
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog
import com.example.dangerouscargodriver.viewmodel.AddCustomerViewModel

/**
 * 添加客户
 * */
class AddCustomerActivity : BaseAmazingActivity<ActivityAddCustomerBinding, AddCustomerViewModel>( ActivityAddCustomerBinding::inflate) {
    /**
     * Non-null only in edit mode; it picks the title and success toast and supplies the client_id
     * passed to saveClient.
     */
    var mClientDetailMode: ClientDetailMode? = null

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "添加客户"
        vb.title.ibBack.setOnClickListener { finish() }
        // Cast to a nullable type, so a missing extra gives null and the screen stays in add mode.
        mClientDetailMode = intent.getSerializableExtra("ClientDetailMode") as ClientDetailMode?
        if (mClientDetailMode != null) {
            vb.title.headTitle.text = "编辑客户"
            vb.etCompanyName.setText(mClientDetailMode!!.company_name)
            vb.etUnifiedSocialCreditIdentifier.setText(mClientDetailMode!!.unified_social_credit_code)
            vb.etContact.setText(mClientDetailMode!!.contact)
            vb.etContactPhone.setText(mClientDetailMode!!.phone)
            vb.tvDetailedAddress.text =
                mClientDetailMode!!.province_name + " " + mClientDetailMode!!.city_name + " " + mClientDetailMode!!.town_name
            // Same format as the other region paths: ids 1, 2 and 3 give "1,2,3".
            mViewModel.addressIds = mClientDetailMode!!.province_id + "," + mClientDetailMode!!.city_id + "," + mClientDetailMode!!.town_id
            vb.etAddress.setText(mClientDetailMode!!.address)
            // Only the first route and first contract are edited here. An empty or null list
            // leaves the value null.
            mViewModel.route = mClientDetailMode!!.routes?.firstOrNull()
            // The route label is set only when both city names are non-empty; otherwise the field
            // keeps its layout default.
            if (dlcIsNotEmpty(mViewModel.route?.from_city_name) && dlcIsNotEmpty(mViewModel.route?.to_city_name)) vb.tvRoute.text =
                mViewModel.route?.from_city_name + "-" + mViewModel.route?.to_city_name
            mViewModel.contract = mClientDetailMode!!.contract?.firstOrNull()
            vb.tvContract.text = mViewModel.contract?.contract_name
            vb.etUnifiedSocialCreditIdentifier.setText(mClientDetailMode!!.unified_social_credit_code)
        }
    }


    override fun createObserver() {
        // Fires after getAreaByCoordinate runs from onActivityResult, and replaces any region
        // chosen earlier in the dialog, keeping addressIds and the label in step.
        mViewModel.mAreaBean.observe(this) { areaBean: AreaBean ->
            mViewModel.addressIds = areaBean.province_id + "," + areaBean.city_id + "," + areaBean.town_id
            vb.tvDetailedAddress.text =
                areaBean.province_name + " " + areaBean.city_name + " " + areaBean.town_name
        }

        // Only a true result reacts; on false the form stays open with its input.
        mViewModel.saveClientLiveData.observe(this) { isSuccess: Boolean ->
            if (isSuccess) {
                if (mClientDetailMode != null) {
                    toast("修改客户成功")
                } else {
                    toast("添加客户成功")
                }
                finish()
                // Runs after finish(), which only schedules the close, so the refresh event is
                // still posted.
                getEventViewModel().refreshData.value = "CustomerDetailsActivity"
            }
        }
    }

    override fun initListener() {
        // Routes clicks on these five views to onClick, which dispatches on the view id.
        setOnClick(
            vb.tvDetailedAddress,
            vb.ivAddress,
            vb.tvRoute,
            vb.tvContract,
            vb.tvSave
        )
    }

    override fun initData() {}
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_detailed_address -> {
                // The selection callback writes ids and names in the same order and separators as
                // the mAreaBean observer.
                AddressSelectorDialog.show(
                    this@AddCustomerActivity,
                    { true },
                    { province: ProvinceModel?, city: ProvinceModel?, zone: ProvinceModel? ->
                        mViewModel.addressIds = province?.id + "," + city?.id + "," + zone?.id
                        vb.tvDetailedAddress.text = province?.name + " " + city?.name + " " + zone?.name
                    },
                    null,
                    true
                )
            }
            R.id.iv_address -> {
                val intent = Intent(this, WeiXinLocationActivity::class.java)
                intent.putExtra("type", "2")
                // Request code 10 must match the check in onActivityResult.
                startActivityForResult(intent, 10)
            }
            R.id.tv_route -> {
                // The callback's first two arguments are ignored; only the route is kept.
                SelectCustomerActivity().openSelectCustomerActivity(
                    this@AddCustomerActivity,
                    SELECTCUSTOMER.ROUTE.status
                ) { _: ShippersModel?, _: ContractModel?, route: ClientRoutesModel? ->
                    mViewModel.route = route
                    if (route != null) {
                        vb.tvRoute.text = "${route.from_city_name}-${route.to_city_name}"
                    } else {
                        // A null route clears both the label and the stored route.
                        vb.tvRoute.text = null
                    }
                }
            }
            R.id.tv_contract -> {
                SelectCustomerActivity().openSelectCustomerActivity(
                    this@AddCustomerActivity,
                    SELECTCUSTOMER.CONTRACT.status
                ) { _: ShippersModel?, clientContractModel: ContractModel?, _: ClientRoutesModel? ->
                    mViewModel.contract = clientContractModel
                    // A null contract clears the label along with the stored contract.
                    vb.tvContract.text = clientContractModel?.contract_name
                }
            }
            R.id.tv_save -> {
                hit()
            }
            else -> {
            }
        }
    }

    /**
     * The checks run in order and stop at the first failure. The four verification helpers return
     * false to block saving, while the region and street-address checks show their own toasts
     * here.
     */
    fun hit() {
        if (!companyNameVerification(vb.etCompanyName.text)) {
            return
        } else if (!unifiedSocialCreditIdentifier(vb.etUnifiedSocialCreditIdentifier.text)) {
            return
        } else if (!nameVerification(vb.etContact.text)) {
            return
        } else if (!phoneVerification(vb.etContactPhone.text)) {
            return
        } else if (dlcIsEmpty(mViewModel.addressIds)) {
            toast("请选择省市区")
            return
        } else if (DlcTextUtils().isEmpty(vb.etAddress.text)) {
            toast("请输入详细地址")
            return
        }
        // client_id is null in add mode, which is how the save distinguishes adding from editing.
        mViewModel.saveClient(
            vb.etCompanyName.text.toString(),
            vb.etUnifiedSocialCreditIdentifier.text.toString(),
            vb.etContact.text.toString(),
            vb.etContactPhone.text.toString(),
            vb.etAddress.text.toString(),
            mClientDetailMode?.client_id
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any result with non-null data for this request is
        // processed.
        if (requestCode == 10) {
            if (data != null) {
                try {
                    // The picked place name replaces the street address only when the extra is
                    // present.
                    if (data.getStringExtra("name") != null) {
                        val name = data.getStringExtra("name")
                        vb.etAddress.setText(name)
                    }
                    // Missing coordinates default to 1.0 each, so a result without them still
                    // triggers a lookup with those values.
                    val longitude = data.getDoubleExtra("longitude", 1.0)
                    val latitude = data.getDoubleExtra("latitude", 1.0)
                    mViewModel.getAreaByCoordinate(longitude, latitude)
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
