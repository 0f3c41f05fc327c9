/*
 * List row for the personal part of a resume. The screen supplies the click listeners for birth
 * date, job status, experience and certificate, and the chosen values live in mViewModel. Each
 * bind redraws those four labels from the view model, falling back to data when nothing has been
 * picked. The name and phone inputs are filled from data only once, and after that they keep
 * whatever the user typed.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import android.view.View
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitDetailsModel
import com.example.dangerouscargodriver.viewmodel.ModifyResumeViewModel

/**
 * 简历的个人信息：姓名、电话、性别（输入框由页面直接读），出生日期、求职状态、工作经验、行业资质证书（选好的值在 mViewModel 里）
 */
class ItemPersonalInformation(val mViewModel: ModifyResumeViewModel) : DslAdapterItem() {
    /**
     * Listeners are assigned by the owning screen and attached on each bind, so a listener set
     * after the first bind takes effect on the next bind.
     */
    var tvBirth: View.OnClickListener? = null
    var tvJobStatus: View.OnClickListener? = null
    var tvExperience: View.OnClickListener? = null
    var tvCertificate: View.OnClickListener? = null
    var data: RecruitDetailsModel? = null

    init {
        itemTag = "ItemPersonalInformation"
        itemLayoutId = R.layout.item_resume_personal
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.tv(R.id.tv_birth)?.setOnClickListener(tvBirth)
        itemHolder.tv(R.id.tv_job_status)?.setOnClickListener(tvJobStatus)
        itemHolder.tv(R.id.tv_experience)?.setOnClickListener(tvExperience)
        itemHolder.tv(R.id.tv_certificate)?.setOnClickListener(tvCertificate)
        itemHolder.tv(R.id.tv_birth)?.text = mViewModel.tvBirthContent
        itemHolder.tv(R.id.tv_job_status)?.text = mViewModel.tvJobStatusContent?.class_name
        // A value picked in the view model wins; otherwise the saved work_years_ext is shown.
        itemHolder.tv(R.id.tv_experience)?.text = mViewModel.tvExperience?.class_name ?: data?.work_years_ext
        // An empty certificate name counts as nothing picked, so the saved cert_ext (or an empty
        // string) is shown in its place.
        itemHolder.tv(R.id.tv_certificate)?.text = mViewModel.tvCertificateName.ifEmpty { data?.cert_ext ?: "" }
        //只在第一次绑定时回填，之后是用户的输入
        if (payloads.isEmpty() && data != null && itemHolder.et(R.id.et_name)?.text.isNullOrEmpty()) {
            itemHolder.et(R.id.et_name)?.setText(data?.contact_name)
            itemHolder.et(R.id.et_phone)?.setText(data?.contact_phone)
        }
    }
}
