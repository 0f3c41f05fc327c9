/*
 * Runs a service-provider onboarding form built as one vertical RecyclerView list in which each
 * form item owns one section of the data. initView adds the items in screen order and wires their
 * callbacks to image pickers, the camera and face verification. Picker and camera results come
 * back through onActivityResult and are handed to the view model. LiveData results from the view
 * model are copied into the items by createObserver, which then refreshes the affected rows. A
 * nonzero audit_id reloads an earlier application, and the submit button gathers every section
 * into one companySettled call; on success the screen opens the success page and closes itself.
 */
package com.example.dangerouscargodriver.ui.activity.platform.service

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.Base64
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.itemViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.FaceVerifyModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.CompanyContactModel
import com.example.dangerouscargodriver.databinding.ActivityServiceProviderEnterBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.getAppViewModel
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformPersonalSuccessActivity
import com.example.dangerouscargodriver.ui.activity.platform.service.item.BusinessLicenseAndCorporateIdentityItem
import com.example.dangerouscargodriver.ui.activity.platform.service.item.CompanyProfileItem
import com.example.dangerouscargodriver.ui.activity.platform.service.item.LegalRepresentativeItem
import com.example.dangerouscargodriver.ui.activity.platform.service.item.ServiceProviderFromItem
import com.example.dangerouscargodriver.ui.item.ItemContactList
import com.example.dangerouscargodriver.utils.ImgVideoPickerUtils
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.ActionSheet
import com.example.dangerouscargodriver.view.addressselector.dp2px
import com.example.dangerouscargodriver.viewmodel.BusinessLicense
import com.example.dangerouscargodriver.viewmodel.ServiceProviderEnterViewModel
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.interfaces.OnBindView
import com.luck.picture.lib.PictureSelector
import java.io.ByteArrayOutputStream

/*
    服务商入驻
 */
