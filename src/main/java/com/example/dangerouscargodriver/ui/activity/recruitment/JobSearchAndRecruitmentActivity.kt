package com.example.dangerouscargodriver.ui.activity.recruitment

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.databinding.ActivityJobSearchAndRecruitmentBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.isPhoneRegex
import com.example.dangerouscargodriver.viewmodel.JobSearchAndRecruitmentViewModel

/**
 * 发布/编辑招聘或求职。
 * type："招聘"（recruit_class_id 60）或 "求职"（61）；recruit_id 有值时为编辑；
 * company 不为空（"公司时刻"）时是企业门户的招聘，走门户的接口。
 */
class JobSearchAndRecruitmentActivity :
    BaseAmazingActivity<ActivityJobSearchAndRecruitmentBinding, JobSearchAndRecruitmentViewModel>({
        ActivityJobSearchAndRecruitmentBinding.inflate(it)
    }) {

    private val isRecruit: Boolean by lazy { intent.getStringExtra("type") != "求职" }
    private val company: String? by lazy { intent.getStringExtra("company") }
    private val recruitId: String? by lazy { intent.extras?.get("recruit_id")?.toString() }

    //岗位列表（后台的 recruit_position）与选中的岗位
    private var positions: ArrayList<SgClass> = arrayListOf()
    private var jobId: Int? = null

    override fun initView(savedInstanceState: Bundle?) {
        val action = if (recruitId.dlcIsNotEmpty()) "编辑" else "发布"
        vb.title.headTitle.text = action + if (isRecruit) "招聘" else "求职"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.tvSubmit.text = action
        if (!isRecruit) {
            vb.llRecruit.gone()
            vb.tvPosition.hint = "请选择期望岗位"
        }
    }

    override fun initData() {
        mViewModel.attrList()
        if (recruitId.dlcIsNotEmpty()) mViewModel.recruitDetail(recruitId, company)
    }

    override fun initListener() {
        setOnClick(vb.tvPosition, vb.tvSubmit)
    }

    override fun createObserver() {
        mViewModel.recruitPositionLiveData.observe(this) {
            positions = it ?: arrayListOf()
            showPosition()
        }
        mViewModel.recruitDetailLiveData.observe(this) {
            jobId = it.job_id
            showPosition()
            vb.etJobName.setText(it.job_name)
            vb.etRecruitCount.setText(it.recruit_count?.toString())
            vb.etCoName.setText(it.co_name)
            vb.etContact.setText(it.contact)
            vb.etPhone.setText(it.phone)
            vb.etOverview.setText(it.overview)
        }
        mViewModel.saveRecruitLiveData.observe(this) {
            toast(it)
            eventViewModel.refreshRecruitment.value = true
            finish()
        }
    }

    private fun showPosition() {
        vb.tvPosition.text = positions.firstOrNull { it.class_id == jobId }?.class_name ?: ""
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            vb.tvPosition.id -> {
                if (positions.isEmpty()) {
                    mViewModel.attrList()
                    return
                }
                AlertDialog.Builder(this)
                    .setTitle("选择岗位")
                    .setItems(positions.map { it.class_name ?: "" }.toTypedArray()) { _, which ->
                        jobId = positions[which].class_id
                        showPosition()
                    }
                    .show()
            }
            vb.tvSubmit.id -> submit()
        }
    }

    private fun submit() {
        val jobName = vb.etJobName.text.toString().trim()
        val contact = vb.etContact.text.toString().trim()
        val phone = vb.etPhone.text.toString().trim()
        val overview = vb.etOverview.text.toString().trim()
        val count = vb.etRecruitCount.text.toString().trim()
        when {
            jobId == null && jobName.isEmpty() -> toast("请选择岗位")
            isRecruit && count.dlcIsEmpty() -> toast("请输入招聘人数")
            contact.isEmpty() -> toast("请输入联系人")
            !phone.isPhoneRegex() -> toast("请输入正确的手机号")
            else -> mViewModel.saveRecruit(
                if (isRecruit) 60 else 61,
                jobId,
                jobName.ifEmpty { null },
                contact,
                phone,
                overview,
                null,
                null,
                null,
                if (isRecruit) count else null,
                if (isRecruit) vb.etCoName.text.toString().trim() else null,
                company
            )
        }
    }
}
