/*
 * Job-intention row of a resume: position, job type, expected salary, cities and benefits. The
 * screen supplies the click listeners and stores the chosen values in mViewModel. On each bind the
 * labels are redrawn from the view model, falling back to data for fields not yet picked. When the
 * chosen position is "其他", an extra input appears, and its text is kept in itemData for the screen
 * to read.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import android.view.View
import androidx.core.widget.doAfterTextChanged
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitDetailsModel
import com.example.dangerouscargodriver.viewmodel.ModifyResumeViewModel

/**
 * 简历的求职意向：职位（选"其他"时填期望职位，写进 itemData）、求职类型、期望薪资、期望城市、福利待遇。
 * 选好的值在 mViewModel 里，data 有值时先显示它
 */
class ItemPositionInformation(val mViewModel: ModifyResumeViewModel) : DslAdapterItem() {
    var tvPositionChick: View.OnClickListener? = null
    var tvJobTypeChick: View.OnClickListener? = null
    var tvExpectedSalaryChick: View.OnClickListener? = null
    var tvAddAddressChick: View.OnClickListener? = null
    var tvWelfareTreatmentChick: View.OnClickListener? = null
    var data: RecruitDetailsModel? = null

    init {
        itemTag = "ItemPositionInformation"
        itemLayoutId = R.layout.item_resume_position
        // Starts as an empty string, so itemData reads as "" until the expected-position input is
        // typed into.
        itemData = ""
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.tv(R.id.tv_position)?.setOnClickListener(tvPositionChick)
        itemHolder.tv(R.id.tv_job_type)?.setOnClickListener(tvJobTypeChick)
        itemHolder.tv(R.id.tv_expected_salary)?.setOnClickListener(tvExpectedSalaryChick)
        itemHolder.tv(R.id.tv_add_address)?.setOnClickListener(tvAddAddressChick)
        itemHolder.tv(R.id.tv_welfare_treatment)?.setOnClickListener(tvWelfareTreatmentChick)
        itemHolder.tv(R.id.tv_position)?.text = mViewModel.tvPositionContent?.class_name ?: data?.position_ext
        itemHolder.tv(R.id.tv_job_type)?.text = mViewModel.tvJobTypeContent?.class_name ?: data?.recruit_type_ext
        itemHolder.tv(R.id.tv_expected_salary)?.text = mViewModel.tvExpectedSalaryContent?.class_name ?: data?.salary_ext
        // When addresses are picked, their bank_name values are joined with spaces: for example,
        // entries "A" and "B" show as "A B", and a null name adds an empty piece.
        itemHolder.tv(R.id.tv_add_address)?.text =
            if (mViewModel.mAddress.isEmpty()) data?.area_ext else mViewModel.mAddress.joinToString(" ") { it.bank_name ?: "" }
        itemHolder.tv(R.id.tv_welfare_treatment)?.text = mViewModel.tvWelfareTreatmentContent
        itemHolder.et(R.id.et_expect)?.apply {
            // Re-evaluated on every bind, so switching the position away from "其他" hides the
            // input; its last typed text stays in itemData.
            visibility = if (mViewModel.tvPositionContent?.class_name == "其他") View.VISIBLE else View.GONE
            // The tag marks an EditText that is already wired, so only one listener is attached
            // however often the row rebinds.
            if (tag == null) {
                tag = "watched"
                doAfterTextChanged { itemData = it?.toString() ?: "" }
            }
        }
    }
}
