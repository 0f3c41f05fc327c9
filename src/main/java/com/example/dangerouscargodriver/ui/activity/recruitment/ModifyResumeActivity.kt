/*
 * Shows a job-seeker resume form as three DslAdapter items (position, personal details, remark),
 * validates what the user entered and submits it through ModifyResumeViewModel. The same view
 * model instance is handed to the position and personal items. Pickers write chosen values into
 * it, then refresh the owning item with a payload key. The pickers' option lists come from
 * getAttrList, called in initData, so a picker click does nothing until those lists arrive. When
 * the upRecruit result arrives, the observer signals a recruitment refresh, passes the chosen city
 * ids and the returned value to ReleaseSuccessActivity, and closes this screen.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.findItemByTag
import com.angcyo.dsladapter.itemViewHolder
import com.talmedex.style.citylist.Toast.ToastUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.BankInfo
import com.example.dangerouscargodriver.bean.RecruitDetailsModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.databinding.ActivityModifyResumeBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.successful.ReleaseSuccessActivity
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.img.RegexUtils
import com.example.dangerouscargodriver.view.address.ProvinceCityDistrictPickerPopupWindow
import com.example.dangerouscargodriver.viewmodel.ModifyResumeViewModel

import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Screen for creating or editing a resume; binding and view model come from BaseAmazingActivity,
 * which calls initView, initData, createObserver and initListener.
 */
