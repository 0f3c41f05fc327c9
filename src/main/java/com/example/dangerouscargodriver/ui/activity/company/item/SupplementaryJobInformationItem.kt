/*
 * Binds a job form item that gathers work nature, salary, welfare, workplace and time, and keeps
 * each choice in a public field. The radio group sets natureSgClass to class_id 67 or 68. The
 * salary and welfare fields open bottom SelectDialogs, which write the chosen entries back to
 * salarySgClass or welfareSgClass and to the matching text view. Clicks on workplace and time go
 * to listeners supplied from outside. The item only copies cityName, showTime or all fields into
 * the views when it is bound with the matching payload.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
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

class SupplementaryJobInformationItem(
    private var recruitSalary: ArrayList<SgClass>?,
    private var recruitWelfare: ArrayList<SgClass>?
) : DslAdapterItem() {
    var natureSgClass: SgClass
    var salarySgClass: SgClass? = null
    var welfareSgClass: ArrayList<SgClass>? = null
    var cityName: String? = null
    var showTime: String? = null
    var tvWorkplaceClick: View.OnClickListener? = null
    var tvTimeClick: View.OnClickListener? = null

    init {
        itemTag = "SupplementaryJobInformationItem"
        itemLayoutId = R.layout.item_supplementary_job_information
        // The default matches the full-time button, so natureSgClass is set before the user
        // touches the radio group.
        natureSgClass = SgClass().apply {
            class_id = 67
            class_name = "全职"
        }
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // The listener is set again on every bind. Any checked id other than rb_full_time gives
        // class_id 68.
        itemHolder.v<RadioGroup>(R.id.rg_chick)?.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_full_time) {
                natureSgClass = SgClass().apply {
                    class_id = 67
                    class_name = "全职"
                }
            } else {
                natureSgClass = SgClass().apply {
                    class_id = 68
                    class_name = "兼职"
                }
            }
        }
        itemHolder.tv(R.id.tv_salary)?.setOnClickListener {
            // Each dialog is created only on its first tap and reused afterwards. Its data is the
            // list as it stood at that first tap.
            if (salaryDialog == null) {
                salaryDialog = SelectDialog()
                salaryDialog?.apply {
                    this.setGetTitle {
                        it.text = "参考月薪"
                    }
                    setTreeArray(false)
                    setData(recruitSalary)
                    // Only one salary pick is allowed, and the callback reads only the first
                    // element.
                    setMaximum(1)
                    setSpanCount(3)
                    setDialogStyle(DialogStyle.BOTTOM)
                    setRvPaddingStart(15f)
                    setRvPaddingEnd(15f)
                    setItemMarginEnd(14f)
                    setBackchickList {
                        salarySgClass = it[0]
                        itemHolder.tv(R.id.tv_salary)?.apply {
                            text = salarySgClass?.class_name
                        }
                    }
                }
            }
            salaryDialog?.show(
                (itemHolder.context as FragmentActivity).supportFragmentManager,
                "salaryDialog"
            )
        }
        itemHolder.tv(R.id.tv_welfare)?.setOnClickListener {
            if (welfareDialog == null) {
                welfareDialog = SelectDialog()
                welfareDialog?.apply {
                    this.setGetTitle {
                        it.text = "福利待遇"
                    }
                    setTreeArray(false)
                    setData(recruitWelfare)
                    // Up to three welfare entries can be picked. They are shown joined by commas,
                    // so picks A and B show as "A,B".
                    setMaximum(3)
                    setSpanCount(3)
                    setDialogStyle(DialogStyle.BOTTOM)
                    setRvPaddingStart(15f)
                    setRvPaddingEnd(15f)
                    setItemMarginEnd(14f)
                    setBackchickList {
                        welfareSgClass = it
                        itemHolder.tv(R.id.tv_welfare)?.apply {
                            text = welfareSgClass?.map {
                                it.class_name
                            }?.joinToString(separator = ",")
                        }
                    }
                }
            }
            welfareDialog?.show(
                (itemHolder.context as FragmentActivity).supportFragmentManager, "welfareDialog"
            )
        }
        // The outside listeners are passed through as they are. A null listener leaves the view
        // with no click handler.
        itemHolder.tv(R.id.tv_workplace)?.setOnClickListener(tvWorkplaceClick)
        itemHolder.tv(R.id.tv_time)?.setOnClickListener(tvTimeClick)
        itemBottomInsert = SizeUtils.dp2px(10f)
        // Payloads are checked in order and only the first match runs. A bind that carries both
        // update_toCity and update_tv_time updates only the workplace text.
        if (payloads.containsPayload("update_toCity")) {
            itemHolder.tv(R.id.tv_workplace)?.text = cityName
        } else if (payloads.containsPayload("update_tv_time")) {
            itemHolder.tv(R.id.tv_time)?.text = showTime
        } else if (payloads.containsPayload("update_data")) {
            // Any class_id other than 67 checks the part-time button.
            if (natureSgClass.class_id == 67) {
                itemHolder.v<RadioButton>(R.id.rb_full_time)?.isChecked = true
            } else {
                itemHolder.v<RadioButton>(R.id.rb_part_time)?.isChecked = true
            }
            // The salary text is set even when salarySgClass is null.
            itemHolder.tv(R.id.tv_salary)?.text = salarySgClass?.class_name
            // The welfare text is replaced only when the list has entries, so an empty selection
            // keeps the old text.
            if (welfareSgClass.dlcIsNotEmpty()) itemHolder.tv(R.id.tv_welfare)?.text =
                welfareSgClass?.map {
                    it.class_name
                }?.joinToString(separator = ",")
            itemHolder.tv(R.id.tv_workplace)?.text = cityName
            itemHolder.tv(R.id.tv_time)?.text = showTime
        }
    }

    /**
     * These fields keep the created dialogs across binds, which is why the null checks above
     * create each dialog only once.
     */
    private var salaryDialog: SelectDialog<SgClass>? = null
    private var welfareDialog: SelectDialog<SgClass>? = null
}
