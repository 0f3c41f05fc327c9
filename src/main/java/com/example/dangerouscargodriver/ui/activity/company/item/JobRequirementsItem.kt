/*
 * Collects a job posting's requirements inside a DslAdapter list: a working-years choice, up to
 * three certificates, and a minimum and maximum age. Each bind wires click listeners that lazily
 * build one bottom SelectDialog per field and show it through the host activity's fragment
 * manager. The dialog callbacks store the choice in the item's public fields and write its text
 * into the last clicked holder. Text watchers keep the age fields in step with the edit boxes, and
 * a bind carrying the "update_data" payload pushes the stored values back into the views.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import android.text.Editable
import android.text.TextWatcher

import androidx.fragment.app.FragmentActivity

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.dlc.dlctreeselector.DialogStyle
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 作业要求条目
 */
class JobRequirementsItem(
    var recruitWorkYears: ArrayList<SgClass>?,
    var recruitCert: ArrayList<SgClass>?
) : DslAdapterItem() {

    /**
     * 年龄要求
     */
    var minimumAge: Int? = null
    /**
     * Both ages are null while their box is empty, and 0 when its text isn't a valid Int.
     */
    var maximumAge: Int? = null

    /**
     * 工作年限
     */
    private var workingYearsDialog: SelectDialog<SgClass>? = null

    // The holder of the latest click; both cached dialogs write their choice into it.
    private var clickedHolder: DslViewHolder? = null

    /**
     * Set only by the working-years dialog callback, which takes the first entry of the picked
     * list.
     */
    var workingYearsSgClass: SgClass? = null

    /**
     * 作业证书
     */
    private var certificateDialog: SelectDialog<SgClass>? = null

    /**
     * Holds the whole list returned by the certificate dialog, up to three entries.
     */
    var certificateSgClass: ArrayList<SgClass>? = null

    init {
        itemTag = "JobRequirementsItem"
        // The layout and tag are fixed here; the binds below look up views by ids from this
        // layout.
        itemLayoutId = R.layout.item_new_job_requirements
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // 工作年限
        itemHolder.tv(R.id.tv_working_years)?.setOnClickListener {
            // The dialog is built once and reused, so the data it holds is the recruitWorkYears
            // list at first click. Its callback writes into the holder of the latest click.
            clickedHolder = itemHolder
            if (workingYearsDialog == null) {
                workingYearsDialog =
                    SelectDialog<SgClass>().apply {
                        setGetTitle {
                            it.text = "工作年限"
                        }
                        setTreeArray(false)
                        setData(recruitWorkYears)
                        setMaximum(1)
                        setSpanCount(3)
                        setDialogStyle(DialogStyle.BOTTOM)
                        setRvPaddingStart(15f)
                        setRvPaddingEnd(15f)
                        setItemMarginEnd(14f)
                        setBackchickList { list ->
                            workingYearsSgClass = list[0]
                            clickedHolder?.tv(R.id.tv_working_years)?.text = workingYearsSgClass?.class_name
                        }
                    }
            }
            // The cast requires the holder's context to be a FragmentActivity; any other context
            // makes the click throw ClassCastException.
            val supportFragmentManager = (itemHolder.context as FragmentActivity).supportFragmentManager
            workingYearsDialog?.show(supportFragmentManager, "workingYearsDialog")
        }

        // 作业证书
        itemHolder.tv(R.id.tv_certificate)?.setOnClickListener {
            clickedHolder = itemHolder
            if (certificateDialog == null) {
                certificateDialog =
                    SelectDialog<SgClass>().apply {
                        setGetTitle {
                            it.text = "行业资质证书"
                        }
                        setTreeArray(false)
                        setData(recruitCert)
                        // Up to three certificates can be picked, and their names are shown joined
                        // by commas: two picks named A and B display as "A,B".
                        setMaximum(3)
                        setSpanCount(3)
                        setDialogStyle(DialogStyle.BOTTOM)
                        setRvPaddingStart(15f)
                        setRvPaddingEnd(15f)
                        setItemMarginEnd(14f)
                        setBackchickList { list ->
                            certificateSgClass = list
                            clickedHolder?.tv(R.id.tv_certificate)?.text = certificateSgClass?.map { it.class_name }?.joinToString(",")
                        }
                    }
            }
            val supportFragmentManager = (itemHolder.context as FragmentActivity).supportFragmentManager
            certificateDialog?.show(supportFragmentManager, "certificateDialog")
        }

        // 最小年龄
        itemHolder.et(R.id.et_minimum_age)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // For example, "25" gives 25, an empty box gives null, and text that isn't a valid
                // Int, such as "abc", gives 0.
                minimumAge = if (s.dlcIsNotEmpty()) {
                    s.toString().toIntOrNull() ?: 0
                } else {
                    null
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // 最大年龄
        itemHolder.et(R.id.et_maximum_age)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                maximumAge = if (s.dlcIsNotEmpty()) {
                    s.toString().toIntOrNull() ?: 0
                } else {
                    null
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Adds 10 dp of bottom spacing after this item, converted to pixels for the current screen
        // density.
        itemBottomInsert = SizeUtils.dp2px(10f)

        // Only a refresh with this payload copies the stored values back; a plain bind leaves the
        // view text untouched here.
        if (payloads.containsPayload("update_data")) {
            itemHolder.tv(R.id.tv_working_years)?.text = workingYearsSgClass?.class_name
            itemHolder.tv(R.id.tv_certificate)?.text = certificateSgClass?.map { it.class_name }?.joinToString(",")
            // Ages are written only when set, so a null age leaves whatever text the box already
            // holds; setText also fires the watcher, which parses the same value back.
            minimumAge?.let { itemHolder.et(R.id.et_minimum_age)?.setText(it.toString()) }
            maximumAge?.let { itemHolder.et(R.id.et_maximum_age)?.setText(it.toString()) }
        }
    }
}
