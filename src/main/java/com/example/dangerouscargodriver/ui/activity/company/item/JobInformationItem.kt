/*
 * Binds the job-information form for a recruitment post: position name, work region, remark with a
 * character counter, and contact phone. Tapping the region opens AddressSelectorDialog, which
 * stores the chosen ids in toCity as "province,city,district" with 0 for missing levels and shows
 * the names joined by spaces. Fields are prefilled from mPortalRecruitDetailModel only when the
 * item is bound with the "update_data" payload, so the caller must set the model before requesting
 * that update.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.FragmentActivity
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.PortalRecruitDetailModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog

/**
 * 招聘-职位信息部分.
 *
 */
class JobInformationItem : DslAdapterItem() {

    /**
     * Read only during an "update_data" bind, and a null model leaves the form untouched.
     */
    var mPortalRecruitDetailModel: PortalRecruitDetailModel? = null

    /// 工作地区
    var toCity: String? = null

    init {
        itemTag = "JobInformationItem"
        itemLayoutId = R.layout.item_job_information
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        // After every edit the counter shows the current length out of 500; for example, 12
        // characters give "12/500".
        itemHolder.et(R.id.et_remark)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    itemHolder.tv(R.id.tv_length)?.let { it.text = "${s?.length ?: 0}/500" }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }

        // The context is cast to FragmentActivity because the dialog is shown from an activity.
        itemHolder.tv(R.id.tv_address)?.setOnClickListener {
            (itemHolder.context as FragmentActivity).apply {
                AddressSelectorDialog.show(
                    this,
                    { errorMessage ->
                        //这里错误回调
                    },
                    { provinceBean, cityBean, districtBean ->

                        if (districtBean != null) {
                            // The id string is built from the deepest level chosen; for example,
                            // ids 1, 2, 3 give "1,2,3", and a province alone gives "1,0,0". If all
                            // three beans are null, toCity keeps its previous value.
                            toCity = "${provinceBean?.id},${cityBean?.id},${districtBean.id}"
                        } else {
                            if (cityBean != null) {
                                toCity = "${provinceBean?.id},${cityBean.id},0"
                            } else {
                                if (provinceBean != null) {
                                    toCity = "${provinceBean.id},0,0"
                                }
                            }
                        }

                        // Non-empty names are joined with single spaces, skipping empty levels;
                        // for example, province "A", an empty city and district "C" give "A C".
                        val address = StringBuilder()
                        if (provinceBean?.name.dlcIsNotEmpty()) {
                            address.append(provinceBean?.name)
                        }
                        if (cityBean?.name.dlcIsNotEmpty()) {
                            if (address.dlcIsNotEmpty()) {
                                address.append(" ")
                            }
                            address.append(cityBean?.name)
                        }
                        if (districtBean?.name.dlcIsNotEmpty()) {
                            if (address.dlcIsNotEmpty()) {
                                address.append(" ")
                            }
                            address.append(districtBean?.name)
                        }
                        itemHolder.tv(R.id.tv_address)?.text = address.toString()
                    }
                )
            }

        }

        // Prefilling happens only for this payload, so ordinary rebinds do not overwrite what the
        // user has typed.
        if (payloads.containsPayload("update_data")) {

            mPortalRecruitDetailModel?.let {

                // 职位名称
                if (it.position_name.dlcIsNotEmpty()) {
                    // All prefilling is nested under a non-empty position_name, so an empty name
                    // leaves the region, remark and phone unfilled as well.
                    itemHolder.et(R.id.et_position)?.setText(it.position_name)
                    // 地区
                    toCity = it.city_id
                    // toCity takes the model's city_id string as is, and the label shows
                    // city_name.
                    itemHolder.tv(R.id.tv_address)?.text = it.city_name
                    // 备注信息
                    if (it.description.dlcIsNotEmpty()) {
                        // Setting the remark text fires the watcher, so the counter updates to
                        // match.
                        itemHolder.et(R.id.et_remark)?.setText(it.description)
                    }
                    // 备注电话
                    itemHolder.et(R.id.et_phone)?.setText(it.contact_phone)
                }

            }

        }
    }
}
