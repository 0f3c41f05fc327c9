/*
 * A form row in a DslAdapter list that collects a job posting. Tapping the job field opens a
 * single-choice bottom dialog over recruitPosition, and tapping the address field opens
 * AddressSelectorDialog. The chosen values are kept in jobSgClass and area_id, and the text fields
 * show them. When the item is bound with the "update_edit" payload, it fills its fields from
 * editRecruitModel. Listeners are reattached on every bind, and fm is used to show both dialogs.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment.item

import androidx.fragment.app.FragmentManager
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.dlc.dlctreeselector.DialogStyle
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog

/**
 * File Description: 求职
 */
class JobWantedItem(var fm: FragmentManager) : DslAdapterItem() {
    init {
        itemTag = "JobWantedItem"
        itemLayoutId = R.layout.item_job_wanted_form
    }

    /**
     * Holds the chosen job, set either by the job dialog callback or by the edit fill below.
     */
    var jobSgClass: SgClass? = null

    /**
     * Options for the job dialog; tapping tv_job does nothing unless this passes dlcIsNotEmpty.
     */
    var recruitPosition: ArrayList<SgClass>? = null

    //选择的区域接口需要
    var area_id: String? = null

    //传入需要编辑的Bean
    var editRecruitModel: RecruitModel? = null
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.tv(R.id.tv_job)?.setOnClickListener {
            if (recruitPosition.dlcIsNotEmpty()) {
                val selectDialog: SelectDialog<SgClass> = SelectDialog()
                selectDialog.setData(recruitPosition)
                selectDialog.setDialogStyle(DialogStyle.BOTTOM)
                // With at most one pick allowed, the callback reads only it[0].
                selectDialog.setMaximum(1)
                selectDialog.setTreeArray(false)
                selectDialog.setGetTitle { value -> value.text = "岗位" }
                selectDialog.setBackchickList {
                    itemHolder.tv(R.id.tv_job)?.text = it[0].class_name
                    jobSgClass = it[0]
                    // Choosing "其他" shows et_job for a free-text job name; any other choice hides
                    // it.
                    if (it[0].class_name == "其他") {
                        itemHolder.et(R.id.et_job)?.visible()
                    } else {
                        itemHolder.et(R.id.et_job)?.gone()
                    }
                }
                selectDialog.show(
                    fm,
                    "Job"
                )
            }
        }

        itemHolder.tv(R.id.tv_address)?.setOnClickListener {
            AddressSelectorDialog.show(fm, {

            }, { p, c, d ->
                if (d != null) {
                    // area_id is "province,city,district" ids with missing lower levels written as
                    // 0, e.g. province 5 and city 7 with no district give "5,7,0".
                    area_id = "${p?.id},${c?.id},${d.id}"
                    itemHolder.tv(R.id.tv_address)?.text = "${p?.name} ${c?.name} ${d.name}"
                } else if (c != null) {
                    area_id = "${p?.id},${c.id},0"
                    itemHolder.tv(R.id.tv_address)?.text = "${p?.name} ${c.name}"
                } else if (p != null) {
                    area_id = "${p.id},0,0"
                    itemHolder.tv(R.id.tv_address)?.text = p.name
                }
            })
        }

        // Fields are filled only when the bind carries the update_edit payload; plain binds leave
        // what the user typed.
        if (payloads.containsPayload("update_edit")) {
            editRecruitModel?.let { recruitModel ->
                itemHolder.et(R.id.et_name)?.setText(recruitModel.contact)
                jobSgClass = SgClass().apply {
                    class_name = recruitModel.job_name
                    class_id = recruitModel.job_id
                }
                // class_id 118 is handled like the "其他" choice: the stored job_name goes into
                // et_job and the label reads "其他".
                if (jobSgClass?.class_id == 118) {
                    itemHolder.et(R.id.et_job)?.visible()
                    itemHolder.et(R.id.et_job)?.setText(jobSgClass?.class_name)
                    itemHolder.tv(R.id.tv_job)?.text = "其他"
                } else {
                    itemHolder.tv(R.id.tv_job)?.text = jobSgClass?.class_name
                    itemHolder.et(R.id.et_job)?.gone()
                }
                if (recruitModel.recruit_count.dlcIsNotEmpty()) {
                    // et_number is reached through the tv accessor and given the count as text.
                    itemHolder.tv(R.id.et_number)?.text = recruitModel.recruit_count.toString()
                }
                // Unlike the dialog path, missing levels are skipped rather than written as 0, so
                // province 5 and city 7 give "5,7"; if no id is present, area_id keeps its
                // previous value.
                val id = ArrayList<Int?>()
                if (recruitModel.province_id.dlcIsNotEmpty()) {
                    id.add(recruitModel.province_id)
                }
                if (recruitModel.city_id.dlcIsNotEmpty()) {
                    id.add(recruitModel.city_id)
                }
                if (recruitModel.town_id.dlcIsNotEmpty()) {
                    id.add(recruitModel.town_id)
                }
                if (id.size > 0)
                    area_id = id.joinToString(",")
                // Null names become empty strings, so the joined label can end with extra spaces.
                itemHolder.tv(R.id.tv_address)?.text = listOf(
                    recruitModel.province_name ?: "",
                    recruitModel.city_name ?: "",
                    recruitModel.town_name ?: ""
                ).joinToString(" ")
                itemHolder.et(R.id.et_phone)?.setText(recruitModel.phone)
                itemHolder.et(R.id.et_certificate)?.setText(recruitModel.have_cert)
                itemHolder.et(R.id.et_require)?.setText(recruitModel.overview)
            }
        }
    }
}
