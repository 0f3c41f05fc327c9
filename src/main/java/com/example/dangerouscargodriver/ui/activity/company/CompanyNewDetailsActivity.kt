package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.CompanyPortalInfo
import com.example.dangerouscargodriver.databinding.ActivityCompanyNewDetailsBinding
import com.example.dangerouscargodriver.databinding.ItemPagesCardBinding
import com.example.dangerouscargodriver.databinding.ItemPagesRowBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.recruitment.JobSearchAndRecruitmentActivity
import com.example.dangerouscargodriver.ui.activity.recruitment.JobWantedActivity
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.CompanyNewDetailsViewModel

/**
 * 企业门户：企业的基本信息、简介和招聘。
 * 打开时传 co_id（Int，可为空）；带 edit（"edit"）时是自己企业的门户，可以发布招聘。
 * 门户的其余部分（同目录的 CompanyDetailsRender 等）由门户自己的任务接入。
 */
class CompanyNewDetailsActivity :
    BaseAmazingActivity<ActivityCompanyNewDetailsBinding, CompanyNewDetailsViewModel>({
        ActivityCompanyNewDetailsBinding.inflate(it)
    }) {

    //是否为编辑（自己企业的）门户：调用方传字符串 "edit"
    val edit: Boolean by lazy { intent.getStringExtra("edit") != null }

    //co_id 可能以 Int 或 String 传入，也可能为空
    private val coId: Int? by lazy { intent.extras?.get("co_id")?.toString()?.toIntOrNull() }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "企业详情"
        vb.title.ibBack.setOnClickListener { finish() }
        if (edit) {
            vb.title.tvHeadRight.visible()
            vb.title.tvHeadRight.text = "发布招聘"
        }
    }

    override fun initData() {
        mViewModel.companyPortalInfo(coId)
    }

    override fun onRestart() {
        super.onRestart()
        //从发布招聘返回后刷新
        mViewModel.companyPortalInfo(coId)
    }

    override fun initListener() {
        setOnClick(vb.title.tvHeadRight, vb.tvCall)
    }

    override fun createObserver() {
        mViewModel.companyPortalLiveData.observe(this) { render(it) }
        mViewModel.errorLiveData.observe(this) {
            vb.tvEmpty.visible()
            vb.tvEmpty.text = it ?: "企业不存在"
            vb.llBottom.gone()
        }
    }

    private fun render(info: CompanyPortalInfo) {
        vb.tvEmpty.gone()
        val company = info.company_info
        vb.tvName.text = company?.co_name
        vb.tvClass.text = listOfNotNull(company?.co_class_name, company?.alliance_name)
            .filter { it.isNotEmpty() }.joinToString(" · ")
        if (company?.logo.dlcIsNotEmpty()) {
            Glide.with(this).load(company?.logo).into(vb.ivLogo)
        } else {
            vb.ivLogo.gone()
        }
        vb.llInfo.removeAllViews()
        val area = listOfNotNull(company?.province_name, company?.city_name, company?.town_name).joinToString("")
        vb.llInfo.addRow("企业地址", "$area${company?.address ?: ""}")
        vb.llInfo.addRow("联系电话", company?.phone)
        vb.llInfo.addRow("经营范围", company?.business_scope_name)
        vb.llInfo.addRow("业务模式", company?.business_class_name)
        vb.llInfo.addRow("车辆数", company?.truck_count?.toString())
        vb.llInfo.addRow("货源数", company?.goods_count?.toString())
        vb.llInfo.addRow("浏览量", company?.visits_count?.toString())
        vb.tvDesc.text = if (company?.co_desc.dlcIsNotEmpty()) company?.co_desc else "暂无简介"

        vb.llRecruit.removeAllViews()
        val recruits = info.recruit_list?.list ?: arrayListOf()
        vb.tvRecruitEmpty.visibleOrGone(recruits.isEmpty())
        recruits.forEach { recruit ->
            val card = ItemPagesCardBinding.inflate(layoutInflater, vb.llRecruit, false)
            card.tvTitle.text = recruit.job_name
            card.tvStatus.text = recruit.recruit_count?.let { "招${it}人" } ?: ""
            card.tvContent.text = recruit.overview
            card.tvExtra.text = "${recruit.contact ?: ""} ${recruit.create_time ?: ""}"
            card.root.setOnClickListener {
                startActivity(Intent(this, JobWantedActivity::class.java).apply {
                    putExtra("id", recruit.recruit_id)
                    putExtra("company", "公司时刻")
                })
            }
            vb.llRecruit.addView(card.root)
        }
        vb.llBottom.visibleOrGone(company?.phone.dlcIsNotEmpty())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            vb.title.tvHeadRight.id -> {
                startActivity(Intent(this, JobSearchAndRecruitmentActivity::class.java).apply {
                    putExtra("type", "招聘")
                    putExtra("company", "公司时刻")
                })
            }
            vb.tvCall.id -> {
                val phone = mViewModel.companyPortalLiveData.value?.company_info?.phone ?: return
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
            }
        }
    }

    private fun LinearLayout.addRow(title: String, content: String?) {
        val row = ItemPagesRowBinding.inflate(layoutInflater, this, false)
        row.tvTitle.text = title
        row.tvContent.text = if (content.dlcIsNotEmpty()) content else "-"
        addView(row.root)
    }
}
