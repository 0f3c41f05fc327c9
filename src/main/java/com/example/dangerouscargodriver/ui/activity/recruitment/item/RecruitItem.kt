/*
 * Binds one recruitment-form row in a DSL adapter list. It prefills the company name for certain
 * roles and wires a single-choice job picker, a province/city/county address picker and a
 * headcount stepper. It also reacts to payloads that load an existing posting or hide the company
 * field. Picker callbacks store the chosen job in jobSgClass and the region ids in area_id, while
 * everything else lives only in the views. editRecruitModel and recruitPosition must be assigned
 * before the matching payload or tap, since each path does nothing while they are null.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment.item

import android.content.Context
import android.text.InputFilter
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.dlc.dlctreeselector.DialogStyle
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.edit.InputFilterMinMax
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog

/**
 * fm is the FragmentManager that both the job dialog and the address dialog are shown with.
 */
class RecruitItem(var fm: FragmentManager) : DslAdapterItem() {


    /**
     * Comma-separated province, city and county ids, set by the address picker or the edit payload
     * and null until either runs; picking province 11 and city 1101 gives "11,1101,0".
     */
    var area_id: String? = null

    /**
     * Posting copied into the views when an "update_edit" payload arrives; that payload does
     * nothing while this is null.
     */
    var editRecruitModel: RecruitModel? = null
    /**
     * Options for the job dialog; a tap on the job field is ignored unless dlcIsNotEmpty accepts
     * this list.
     */
    var recruitPosition: ArrayList<SgClass>? = null

    init {
        itemLayoutId = R.layout.item_recruit_form
        itemTag = "RecruitItem"
    }

    /**
     * Current job choice, either taken from the dialog or rebuilt from editRecruitModel with only
     * class_name and class_id filled.
     */
    var jobSgClass: SgClass? = null

