/*
 * Screen for posting a recruitment, or editing one when the "data" extra holds a
 * RecruitDetailsModel. The list has four rows: a position row bound here, and
 * years-and-certificate, description and contact rows bound by their binder classes. The position
 * and work years are kept in the view model, while the description and contact rows keep their
 * input in itemData. On release, the inputs are validated and passed to saveRecruit; success shows
 * a message, raises the refresh event and opens the release-success page.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.itemViewHolder
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.RecruitDetailsModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.databinding.ActivityPostingJobPostingsBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.successful.ReleaseSuccessActivity
import com.example.dangerouscargodriver.utils.isPhoneRegex
import com.example.dangerouscargodriver.viewmodel.PostingJobPostingsViewModel

/**
 * 发布招聘：职位，工作年限、年龄与证书（YearsAndCertBinder），岗位要求（DescriptionBinder），
 * 联系信息（ContactInfoBinder）。"data"（RecruitDetailsModel）有值时为修改。发布成功进入发布成功页。
 */
class PostingJobPostingsActivity :
    BaseAmazingActivity<ActivityPostingJobPostingsBinding, PostingJobPostingsViewModel>(ActivityPostingJobPostingsBinding::inflate) {

    private val dslAdapter = DslAdapter()
    /**
     * Null when the extra is absent, which means a new posting; the value is also handed to the
     * row binders for prefilling.
     */
    private val recruitDetailsModel by lazy { intent.getSerializableExtra("data") as RecruitDetailsModel? }
    /**
     * These rows are assigned inside render in initView, which must run before onClick reads them.
     */
    private lateinit var yearsItem: DslAdapterItem
    private lateinit var descriptionItem: DslAdapterItem
    private lateinit var contactItem: DslAdapterItem

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = if (recruitDetailsModel == null) "发布招聘" else "修改招聘"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        vb.rvDsl.adapter = dslAdapter
        dslAdapter.render {
            dslItem(R.layout.item_posting_position) {
                itemBindOverride = { itemHolder, _, _, _ ->
                    itemHolder.tv(R.id.tv_position)?.text = mViewModel.recruitPosition?.class_name ?: recruitDetailsModel?.position_ext
                    itemHolder.click(R.id.tv_position) {
                        // Nothing opens until the option list has arrived in mAttrBean.
                        mViewModel.mAttrBean.value?.recruit_position?.let { list ->
                            showPickerView("职位名称", true, list) { picked ->
                                mViewModel.recruitPosition = picked.firstOrNull()
                                itemHolder.tv(R.id.tv_position)?.text = mViewModel.recruitPosition?.class_name
                            }
                        }
                    }
                }
            }
            yearsItem = dslItem(R.layout.item_years_cert) {
                itemBindOverride = YearsAndCertBinder(recruitDetailsModel, this@PostingJobPostingsActivity)
            }
            descriptionItem = dslItem(R.layout.item_description) {
                // Starts as an empty string; onClick reads it back through toString as the job
                // requirement.
                itemData = ""
                itemBindOverride = DescriptionBinder(recruitDetailsModel, this)
            }
            contactItem = dslItem(R.layout.item_contact_info) {
                // The map that the contact watchers fill, keyed by input id name.
                itemData = HashMap<String, String>()
                itemBindOverride = ContactInfoBinder(this, recruitDetailsModel)
            }
        }
    }

    override fun initData() {
        mViewModel.getAttrList()
    }

    override fun initListener() {
        setOnClick(vb.tvRelease)
    }

    override fun createObserver() {
        mViewModel.saveLiveData.observe(this) {
            toast("发布招聘成功")
            eventViewModel.refreshRecruitment.value = ""
            startActivity(Intent(this, ReleaseSuccessActivity::class.java).apply {
                putExtra("id", it)
                putExtra("type", ReleaseSuccessActivity.INVITEFORAJOB)
            })
            finish()
        }
    }

    /**
     * 选项弹窗：isOneChick 为 true 时单选，否则最多选 100 个；确定后交给 callback
     */
    fun showPickerView(title: String, isOneChick: Boolean, list: ArrayList<SgClass>, callback: (ArrayList<SgClass>) -> Unit) {
        // The dialog is shown with the title as its fragment tag.
        val dialog = SelectDialog<SgClass>()
        dialog.getTitle = { it.text = title }
        dialog.data = list
        dialog.treeArray = false
        dialog.maximum = if (isOneChick) 1 else 100
        // An empty confirmation never reaches callback.
        dialog.setBackchickList { if (it.isNotEmpty()) callback(it) }
        dialog.show(supportFragmentManager, title)
    }

    override fun onClick(v: View?) {
        if (v?.id != R.id.tv_release) return
        @Suppress("UNCHECKED_CAST")
        val contact = contactItem.itemData as HashMap<String, String>
        // Unparseable or missing age text becomes null rather than failing.
        val ageMin = yearsItem.itemViewHolder()?.tv(R.id.tv_min_years)?.text?.toString()?.toIntOrNull()
        val ageMax = yearsItem.itemViewHolder()?.tv(R.id.tv_max_years)?.text?.toString()?.toIntOrNull()
        when {
            // Editing does not require a new position pick, because the saved record already has
            // one.
            mViewModel.recruitPosition == null && recruitDetailsModel == null -> toast("请选择职位名称")
            // The work years must be picked in this session, even when editing.
            mViewModel.recruitWorkYears?.class_id == null -> toast("请选择工作年限")
            contact["tv_seekers"].isNullOrEmpty() -> toast("请输入联系人")
            // A missing phone is checked as an empty string, so it fails the phone check.
            !(contact["tv_contact_information"] ?: "").isPhoneRegex() -> toast("请输入正确的联系电话")
            else -> mViewModel.saveRecruit(
                recruitDetailsModel?.id, ageMin, ageMax, descriptionItem.itemData?.toString() ?: "",
                contact["tv_seekers"], contact["tv_contact_information"], contact["tv_enterprise_name"]
            )
        }
    }
}
