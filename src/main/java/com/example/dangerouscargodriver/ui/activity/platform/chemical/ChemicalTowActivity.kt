/*
 * Second step of the chemical/hazardous-waste entry. pictures keeps one uploaded image URL per
 * request code, filled either from a passed CompanySettledBean or from the view model after an
 * upload. Each image view opens an action sheet for album or camera. The picked file returns
 * through onActivityResult and is uploaded, and uploadLiveData feeds the URL into show. Submit
 * requires the licence URL, merges the step-one ChemicalTransferModel with the three URLs, and on
 * success posts a close event for step one.
 */
package com.example.dangerouscargodriver.ui.activity.platform.chemical

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.CompanySettledBean
import com.example.dangerouscargodriver.databinding.ActivityChemicalTowBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformPersonalSuccessActivity
import com.example.dangerouscargodriver.utils.ImgVideoPickerUtils
import com.example.dangerouscargodriver.utils.StringAPI
import com.example.dangerouscargodriver.view.ActionSheet
import com.example.dangerouscargodriver.viewmodel.ChemicalTowViewModel
import com.luck.picture.lib.PictureSelector

/**
 * 化工/危废企业入驻的第二步：营业执照（必传）、危险化学品经营许可证与企业 LOGO（选传），与第一步的表单（ChemicalTransferModel）
 * 一起提交入驻申请；成功后关掉第一步，转到入驻申请页。CompanySettledBean 不为空时回显它的图片。
 */
class ChemicalTowActivity : BaseAmazingActivity<ActivityChemicalTowBinding, ChemicalTowViewModel>(ActivityChemicalTowBinding::inflate) {

    /**
     * Resolved lazily on first use, which happens at submit, so images can be echoed and uploaded
     * before the extra is read.
     */
    private val tow by lazy { intent.getSerializableExtra("ChemicalTransferModel") as ChemicalTransferModel }
    /**
     * Keys are LICENSE, PERMIT and LOGO; a key is present only after show has received a non-empty
     * URL for it.
     */
    private val pictures = HashMap<Int, String?>()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "化工/危废企业入驻"
        vb.title.ibBack.setOnClickListener { finish() }
        (intent.getSerializableExtra("CompanySettledBean") as? CompanySettledBean)?.let {
            show(LICENSE, it.businessLicense)
            show(PERMIT, it.dangerousChemicalsPermit)
            show(LOGO, it.logo)
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        setOnClick(vb.ivBusinessLicense, vb.ivPermit, vb.ivLogo, vb.tvPrevious, vb.tvSubmit)
    }

    override fun createObserver() {
        // The pair is (request code, uploaded URL), so the result lands in the slot whose view
        // started the pick.
        mViewModel.uploadLiveData.observe(this) { show(it.first, it.second) }
        mViewModel.companySettledLiveData.observe(this) {
            // Posts ChemicalOneActivity's name on the shared close event, then opens the status
            // page with the returned audit_id and finishes this step.
            eventViewModel.namedCloseActivity.value = "ChemicalOneActivity"
            startActivity(Intent(this, EnterPlatformPersonalSuccessActivity::class.java).putExtra("audit_id", it.audit_id))
            finish()
        }
    }

    private fun show(requestCode: Int, url: String?) {
        // Empty URLs are ignored, so an echoed bean without a permit or logo leaves those slots
        // absent and their views unchanged.
        if (url.isNullOrEmpty()) return
        pictures[requestCode] = url
        when (requestCode) {
            LICENSE -> vb.ivBusinessLicense.setImageSrc(url)
            PERMIT -> vb.ivPermit.setImageSrc(url)
            LOGO -> vb.ivLogo.setImageSrc(url)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            vb.ivBusinessLicense.id -> pick(LICENSE)
            vb.ivPermit.id -> pick(PERMIT)
            vb.ivLogo.id -> pick(LOGO)
            vb.tvPrevious.id -> finish()
            vb.tvSubmit.id -> {
                // Only the business licence is required; the permit and logo may be null in the
                // submitted map.
                if (pictures[LICENSE].isNullOrEmpty()) {
                    StringAPI.CompanyBusinessLicense.toast()
                    return
                }
                mViewModel.companySettled(mapOf(
                    "audit_id" to tow.audit_id.takeIf { it > 0 },
                    "company_type" to tow.company_type,
                    "company_name" to tow.company_name,
                    "legal_person" to tow.legal_person,
                    "contact_list" to tow.contact_list,
                    "district" to tow.district,
                    "address" to tow.address,
                    "business_scope" to tow.business_scope,
                    "approved_operation" to tow.approved_operation,
                    "company_desc" to tow.company_desc,
                    "business_license" to pictures[LICENSE],
                    "business_license_danger" to pictures[PERMIT],
                    "logo" to pictures[LOGO]
                ))
            }
        }
    }

    private fun pick(requestCode: Int) {
        ActionSheet.showSheet(this, {
            // The sheet's callback value 100 opens the album for one photo, and any other value
            // opens the camera. The request code travels with either, so the result can be matched
            // back.
            if (it == 100) ImgVideoPickerUtils.openSinglePhotoList(this, 1, requestCode)
            else ImgVideoPickerUtils.openBaseCamera(this, requestCode)
        }, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores cancelled picks and results for any other request code.
        if (resultCode != RESULT_OK || requestCode !in listOf(LICENSE, PERMIT, LOGO)) return
        // Only the first selected file is uploaded, preferring its compressed path and falling
        // back to the original path.
        PictureSelector.obtainMultipleResult(data).firstOrNull()?.let { mViewModel.uploadImage(it.compressPath ?: it.path, requestCode) }
    }

    companion object {
        /**
         * The request codes also serve as the keys of pictures and as the code returned with each
         * upload result.
         */
        private const val LICENSE = 101
        private const val PERMIT = 102
        private const val LOGO = 103
    }
}