    override fun onItemBind(
            itemHolder: DslViewHolder,
            itemPosition: Int,
            adapterItem: DslAdapterItem,
            payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        // Roles whose company name is prefilled, compared as strings against roleId.
        val roleIds = arrayOf("31", "32", "138", "40", "42")

        // This runs on every bind, so each rebind rewrites et_co_name whenever the user's role
        // matches.
        if (roleIds.contains(appViewModel.mUserInfo.value?.roleInfo?.roleId)) {
            itemHolder.et(R.id.et_co_name)?.setText(appViewModel.mUserInfo.value?.roleInfo?.company?.companyName)
        }
        //岗位选择
        itemHolder.tv(R.id.tv_job)?.setOnClickListener {

            if (recruitPosition.dlcIsNotEmpty()) {
                recruitPosition?.let {
                    val dialog = SelectDialog<SgClass>()
                    dialog.setData(it)
                    dialog.setDialogStyle(DialogStyle.BOTTOM)
                    // A maximum of one selection is why the callback reads only index 0 of the
                    // returned list.
                    dialog.setMaximum(1)
                    dialog.setTreeArray(false)
                    dialog.setGetTitle { mTvTitle -> mTvTitle?.text = "招聘岗位" }
                    dialog.setBackchickList { list ->
                        itemHolder.tv(R.id.tv_job)?.text = list!![0].class_name
                        jobSgClass = list!![0]
                        // Choosing the option whose name equals this literal shows et_job for a
                        // typed job name; any other choice hides it.
                        if (list!![0].class_name == "其他") {
                            itemHolder.et(R.id.et_job)?.visible()
                        } else {
                            itemHolder.et(R.id.et_job)?.gone()
                        }

                    }
                    dialog.show(fm, "Job")
                }
            }
        }

        //地址选择
        itemHolder.tv(R.id.tv_address)?.setOnClickListener {


            // The callback passes nullable levels, and the deepest non-null one decides both the
            // label and the id string.
            AddressSelectorDialog.show(fm as androidx.fragment.app.FragmentManager,
                    onCancel = {},
                    onSelect = { province, city, county ->
                        if (county != null) {
                            area_id = "${province?.id},${city?.id},${county.id}"
                            itemHolder.tv(R.id.tv_address)?.text = "${province?.name} ${city?.name} ${county.name}"
                        } else if (city != null) {
                            // A city pick without a county pads the county slot with 0, e.g.
                            // province 11 and city 1101 give "11,1101,0".
                            area_id = "${province?.id},${city.id},0"
                            itemHolder.tv(R.id.tv_address)?.text = "${province?.name} ${city.name}"
                        } else if (province != null) {
                            area_id = "${province.id},0,0"
                            itemHolder.tv(R.id.tv_address)?.text = province.name
                        }

                    }
            )

        }

        itemHolder.et(R.id.et_number)?.apply {
            // InputFilterMinMax is given the bounds 1 and Int.MAX_VALUE for the headcount text.
            filters = arrayOf<InputFilter>(InputFilterMinMax(1, Int.MAX_VALUE))
            // Hides the keyboard when the field loses focus; the stepper buttons call clearFocus
            // first, which triggers this.
            setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    val imm = itemHolder.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(this.windowToken, 0)
                }

            }
        }


        itemHolder.tv(R.id.tv_subtract)?.setOnClickListener {
            itemHolder.et(R.id.et_number)?.clearFocus()
            // The count changes only if the text parses into this range, so blank or non-numeric
            // text is left alone; "5" becomes "4".
            val range = 1..Int.MAX_VALUE
            itemHolder.et(R.id.et_number)?.text.toString().toIntOrNull()
                    ?.takeIf { it in range }?.let {
                        itemHolder.et(R.id.et_number)?.setText((itemHolder.et(R.id.et_number)?.text.toString().toIntOrNull()!! - 1).toString())
                    }
        }
        itemHolder.tv(R.id.tv_add)?.setOnClickListener {

            itemHolder.et(R.id.et_number)?.clearFocus()
            // Same guard as the subtract button; "5" becomes "6".
            val range = 1..Int.MAX_VALUE
            itemHolder.et(R.id.et_number)?.text.toString().toIntOrNull()
                    ?.takeIf { it in range }?.let {
                        itemHolder.et(R.id.et_number)?.setText((itemHolder.et(R.id.et_number)?.text.toString().toIntOrNull()!! + 1).toString())
                    }
        }

        //编辑 更新数据
        if (payloads.containsPayload("update_edit")) {

            editRecruitModel?.let { recruitModel ->

                itemHolder.et(R.id.et_co_name)?.setText(recruitModel.co_name)

                // Builds a SgClass from the posting's job fields, so jobSgClass holds the job
                // without opening the dialog.
                var sgClass = SgClass()
                sgClass.class_name = recruitModel.job_name
                sgClass.class_id = recruitModel.job_id

                jobSgClass = sgClass

                // A job with class_id 118 is shown like the typed-name option: the stored job_name
                // goes into et_job and tv_job shows the literal label.
                if (jobSgClass?.class_id == 118){
                    itemHolder.et(R.id.et_job)?.apply {
                        visible()
                        setText(jobSgClass?.class_name?:"")
                    }
                    itemHolder.tv(R.id.tv_job)?.apply {
                        text = "其他"
                    }

                }else{
                    itemHolder.tv(R.id.tv_job)?.apply {
                        text = jobSgClass?.class_name?:""
                    }
                    itemHolder.et(R.id.et_job)?.apply {
                        gone()
                    }
                }

                // The count is written only when dlcIsNotEmpty accepts recruit_count.
                if (recruitModel.recruit_count.dlcIsNotEmpty()) {

                    itemHolder.tv(R.id.et_number)?.apply {
                        text = recruitModel.recruit_count.toString()
                    }

                }

                // Unlike the picker, absent levels are dropped rather than written as 0, so
                // province 11 and city 1101 give "11,1101". If all three ids are absent, area_id
                // keeps its previous value.
                val tempList = mutableListOf<Int>()
                if (recruitModel.province_id.dlcIsNotEmpty()) {
                    tempList.add(recruitModel.province_id!!)
                }
                if (recruitModel.city_id.dlcIsNotEmpty()) {
                    tempList.add(recruitModel.city_id!!)
                }
                if (recruitModel.town_id.dlcIsNotEmpty()) {
                    tempList.add(recruitModel.town_id!!)
                }
                if (tempList.size > 0) {
                    area_id = tempList.joinToString(",")
                }

                itemHolder.tv(R.id.tv_address)?.apply {

                    // Missing names become empty strings, so a posting with only a province shows
                    // its name followed by two spaces.
                    text = arrayOf(recruitModel.province_name ?: "",
                            recruitModel.city_name ?: "",
                            recruitModel.town_name ?: "").joinToString(" ")
                }

                itemHolder.et(R.id.et_contact)?.apply {
                    setText(recruitModel.contact)
                }
                itemHolder.et(R.id.et_phone)?.apply {
                    setText(recruitModel.phone)
                }




                itemHolder.et(R.id.et_require)?.apply {
                    setText(recruitModel.overview)
                }

            }
        }


        // Hides both the company title and its field; nothing in this bind makes them visible
        // again.
        if (payloads.containsPayload("co_name_gone")) {

            logd("????????")

            itemHolder.et(R.id.et_co_name)?.gone()
            itemHolder.tv(R.id.tv_title_co_name)?.gone()

        }

    }
}
