/*
 * Screen for posting or editing a recruitment or job-wanted entry, showing one list row
 * (RecruitItem or JobWantedItem) picked by the "type" extra. initData loads the option lists and,
 * when editing, the existing record; the observers hand both results to both rows and refresh the
 * visible one. On submit the inputs are read straight from the visible row's views, checked in a
 * fixed order, and passed to saveRecruit. A successful save shows the message, raises the refresh
 * events and closes the screen.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.itemViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityJobSearchAndRecruitmentBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.recruitment.item.JobWantedItem
import com.example.dangerouscargodriver.ui.activity.recruitment.item.RecruitItem
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.isPhoneRegex
import com.example.dangerouscargodriver.viewmodel.JobSearchAndRecruitmentViewModel

/**
 * 发布/编辑招聘（RecruitItem）或求职（JobWantedItem）。
 * type："招聘"（recruit_class_id 60）或 "求职"（61）；recruit_id 有值时为编辑；
 * company 不为空（"公司时刻"）时是企业门户的招聘，走门户的接口，不填企业名称。
 */
class JobSearchAndRecruitmentActivity :
    BaseAmazingActivity<ActivityJobSearchAndRecruitmentBinding, JobSearchAndRecruitmentViewModel>({
        ActivityJobSearchAndRecruitmentBinding.inflate(it)
    }) {

    // Anything other than exactly "求职", including a missing extra, opens the recruitment form.
    private val isRecruit: Boolean by lazy { intent.getStringExtra("type") != "求职" }
    private val company: String? by lazy { intent.getStringExtra("company") }
    // Read through get() and toString, so the id works whether it was put as a number or as a
    // string.
    private val recruitId: String? by lazy { intent.extras?.get("recruit_id")?.toString() }

    private val dslAdapter = DslAdapter()
    // Both rows are built lazily, but the observers and the submit path touch them regardless of
    // which one is shown.
    private val recruitItem by lazy { RecruitItem(supportFragmentManager) }
    private val jobWantedItem by lazy { JobWantedItem(supportFragmentManager) }

    override fun initView(savedInstanceState: Bundle?) {
        val action = if (recruitId.dlcIsNotEmpty()) "编辑" else "发布"
        vb.title.headTitle.text = action + if (isRecruit) "招聘" else "求职"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.tvSubmit.text = action
        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        vb.rvDsl.adapter = dslAdapter
        dslAdapter.render { +(if (isRecruit) recruitItem else jobWantedItem) }
        // Posted so that it runs after the render has been laid out; it notifies recruitItem with
        // the "co_name_gone" payload.
        if (company.dlcIsNotEmpty()) vb.rvDsl.post { recruitItem.updateAdapterItem("co_name_gone") }
    }

    override fun initData() {
        mViewModel.attrList()
        // Only an edit loads the existing record; company is passed along with the id.
        if (recruitId.dlcIsNotEmpty()) mViewModel.recruitDetail(recruitId, company)
    }

    override fun initListener() {
        setOnClick(vb.tvSubmit)
    }

    override fun createObserver() {
        // Both rows get the options, whichever one is displayed.
        mViewModel.recruitPositionLiveData.observe(this) {
            recruitItem.recruitPosition = it
            jobWantedItem.recruitPosition = it
        }
        // Only the displayed row is rebound with the "update_edit" payload after the record
        // arrives.
        mViewModel.recruitDetailLiveData.observe(this) {
            recruitItem.editRecruitModel = it
            jobWantedItem.editRecruitModel = it
            (if (isRecruit) recruitItem else jobWantedItem).updateAdapterItem("update_edit")
        }
        mViewModel.saveRecruitLiveData.observe(this) {
            toast(it)
            eventViewModel.refreshRecruitment.value = true
            eventViewModel.refreshData.value = "JobSearchAndRecruitmentActivity"
            finish()
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_submit) submit()
    }

    // Reads a trimmed input from the displayed row's view holder; returns "" when that holder is
    // not attached or the view is missing.
    private fun field(id: Int): String =
        (if (isRecruit) recruitItem else jobWantedItem).itemViewHolder()?.et(id)?.text?.toString()?.trim() ?: ""

    private fun submit() {
        // The picked job comes from the displayed row's jobSgClass.
        val job = if (isRecruit) recruitItem.jobSgClass else jobWantedItem.jobSgClass
        //选"其他"时岗位名称自己填
        val jobName = if (job?.class_name == "其他") field(R.id.et_job) else job?.class_name ?: ""
        // The recruitment form reads its contact input and the job-wanted form reads its name
        // input.
        val contact = field(if (isRecruit) R.id.et_contact else R.id.et_name)
        val phone = field(R.id.et_phone)
        val count = field(R.id.et_number)
        // The first failing check wins. For example, with a job picked but recruitment count
        // empty, only "请输入招聘人数" is shown, and the phone is not checked.
        when {
            job == null -> toast("请选择岗位")
            jobName.isEmpty() -> toast("请输入岗位名称")
            isRecruit && count.isEmpty() -> toast("请输入招聘人数")
            contact.isEmpty() -> toast(if (isRecruit) "请输入联系人" else "请输入姓名")
            !phone.isPhoneRegex() -> toast("请输入正确的手机号")
            else -> mViewModel.saveRecruit(
                if (isRecruit) 60 else 61,
                job.class_id,
                jobName,
                contact,
                phone,
                field(R.id.et_require),
                if (isRecruit) recruitItem.area_id else jobWantedItem.area_id,
                null,
                if (isRecruit) null else field(R.id.et_certificate),
                if (isRecruit) count else null,
                if (isRecruit && company.isNullOrEmpty()) field(R.id.et_co_name) else null,
                company
            )
        }
    }
}
