/*
 * A form for one loading place (`type` 1, the default) or one discharge place (`type` 2). It
 * builds a single `HistoryLoadBean` from the province/city/area picker and the text fields. After
 * validation, a loading place is posted to `shippersMessageEvent`. A discharge place is posted to
 * `consigneeEvent` as a one-entry map keyed by the `index` extra, so the caller knows which
 * discharge slot it fills. The screen then closes.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.dangerouscargodriver.bean.HistoryLoadBean
import com.example.dangerouscargodriver.databinding.ActivityAddressFormBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.utils.isPhoneRegex
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog

/**
 * 填写装货地（type 1）或卸货地（type 2，交回时以 index 为键）：单位（visible_company）、联系人、电话、省市区、详细地址
 */
class AddressFormActivity : AppCompatActivity() {

    /**
     * One object, filled gradually: the area picker writes the area fields and confirm writes the
     * rest.
     */
    private val place = HistoryLoadBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vb = ActivityAddressFormBinding.inflate(layoutInflater)
        setContentView(vb.root)
        // Any `type` other than 1 is treated as a discharge place.
        val loading = intent.getIntExtra("type", 1) == 1
        vb.title.headTitle.text = if (loading) "装货地信息" else "卸货地信息"
        vb.title.ibBack.setOnClickListener { finish() }
        // The company field is hidden unless the caller asks for it. When hidden, it stays blank
        // and is stored as null.
        vb.etCompany.visibleOrGone(intent.getBooleanExtra("visible_company", false))
        vb.tvArea.setOnClickListener {
            AddressSelectorDialog.show(this, {}, { province, city, area ->
                place.area_id = listOf(province?.id, city?.id, area?.id ?: 0).joinToString(",")
                place.area_name = listOfNotNull(province?.name, city?.name, area?.name).joinToString(" ")
                vb.tvArea.text = place.area_name
            }, null, true)
        }
        vb.tvConfirm.setOnClickListener {
            val phone = vb.etPhone.text.toString().trim()
            // Checks run in order: area chosen, then detail address, then phone format. Only the
            // first failure is shown.
            when {
                place.area_id == null -> toast("请选择省市区")
                vb.etAddress.text.isNullOrBlank() -> toast("请输入详细地址")
                !phone.isPhoneRegex() -> toast("请输入正确的联系电话")
                else -> {
                    // Blank company or contact is stored as null rather than an empty string.
                    place.company = vb.etCompany.text.toString().trim().ifEmpty { null }
                    place.contact = vb.etContact.text.toString().trim().ifEmpty { null }
                    place.phone = phone
                    place.area_info = vb.etAddress.text.toString().trim()
                    if (loading) eventViewModel.shippersMessageEvent.value = place
                    else eventViewModel.consigneeEvent.value = mapOf(intent.getIntExtra("index", 0) to place)
                    finish()
                }
            }
        }
    }
}