class ModifyResumeActivity :
    BaseAmazingActivity<ActivityModifyResumeBinding, ModifyResumeViewModel>(ActivityModifyResumeBinding::inflate) {

    /**
     * Adapter holding the three form items. Other methods find those items by their tag strings,
     * so the tags must stay in step with the items.
     */
    private val dslAdapter by lazy { DslAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        // An intent extra "type" of 1 picks the "my resume" title; any other value, or none, shows
        // the "modify my resume" title.
        if (intent.getIntExtra("type", 0) == 1) {
            vb.title.headTitle.setText("我的简历")
        } else {
            vb.title.headTitle.setText("修改我的简历")
        }
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvDsl.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        // Optional resume being edited. It is null when creating a new one, and then no item gets
        // prefilled data.
        val recruitDetailsModel = intent.getSerializableExtra("data") as RecruitDetailsModel?
        dslAdapter.render {
            // Position item. Its click handlers open pickers, and its data is prefilled from the
            // resume being edited when one is passed.
            ItemPositionInformation(mViewModel)() {
                tvPositionChick = View.OnClickListener {
                    // Each picker handler returns without opening a dialog while mAttrBean has no
                    // value, that is, before getAttrList has delivered the option lists.
                    showPickerView(
                        "职位名称",
                        true,
                        mViewModel.mAttrBean.value?.recruit_position ?: return@OnClickListener
                    )
                }
                tvJobTypeChick = View.OnClickListener {
                    showPickerView("求职类型", true, mViewModel.mAttrBean.value?.recruit_type ?: return@OnClickListener)
                }
                tvExpectedSalaryChick = View.OnClickListener {
                    showPickerView("期望薪资", true, mViewModel.mAttrBean.value?.recruit_salary ?: return@OnClickListener)
                }
                tvAddAddressChick = View.OnClickListener {
                    // The popup is seeded with the province, city and district currently held in
                    // the view model.
                    val provinceCityDistrictPickerPopupWindow =
                        ProvinceCityDistrictPickerPopupWindow(
                            this@ModifyResumeActivity,
                            mViewModel.mSelectProvince,
                            mViewModel.mSelectCity,
                            mViewModel.mSelectDistrict, "", "", 2
                        )
                    // Each confirmed city is appended to mAddress, with its id in bank_card and
                    // its name in bank_name. createObserver later joins these ids into the
                    // "city_id" extra.
                    provinceCityDistrictPickerPopupWindow.setOnClickListener { _, cityBean, _ ->
                        val dslImageViewItem = dslAdapter.findItemByTag("ItemPositionInformation")
                        if (dslImageViewItem is ItemPositionInformation) {
                            dslImageViewItem.mViewModel.mAddress.add(
                                BankInfo().apply {
                                    bank_card = cityBean.id
                                    bank_name = cityBean.name
                                }
                            )
                            // The payload key tells the item to rebind only its address view
                            // rather than the whole row.
                            dslImageViewItem.updateAdapterItem("update_tv_add_address")
                        }
                    }
                    provinceCityDistrictPickerPopupWindow.initPop()
                }
                // Welfare allows several choices (the second argument is false), unlike the
                // single-choice pickers above.
                tvWelfareTreatmentChick = View.OnClickListener {
                    showPickerView("福利待遇", false, mViewModel.mAttrBean.value?.recruit_welfare ?: return@OnClickListener)
                }
                if (recruitDetailsModel != null) {
                    data = recruitDetailsModel
                }
            }
            ItemPersonalInformation(mViewModel)() {

                // Opens a date picker showing year, month and day only. The chosen date is written
                // to the view model and the personal item is refreshed.
                tvBirth = View.OnClickListener {
                    TimePickerBuilder(
                        this@ModifyResumeActivity
                    ) { date: Date?, _: View? ->
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                        // Stored as yyyy-MM-dd; for example, the 3rd of May 1990 becomes
                        // "1990-05-03". onClick checks that this string is not empty.
                        mViewModel.tvBirthContent = simpleDateFormat.format(date)
                        updateAdapterItem("update_tv_birth")
                    }.setType(booleanArrayOf(true, true, true, false, false, false))
                        .setTitleText("选择出生日期")
                        .setSubmitText("确定")
                        .setCancelText("取消")
                        .setSubCalSize(14)
                        .setSubmitColor(ContextCompat.getColor(this@ModifyResumeActivity,R.color.base_yellow))
                        .setCancelColor(ContextCompat.getColor(this@ModifyResumeActivity,R.color.c_999999))
                        .setTitleBgColor(ContextCompat.getColor(this@ModifyResumeActivity,R.color.white))
                        .setTitleSize(16)
                        .setContentTextSize(14)
                        .setTextColorCenter(ContextCompat.getColor(this@ModifyResumeActivity,R.color.color_333333))
                        .setTextColorOut(0x999999)
                        .setDividerColor(ContextCompat.getColor(this@ModifyResumeActivity,R.color.c_EFEFEF))
                        .isCyclic(false)
                        .setLabel("", "", "", "", "", "")
                        .setOutSideCancelable(true)
                        .isDialog(false)
                        .setLineSpacingMultiplier(3F)//设置上下行间距
                        .build().show()
                }
                tvJobStatus = View.OnClickListener {
                    showPickerView("求职状态", true, mViewModel.mAttrBean.value?.recruit_job_wanted ?: return@OnClickListener)
                }
                tvExperience = View.OnClickListener {
                    showPickerView("工作经验", true, mViewModel.mAttrBean.value?.recruit_work_years ?: return@OnClickListener)
                }
                // Certificates allow several choices; the callback in showPickerView joins their
                // ids and names.
                tvCertificate = View.OnClickListener {
                    showPickerView("行业资质证书", false, mViewModel.mAttrBean.value?.recruit_cert ?: return@OnClickListener)
                }
                if (recruitDetailsModel != null) {
                    data = recruitDetailsModel
                }
            }
            // Remark item. It takes no view model; onClick reads its text field directly.
            ItemPersonalRemake()() {
                if (recruitDetailsModel != null) {
                    data = recruitDetailsModel
                }
            }

        }
    }

    /**
     * Loads the attribute lists that every picker in initView depends on.
     */
    override fun initData() {
        mViewModel.getAttrList()
    }

    override fun createObserver() {
        // Fires after saveRecruit succeeds. The value delivered is forwarded as the "id" extra.
        mViewModel.upRecruit.observe(this) {
            toast("发布简历成功")
            // Assigning a value notifies observers of refreshRecruitment elsewhere in the app.
            eventViewModel.refreshRecruitment.value = ""
            val intent = Intent(this, ReleaseSuccessActivity::class.java)
            val stringBuilder = StringBuilder()
            // Joins the city ids in mAddress with commas and no trailing comma. For example, ids
            // 11 and 31 give "11,31", and an empty list gives "".
            mViewModel.mAddress.forEachIndexed { index, bankInfo ->
                stringBuilder.append(bankInfo.bank_card)
                if (index != mViewModel.mAddress.size - 1) {
                    stringBuilder.append(",")
                }
            }
            intent.putExtra("city_id", stringBuilder.toString())
            intent.putExtra("id", it)
            intent.putExtra("type", ReleaseSuccessActivity.APPLYFORAJOB)
            startActivity(intent)
            // Finishing removes the form, so going back from the success screen does not return to
            // it.
            finish()
        }
    }

    override fun initListener() {
        setOnClick(vb.tvRelease)
    }

    /**
     * Validation runs in a fixed order. The first failing check shows a toast and returns, so
     * saveRecruit is reached only when every check passes. The order is: position, expected
     * position (only for "其他"), job type, name, phone, birth date, job status, experience,
     * certificate.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_release -> {
                val dlcTextUtils = DlcTextUtils()

                // The position checks are skipped entirely if the item with this tag is missing or
                // is not an ItemPositionInformation.
                val dslImageViewItem = dslAdapter.findItemByTag("ItemPositionInformation")
                if (dslImageViewItem is ItemPositionInformation) {
                    if (dlcTextUtils.isEmpty(dslImageViewItem.mViewModel.tvPositionContent?.class_id)) {
                        ToastUtils.showLongToast(this, "请选择职位名称")
                        return
                    }
                    // Only the "其他" position needs a free-text expected position, which must be
                    // non-empty, 1 to 8 characters long and pass RegexUtils.isName.
                    if (dslImageViewItem.mViewModel.tvPositionContent?.class_name == "其他") {
                        if (dlcTextUtils.isEmpty(dslImageViewItem.itemData.toString())) {
                            ToastUtils.showLongToast(this, "请输入期望职位")
                            return
                        }
                        // The length is measured before trimming, so spaces count toward the limit
                        // of 8. The isName check below, by contrast, uses the trimmed text.
                        if (dslImageViewItem.itemData.toString().length !in 1..8) {
                            ToastUtils.showLongToast(this, "期望职位限制在1-8字以内")
                            return
                        }

                        if (!RegexUtils.isName(dslImageViewItem.itemData.toString().trim())) {
                            ToastUtils.showLongToast(this, "期望职位输入错误")
                            return
                        }
                    }
                    if (dlcTextUtils.isEmpty(dslImageViewItem.mViewModel.tvJobTypeContent?.class_id)) {
                        ToastUtils.showLongToast(this, "请选择求职类型")
                        return
                    }
                }
                // Personal details are read straight from the item's view holder, so these checks
                // depend on the row currently being bound.
                val personalInfoItem = dslAdapter.findItemByTag("ItemPersonalInformation")
                if (personalInfoItem != null) {

                    if (dlcTextUtils.isEmpty(personalInfoItem.itemViewHolder()?.et(R.id.et_name)?.text)) {
                        ToastUtils.showLongToast(this, "请输入姓名")
                        return
                    }

                    // If the view holder or the field is null, the length is null and null !in
                    // 2..18 is true. The check then fails with the toast rather than crashing.
                    if (personalInfoItem.itemViewHolder()
                            ?.et(R.id.et_name)?.text?.toString()?.length !in 2..18) {
                        toast("联系人姓名限制在2-18字以内")
                        return
                    }

                    if (!RegexUtils.isName(
                            personalInfoItem.itemViewHolder()
                                ?.et(R.id.et_name)?.text.toString().trim()
                        )
                    ) {
                        ToastUtils.showLongToast(this, "联系人姓名输入错误")
                        return
                    }

                    if (dlcTextUtils.isEmpty(personalInfoItem.itemViewHolder()?.et(R.id.et_phone)?.text)) {
                        ToastUtils.showLongToast(this, "请输入联系方式")
                        return
                    }
                    if (!RegexUtils.isMobileSimple(
                            personalInfoItem.itemViewHolder()?.et(R.id.et_phone)?.text.toString()
                                .trim()
                        )
                    ) {
                        ToastUtils.showLongToast(this, "手机号码输入错误")
                        return
                    }
                    // Birth date, job status, experience and certificate are checked in the view
                    // model, where the pickers store them, not in the views.
                    if (dlcTextUtils.isEmpty(mViewModel.tvBirthContent)) {
                        ToastUtils.showLongToast(this, "请选择出生日期")
                        return
                    }
                    if (dlcTextUtils.isEmpty(mViewModel.tvJobStatusContent?.class_id)) {
                        ToastUtils.showLongToast(this, "请选择求职状态")
                        return
                    }
                    if (dlcTextUtils.isEmpty(mViewModel.tvExperience?.class_id)) {
                        ToastUtils.showLongToast(this, "请选择工作经验")
                        return
                    }
                    // tvCertificate holds the comma-joined certificate ids, so it is empty until
                    // at least one certificate has been picked.
                    if (dlcTextUtils.isEmpty(mViewModel.tvCertificate)) {
                        ToastUtils.showLongToast(this, "请选择行业资质证书")
                        return
                    }
                    // The resume is re-read from the intent. Its id is null when a new resume is
                    // being created, and that null is passed to saveRecruit.
                    val recruitDetailsModel =
                        intent.getSerializableExtra("data") as RecruitDetailsModel?
                    var remake = ""
                    // The remark stays "" if the remark item is not found.
                    val remarkItem = dslAdapter.findItemByTag("ItemPersonalRemake")
                    if (remarkItem is ItemPersonalRemake) {
                        remake = remarkItem.text
                    }
                    // Passes the edited resume's id, the constant 2, the expected-position text,
                    // the remark, the name and the phone. Gender is passed as 1 when the rb_male
                    // button is checked; any other state, including no selection, passes 2.
                    mViewModel.saveRecruit(
                        recruitDetailsModel?.id,
                        2,
                        dslAdapter.findItemByTag("ItemPositionInformation")?.itemViewHolder()
                            ?.et(R.id.et_expect)?.text.toString(),
                        remake,
                        personalInfoItem.itemViewHolder()
                            ?.et(R.id.et_name)?.text.toString(),
                        personalInfoItem.itemViewHolder()
                            ?.et(R.id.et_phone)?.text.toString(),
                        if (personalInfoItem.itemViewHolder()
                                ?.v<RadioGroup>(R.id.rg_chick)?.checkedRadioButtonId == R.id.rb_male
                        ) 1 else 2
                    )
                }
            }
        }
    }

    /**
     * Opens a one-level SelectDialog over the given options. The title does double duty: it is
     * shown in the dialog and it decides, in the callback, which view model field receives the
     * result.
     */
    private fun showPickerView(
        title: String,
        isOneChick: Boolean,
        mResourceTypeArray: ArrayList<SgClass>
    ) {

        val dialog = SelectDialog<SgClass>()
        dialog.getTitle = { title }
        dialog.data = mResourceTypeArray
        dialog.treeArray = false  //树形，true 多级联动；false 一级选择
        // A limit of 1 gives a single choice; otherwise up to 100 options may be picked.
        dialog.maximum = if (isOneChick) 1 else 100 //设置选择个数，1- 多少个
        dialog.getConfirm = { true }

        // The callback dispatches on the title string, which must match the literals used by the
        // callers exactly; a title matching neither when block changes nothing. Both item lookups
        // run on every callback, but only the block whose titles include this one acts.
        dialog.setBackchickList {
            val dsl = dslAdapter.findItemByTag("ItemPositionInformation")
            if (dsl != null) {
                if (dsl is ItemPositionInformation) {
                    // Single-choice titles store only the first selected entry, it[0], then
                    // refresh the matching view by its payload key.
                    when (title) {
                        "职位名称" -> {
                            dsl.mViewModel.tvPositionContent = it[0]
                            dsl.updateAdapterItem("update_tv_position")

                        }
                        "求职类型" -> {
                            dsl.mViewModel.tvJobTypeContent = it[0]
                            dsl.updateAdapterItem("update_tv_job_type")

                        }
                        "期望薪资" -> {
                            dsl.mViewModel.tvExpectedSalaryContent = it[0]
                            dsl.updateAdapterItem("update_tv_expected_salary")

                        }
                        "福利待遇" -> {
                            // Both fields are cleared first, so a new selection replaces the old
                            // one instead of extending it.
                            dsl.mViewModel.tvWelfareTreatmentContent = ""
                            dsl.mViewModel.tvWelfareTreatmentId = ""
                            // Names are joined with "/" and ids with ",". For example, picks A (id
                            // 3) and B (id 7) give content "A/B" and id "3,7".
                            for (mSgClass in it) {
                                if (dsl.mViewModel.tvWelfareTreatmentContent.isEmpty()) {
                                    dsl.mViewModel.tvWelfareTreatmentContent =  mSgClass.class_name!!
                                } else {
                                    dsl.mViewModel.tvWelfareTreatmentContent = "${dsl.mViewModel.tvWelfareTreatmentContent}/${mSgClass.class_name!!}"
                                }
                                //福利待遇id，多个以“,”拼接
                                if (dsl.mViewModel.tvWelfareTreatmentId.isEmpty()) {
                                    dsl.mViewModel.tvWelfareTreatmentId = mSgClass.class_id.toString()
                                } else {
                                    dsl.mViewModel.tvWelfareTreatmentId = "${dsl.mViewModel.tvWelfareTreatmentId},${mSgClass.class_id}"
                                }
                            }
                            dsl.updateAdapterItem("update_tv_welfare_treatment")

                        }
                    }
                }
            }
            // The personal item handles job status, experience and certificates.
            val personalInfoItem = dslAdapter.findItemByTag("ItemPersonalInformation")
            if (personalInfoItem != null) {
                if (personalInfoItem is ItemPersonalInformation) {
                    when (title) {
                        "求职状态" -> {
                            personalInfoItem.mViewModel.tvJobStatusContent = it[0]
                            personalInfoItem.updateAdapterItem("update_tv_job_status")

                        }
                        "工作经验" -> {
                            personalInfoItem.mViewModel.tvExperience = it[0]
                            personalInfoItem.updateAdapterItem("update_tv_experience")

                        }
                        "行业资质证书" -> {
                            // Certificate names are built in a local buffer joined with "/", while
                            // the ids go straight into tvCertificate joined with ",". For example,
                            // X (id 5) and Y (id 9) give the name "X/Y" and the ids "5,9".
                            val resourceString = StringBuilder()
                            personalInfoItem.mViewModel.tvCertificate = ""
                            for (mSgClass in it) {
                                if (resourceString.isEmpty()) {
                                    resourceString.append(mSgClass.class_name!!)
                                } else {
                                    resourceString.append("/${mSgClass.class_name!!}")
                                }
                                if (personalInfoItem.mViewModel.tvCertificate.isEmpty()) {
                                    personalInfoItem.mViewModel.tvCertificate = mSgClass.class_id.toString()
                                } else {
                                    personalInfoItem.mViewModel.tvCertificate = "${personalInfoItem.mViewModel.tvCertificate},${mSgClass.class_id}"
                                }
                            }
                            // The joined names are what the item shows; the id string is what
                            // onClick checks for emptiness.
                            personalInfoItem.mViewModel.tvCertificateName = resourceString.toString()
                            personalInfoItem.updateAdapterItem("update_tv_certificate")

                        }
                    }
                }
            }
        }
        // Shown through the activity's fragment manager under a fixed tag.
        dialog.show(supportFragmentManager, "selectDialog")
    }

}