class ServiceProviderEnterActivity :
    BaseAmazingActivity<ActivityServiceProviderEnterBinding, ServiceProviderEnterViewModel>(
        ActivityServiceProviderEnterBinding::inflate
    ) {
    /**
     * Every section is added to this adapter with addLastItem inside initView's render block, so
     * the order of those calls is the on-screen order, and updateAdapterItem on an item refreshes
     * that item's row.
     */
    val dslAdapter = DslAdapter() //列表适配器

    /**
     * Holds the licence and logo state; observers fill mBusinessLicense, mEnterpriseLogoImageUrl
     * and mCompanySettledBean, and onClick reads the licence image URL and logo path back from it.
     */
    val mBusinessLicenseAndCorporateIdentityItem =
        BusinessLicenseAndCorporateIdentityItem() //营业执照和法人身份

    /**
     * Created with the fragment manager while the activity is constructed; it supplies the name,
     * address id and detailed address sent on submit, and reports name edits through
     * enterpriseNameWatch.
     */
    val mServiceProviderFromItem = ServiceProviderFromItem(supportFragmentManager) //服务商基础信息表

    /**
     * Keeps the ID card front model, the back image path and the face-recognition trigger; its
     * name field is read through itemViewHolder, which can yield null, so callers use safe calls.
     */
    val mLegalRepresentativeItem = LegalRepresentativeItem() //法定代表人用户信息

    /**
     * Its mCompanyContactList is replaced as a whole, first by one default contact and later by
     * the echoed list, and is passed unchanged to companySettled.
     */
    val mItemContactList = ItemContactList() //联系人表单

    val mCompanyProfileItem = CompanyProfileItem() //公司简介

    /**
     * Read once on first use; a missing extra gives 0, which initData treats as nothing to reload,
     * while the same value is still sent with every submit.
     */
    val auditId by lazy {
        intent.getIntExtra(
            "audit_id",
            0
        ) //入驻ID
    }

    /**
     * Sets the title and back button, then builds the list: a header text row followed by five
     * form items, with each item's callbacks assigned before it is added.
     */
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text =
            resources.getString(R.string.service_provider_enter_activity_title)
        vb.title.ibBack.setOnClickListener {
            finish()
        }


        //列表
        vb.rvDsl.adapter = dslAdapter

        //列表布局管理器
        vb.rvDsl.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )

        //分割线
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)

        dslAdapter.render {
            dslItem(R.layout.item_dsl_text) {
                // Runs on every bind of the header row, so the spanned text and the spacing are
                // rebuilt each time the row is bound, not just once.
                itemBindOverride = { itemHolder, _, _, _ ->
                    itemHolder.tv(R.id.tv_text)?.run {
                        //设置字体大小
                        this.textSize = 13f

                        //结束添加到营业执照照片上边
                        val ss = SpannableString("请上传证件信息（不能超过15M，JPG、PNG、JPEG）")
                        //标题部分
                        ss.setSpan(AbsoluteSizeSpan(16, true), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        //不能超过15M，JPG、PNG、JPEG)
                        ss.setSpan(AbsoluteSizeSpan(13, true), 7, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // The first seven characters (the title part) get 16 and the rest, from
                        // index 7 to the end, get 13; the true flag makes the sizes dip-based, and
                        // where the spans apply they override the 13f textSize set above.
                        text = ss

                        // TextView has no itemBottomInsert, so this sets the dsl item's property,
                        // leaving a 10dp gap below the header row.
                        itemBottomInsert = dp2px(10f)
                    }
                }
            }

            // Every image slot uses the same sheet: choice 100 opens the single-photo picker and
            // 200 the camera, each with its own request code. Licence uses 30000/30001, logo
            // 40000/40001, ID front 10000/10001 and ID back 20000/20001, and onActivityResult
            // passes whichever code returns to uploadImage.
            mBusinessLicenseAndCorporateIdentityItem.ivBusinessLicenseOnClick = View.OnClickListener {
                ActionSheet.showSheet(this@ServiceProviderEnterActivity, {
                    when (it) {
                        100 -> {
                            ImgVideoPickerUtils.openSinglePhotoList(
                                this@ServiceProviderEnterActivity,
                                1,
                                30000
                            )
                        }
                        200 -> {
                            ImgVideoPickerUtils.openBaseCamera(
                                this@ServiceProviderEnterActivity,
                                30001
                            )
                        }
                    }
                }, null)
            }

            // Same pattern as the licence slot, but codes 40000 and 40001 keep logo results apart
            // from the other slots.
            mBusinessLicenseAndCorporateIdentityItem.ivEnterpriseLogoOnClick = View.OnClickListener {
                ActionSheet.showSheet(this@ServiceProviderEnterActivity, {
                    when (it) {
                        100 -> {
                            ImgVideoPickerUtils.openSinglePhotoList(
                                this@ServiceProviderEnterActivity,
                                1,
                                40000
                            )
                        }
                        200 -> {
                            ImgVideoPickerUtils.openBaseCamera(
                                this@ServiceProviderEnterActivity,
                                40001
                            )
                        }
                    }
                }, null)
            }

            //营业执照和法人身份
            addLastItem(mBusinessLicenseAndCorporateIdentityItem)

            //基础信息表
            mServiceProviderFromItem.enterpriseNameWatch = {
                mViewModel.getCompanyInfo(it)
            }
            // Each name change passed to enterpriseNameWatch starts a company lookup in the view
            // model; the existing-enterprise dialog is shown from the mCompanyDetailsModelLiveData
            // observer.
            addLastItem(mServiceProviderFromItem)

            //法定代表人用户信息
            mLegalRepresentativeItem.tvFacialRecognitionOnClick = View.OnClickListener {
                //判断姓名是否输入
                val view =
                    mLegalRepresentativeItem.itemViewHolder()?.et(R.id.et_legal_representative_name)
                // The guards run in order: a missing name stops first, then a missing front ID
                // image URL; each shows a toast and returns before any permission work. Example: a
                // name is filled in but no front image was uploaded, so only the second toast
                // appears.
                if (view?.text.dlcIsEmpty()) {
                    "请先输入法人姓名".toast()
                    return@OnClickListener
                }

                //判断身份证照片是否上传
                val card = mViewModel.mCardFrontMustLiveData.value
                // The front image is read from the view model's LiveData, not from the item, so it
                // reflects the latest upload result even before the row rebinds.
                if (card?.imageUrl.dlcIsEmpty()) {
                    "请先上传法人身份证人像面".toast()
                    return@OnClickListener
                }

                //判断相机权限是否开启
                if (!XXPermissions.isGranted(this@ServiceProviderEnterActivity, Permission.CAMERA)) {
                    // Shown only when camera permission is not yet granted, as an explanation next
                    // to the system prompt; it does not block the request below, which runs either
                    // way.
                    PopNotification.build()
                        .noAutoDismiss()
                        .setMessage("为了实现人脸识别功能，需要访问您的相机权限，您如果拒绝将无法完整使用上述功能")
                        .setOnPopNotificationClickListener { notification, view ->
                            notification.dismiss()

                            return@setOnPopNotificationClickListener true
                        }
                        .autoDismiss(10000)
                        .show()
                }

                XXPermissions.with(this@ServiceProviderEnterActivity)
                    .permission(Permission.CAMERA)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            // The capture starts only when all requested permissions were granted,
                            // which here means just CAMERA; the extra value 1 asks camera apps for
                            // the front lens, and apps may ignore it.
                            if (allGranted) {
                                val deductSuccess = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                // resolveActivity returns null when no app handles
                                // ACTION_IMAGE_CAPTURE, so the launch is skipped and does not
                                // throw ActivityNotFoundException.
                                if (deductSuccess.resolveActivity(packageManager) != null) {
                                    deductSuccess.putExtra(
                                        "android.intent.extras.CAMERA_FACING",
                                        1
                                    )
                                    // Request code 1 sends the result to the face branch of
                                    // onActivityResult; with no EXTRA_OUTPUT given, the camera
                                    // returns only a small thumbnail Bitmap under "data".
                                    startActivityForResult(deductSuccess, 1)
                                }
                            }
                        }

                        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {

                        }
                    })
            }


            mLegalRepresentativeItem.ivCardFrontMustOnClick = View.OnClickListener {
                ActionSheet.showSheet(this@ServiceProviderEnterActivity, {
                    when (it) {
                        100 -> {
                            ImgVideoPickerUtils.openSinglePhotoList(
                                this@ServiceProviderEnterActivity,
                                1,
                                10000
                            )
                        }
                        200 -> {
                            ImgVideoPickerUtils.openBaseCamera(
                                this@ServiceProviderEnterActivity,
                                10001
                            )
                        }
                    }
                }, null)
            }

            // Differs from the front-side slot only in its request codes, 20000 and 20001, which
            // mark the image as the back of the card.
            mLegalRepresentativeItem.ivCardBackMustOnClick = View.OnClickListener {
                ActionSheet.showSheet(this@ServiceProviderEnterActivity, {
                    when (it) {
                        100 -> {
                            ImgVideoPickerUtils.openSinglePhotoList(
                                this@ServiceProviderEnterActivity,
                                1,
                                20000
                            )
                        }
                        200 -> {
                            ImgVideoPickerUtils.openBaseCamera(
                                this@ServiceProviderEnterActivity,
                                20001
                            )
                        }
                    }
                }, null)
            }
            addLastItem(mLegalRepresentativeItem)

            //联系人表单
            mItemContactList.apply {
                itemBottomInsert = this@ServiceProviderEnterActivity.dp2px(10f)
                // A new form starts with exactly one contact flagged is_default = 1; an echoed
                // application later replaces this list with a copy of its saved contacts.
                mCompanyContactList = arrayListOf()

                mCompanyContactList?.add(
                    CompanyContactModel().apply {
                        is_default = 1
                    }
                )
            }
            addLastItem(mItemContactList)


            // The profile item is added last; on submit its itemData is turned into a string and
            // sent as the company description.
            addLastItem(mCompanyProfileItem)
        }
    }

    /**
     * Loads an earlier application only for a nonzero auditId; the reply arrives on
     * mCompanySettledBeanLiveData, whose observer fills in all sections.
     */
    override fun initData() {
        if (auditId.dlcIsNotEmpty() && auditId != 0) {
            mViewModel.getCompanySettled(auditId)
        }
    }

    override fun initListener() {
        // Only the submit frame is registered, so onClick handles just fl_submit.
        setOnClick(vb.flSubmit)
    }

    override fun createObserver() {
        // The emitted value is not used here; the row refreshes with payload "update_face_verify",
        // and the log_id is read from this LiveData at submit time.
        mViewModel.faceVerifyLiveData.observe(this) {
            mLegalRepresentativeItem.updateAdapterItem("update_face_verify")
        }

        mViewModel.mCardFrontMustLiveData.observe(this) {
            mLegalRepresentativeItem.apply {
                // The front model is stored whole because onClick later takes both idcard and
                // imageUrl from it, while only the path is kept for the back and logo images.
                mCardFrontMustModel = it
                updateAdapterItem("update_card_front_must")
            }
        }

        mViewModel.mCardBackMustLiveData.observe(this) {
            mLegalRepresentativeItem.apply {
                mCardBackMustImageUrl = it.path
                updateAdapterItem("update_card_back_must")
            }
        }

        mViewModel.mEnterpriseLogoLiveData.observe(this) {
            mBusinessLicenseAndCorporateIdentityItem.apply {
                mEnterpriseLogoImageUrl = it.path
                updateAdapterItem("update_enterprise_logo")
            }
        }

        //营业执照识别获取信息
        mViewModel.mDiscernBusinessLicenseModelLiveData.observe(this) {
            mBusinessLicenseAndCorporateIdentityItem.apply {
                // The recognised licence drives the row's display through the
                // "update_business_license" payload; its imageUrl is the licence scan sent on
                // submit.
                mBusinessLicense = it

                updateAdapterItem("update_business_license")
            }

            // Rebuilds the view model's BusinessLicense from the recognised fields, turning each
            // null into an empty string. The echo observer below writes the same property from
            // saved data, so whichever arrives last is kept.
            mViewModel.mBusinessLicense = (
                BusinessLicense().apply {
                    registeredCapital = it.ZCZB ?: ""
                    creditCode = it.SHXYDM ?: ""
                    registrationAuthority = it.DJJG ?: ""
                    dateOfEstablishment = it.CLRQ ?: ""
                    businessLicenseTerm = it.YXQ ?: ""
                    businessLicenseTypeOfEnterprise = it.LX ?: ""
                    businessLicenseScopeOfBusiness = it.JYFW ?: ""
                }
            )
        }

        //公司注册信息
        mViewModel.mCompanyDetailsModelLiveData.observe(this) { model ->
            CustomDialog(object : OnBindView<CustomDialog>(R.layout.dialog_enterprise_existence) {
                // Called when the dialog view is bound; v and customDialog may be null, so every
                // lookup is null-safe and a missing view just gets no listener.
                override fun onBind(customDialog: CustomDialog?, v: View?) {
                    //关闭弹窗
                    v?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
                        customDialog?.dismiss()
                    }

                    // The server message explains why the enterprise name cannot be used, and the
                    // two actions below offer customer service or a phone call.
                    v?.findViewById<TextView>(R.id.tv_tip)?.text = model.msg

                    v?.findViewById<FrameLayout>(R.id.fl_customer_service)?.setOnClickListener {
                        //联系客服
                        getAppViewModel().getKfLink()
                    }

                    v?.findViewById<LinearLayout>(R.id.ll_phone)?.setOnClickListener {
                        val intent =
                            Intent(Intent.ACTION_DIAL) //跳转到拨号界面，同时传递电话号码
                        // ACTION_DIAL only opens the dialer with kf_phone filled in; it places no
                        // call and needs no CALL_PHONE permission.
                        val data: Uri = Uri.parse("tel:" + model.kf_phone)
                        intent.data = data
                        startActivity(intent)
                    }
                }
            }).apply {
                // black30 dims the screen behind the dialog, and show(this) attaches the dialog to
                // this activity.
                setMaskColor(ContextCompat.getColor(this@ServiceProviderEnterActivity, R.color.black30))
            }.show(this)
        }

        //公司入驻成功
        mViewModel.companySettledLiveData.observe(this) {
            val intent = Intent(this, EnterPlatformPersonalSuccessActivity::class.java)
            intent.putExtra("audit_id", it.audit_id)
            startActivity(intent)
            // finish removes the form from the back stack, so pressing back on the success page
            // does not return to a form that was already submitted.
            finish()
        }

        //入驻信息回显
        mViewModel.mCompanySettledBeanLiveData.observe(this) { it ->
            mBusinessLicenseAndCorporateIdentityItem.apply {
                mCompanySettledBean = it
                // updateAdapterItem without a payload rebinds the whole row from
                // mCompanySettledBean.
                updateAdapterItem()
            }

            // Setting this value also fires the faceVerifyLiveData observer above, refreshing the
            // face row, and makes the saved log id the one submitted unless a new face check
            // replaces it.
            mViewModel.faceVerifyLiveData.value = FaceVerifyModel().apply {
                log_id = it.legalPersonLogId
            }

            mLegalRepresentativeItem.apply {
                mCompanySettledBean = it
                updateAdapterItem()
            }

            mItemContactList.apply {
                // addAll copies the saved contacts into a fresh ArrayList, so the item gets its
                // own list and not the bean's.
                mCompanyContactList = arrayListOf<CompanyContactModel>().apply {
                    addAll(it.contactList)
                }
            }

            mCompanyProfileItem.etProfileText = it.companyDesc

            mServiceProviderFromItem.apply {
                mCompanySettledBean = it
                updateAdapterItem()
            }

            // Same mapping as the recognition observer, but from saved fields, so resubmitting an
            // echoed application keeps its licence details even without a new scan.
            mViewModel.mBusinessLicense = (
                BusinessLicense().apply {
                    registeredCapital = it.registered_capital ?: ""
                    creditCode = it.credit_code ?: ""
                    registrationAuthority = it.registration_authority ?: ""
                    dateOfEstablishment = it.date_of_establishment ?: ""
                    businessLicenseTerm = it.business_license_term ?: ""
                    businessLicenseTypeOfEnterprise = it.business_license_type_of_enterprise ?: ""
                    businessLicenseScopeOfBusiness = it.business_license_scope_of_business ?: ""
                }
            )
        }
    }

    /**
     * Every value is read when the button is tapped, from the items and LiveData, so what is sent
     * is whatever the last edit, upload, recognition or echo left there; values such as idcard or
     * log_id go out as null when that step never ran.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_submit -> {
                mViewModel.companySettled(
                    mServiceProviderFromItem.etEnterpriseName, //服务商名称（用户手动输入）
                    mItemContactList.mCompanyContactList,// 联系方式
                    mLegalRepresentativeItem.itemData.toString(), //法定代表人信息
                    mServiceProviderFromItem.addressId, //地址ID
                    mServiceProviderFromItem.etDetailedAddress, //详细地址
                    mCompanyProfileItem.itemData.toString(), //公司简介
                    auditId, //入驻ID
                    mLegalRepresentativeItem.mCardFrontMustModel?.idcard, //身份证号码
                    mLegalRepresentativeItem.mCardFrontMustModel?.imageUrl,//法人身份证正面
                    mLegalRepresentativeItem.mCardBackMustImageUrl, //法人身份证反面
                    mViewModel.faceVerifyLiveData.value?.log_id,//人脸识别图片验证标识
                    mBusinessLicenseAndCorporateIdentityItem.mBusinessLicense?.imageUrl,//营业执照扫描件
                    mBusinessLicenseAndCorporateIdentityItem.mEnterpriseLogoImageUrl, //公司logo
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Returns early when no Intent came back, so a cancelled pick or capture does nothing.
        if (data.dlcIsEmpty()) {
            return
        }

        when (requestCode) {
            1 -> {
                if (resultCode == RESULT_OK) {
                    val extras = data?.extras
                    // The thumbnail is compressed as JPEG at quality 100 and encoded with
                    // Base64.DEFAULT, which inserts line breaks every 76 characters.
                    val imageBitmap = extras?.get("data") as Bitmap
                    val baos = ByteArrayOutputStream()
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos) //图片压缩成JPEG
                    val imageBase64: String = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT) //Base64为字符串

                    // The name is read from the field again at result time, so the name checked is
                    // the one in the field when the photo comes back, even if it was changed after
                    // the capture.
                    mViewModel.faceVerify(
                        imageBase64,
                        mLegalRepresentativeItem.itemViewHolder()?.et(R.id.et_legal_representative_name)?.text?.toString()
                    )
                }
            }

            else -> {
                // Pickers open with a maximum count of 1, so index 0 is the only selection; its
                // compressPath is uploaded together with the original request code.
                PictureSelector.obtainMultipleResult(data)[0].apply {
                    mViewModel.uploadImage(
                        compressPath,
                        requestCode
                    )
                }
            }
        }
    }
}
