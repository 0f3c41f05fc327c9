/*
 * Drives the screen where a driver uploads a receipt for a dispatched order and picks how the
 * freight is to be collected. It reads the order from the launching intent and fills in the
 * expected freight, the settlement terms and the collection account. It then requests the bank
 * account and the commission config. The field mPaymentFormId ("1" online, "2" Alipay, "3" WeChat)
 * is shared state: the popup sets it, and the image observer and the confirm handler read it.
 * Confirmation calls updateOrderStatus, whose observer opens the success screen; this screen
 * closes only when finishUploadReceipt emits.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.talmedex.style.citylist.Toast.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.AttrListBean
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.databinding.ActivityUploadReceiptSpecialTwoBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.AccountingConfigurationActivity
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.ImgVideoPickerUtils
import com.example.dangerouscargodriver.utils.img.RegexUtils
import com.example.dangerouscargodriver.view.ActionSheet
import com.example.dangerouscargodriver.view.SettlementMethodPopupWindow
import com.example.dangerouscargodriver.viewmodel.UploadReceiptNewViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig

class UploadReceiptSpecialTowActivity :
    BaseAmazingActivity<ActivityUploadReceiptSpecialTwoBinding, UploadReceiptNewViewModel>(
        ActivityUploadReceiptSpecialTwoBinding::inflate
    ) {
    /**
     * Built on the first tap of tvPaymentForm and reused afterwards, so its item list and click
     * listener are set up only once.
     */
    private var mPopupWindow1: SettlementMethodPopupWindow? = null

    /**
     * The order is deserialized on first access and cast to a non-null OrderListBean, so the
     * screen needs a "data" extra of that type before any code here touches it.
     */
    private val data: OrderListBean by lazy { intent.getSerializableExtra("data") as OrderListBean }

    /**
     * The settlement method is turned into text before matching, so a null method becomes "null",
     * none of the branches runs, and the layout's default visibility stays. Collection always
     * starts in online mode, whatever was chosen before.
     */
    override fun initView(savedInstanceState: Bundle?) {
        with(vb) {
            title.headTitle.setText("上传回单")
            title.ibBack.setOnClickListener { finish() }

            //期望回款金额
            tvExpectFreight.setText("${data.payment_info?.freight}")

            //结算方式
            when (data.payment_info?.settlement_method.toString()) {
                "1" -> {//现付
                    linSettlementMethod.visibility = View.VISIBLE
                    linSetAccountingPeriod.visibility = View.GONE
                    tvSettlementMethod.text = "现付"
                    tvPayDay.visibility = View.GONE
                }
                "2" -> {//到付
                    linSettlementMethod.visibility = View.VISIBLE
                    linSetAccountingPeriod.visibility = View.GONE
                    tvSettlementMethod.text = "到付"
                    tvPayDay.visibility = View.GONE
                }
                "3" -> {//账期结算
                    linSettlementMethod.visibility = View.VISIBLE
                    linSetAccountingPeriod.visibility = View.VISIBLE
                    tvSettlementMethod.text = "账期结算"
                    // For example, payment_days 15 shows "次月15号".
                    tvSetAccountingPeriod.text = "次月${data.payment_info?.payment_days}号"
                    tvPayDay.visibility = View.VISIBLE
                    tvPayDay.text = "最近付款日: ${data.payment_info?.last_payment_date}"
                }
                "4" -> {//工资结算
                    // Unlike the other branches, this one leaves linSetAccountingPeriod as the
                    // layout set it.
                    linSettlementMethod.visibility = View.GONE
                    tvSettlementMethod.text = "工资结算"
                    tvPayDay.visibility = View.GONE
                }
            }

            //收款账号
            mPaymentFormId = "1"
            linCollectionAccount.visibility = View.VISIBLE
            linCollectionCode.visibility = View.GONE
            linAccountNumber.visibility = View.GONE
            tvPaymentForm.text = "线上支付"

            // The result is shown by the mBankAccountModel observer in createObserver.
            mViewModel.getBankAccount()
        }
    }

    /**
     * The order id is force-unwrapped, so an order without base_info or order_id throws here. The
     * result feeds the mMasterCommissionConfig observer and the online-payment tip in the popup
     * listener.
     */
    override fun initData() {
        appViewModel.getMasterCommissionConfig(data.base_info?.order_id!!)
    }

    /**
     * Every view registered here is dispatched by id to onClick below.
     */
    override fun initListener() {
        setOnClick(
            vb.tvPaymentForm,
            vb.tvBark,
            vb.flCollectionCodeZFB,
            vb.flCollectionCodeWX,
            vb.tvConfirm,
            vb.tvSetAccountingPeriod
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvPaymentForm -> { //选择支付方式
                // The labels and ids here are the ones the listener below and the confirm handler
                // test for ("1", "2", "3").
                if (mPopupWindow1 == null) {
                    val accountList = ArrayList<AttrListBean>()
                    accountList.add(
                        AttrListBean(
                            "线上支付",
                            "1"
                        )
                    )
                    accountList.add(AttrListBean("支付宝", "2"))
                    accountList.add(AttrListBean("微信", "3"))
                    // The popup is sized from the anchor's measured width and height, so it
                    // matches the tvPaymentForm row.
                    mPopupWindow1 = SettlementMethodPopupWindow(
                        this,
                        accountList,
                        v.measuredWidth,
                        v.measuredHeight
                    )
                    // Each choice updates the label and mPaymentFormId, then shows either the
                    // bound-account row (online) or the collection-code and account-number rows
                    // (Alipay or WeChat).
                    mPopupWindow1?.setOnItemClickListener { account, id ->
                        vb.tvPaymentForm.text = account
                        mPaymentFormId = id
                        when (id) {
                            "1" -> { //线上支付
                                vb.linCollectionAccount.visibility = View.VISIBLE
                                vb.linCollectionCode.visibility = View.GONE
                                vb.linAccountNumber.visibility = View.GONE
                                // The commission tip shows only when the config status is 1 and
                                // its value is positive. A missing value counts as 0.0, so a value
                                // of 0.0 or null hides it.
                                if (appViewModel.mMasterCommissionConfig.value?.status == 1) {
                                    vb.tvATip.visibleOrGone((appViewModel.mMasterCommissionConfig.value?.value
                                        ?: 0.0) > 0)
                                } else {
                                    vb.tvATip.gone()
                                }
                            }
                            "2" -> { //支付宝
                                vb.linCollectionAccount.visibility = View.GONE
                                vb.linCollectionCode.visibility = View.VISIBLE
                                vb.linAccountNumber.visibility = View.VISIBLE
                                vb.tvAccountNumberName.text = "支付宝账号"
                                vb.tvAccountNumber.hint = "请输入支付宝账号"
                                // The typed account is cleared on every switch between Alipay and
                                // WeChat, so an account entered for one is never sent as the
                                // other.
                                vb.tvAccountNumber.setText("")
                                vb.flCollectionCodeZFB.visibility = View.VISIBLE
                                vb.flCollectionCodeWX.visibility = View.GONE
                                vb.tvATip.gone()
                            }
                            "3" -> {
                                vb.linCollectionAccount.visibility = View.GONE
                                vb.linCollectionCode.visibility = View.VISIBLE
                                vb.linAccountNumber.visibility = View.VISIBLE
                                vb.tvAccountNumberName.text = "微信账号"
                                vb.tvAccountNumber.hint = "请输入微信账号"
                                vb.tvAccountNumber.setText("")
                                vb.flCollectionCodeWX.visibility = View.VISIBLE
                                vb.flCollectionCodeZFB.visibility = View.GONE
                                vb.tvATip.gone()
                            }
                        }
                    }
                }
                // A y offset of minus the anchor's height lifts the popup so it opens over the
                // anchor instead of below it.
                mPopupWindow1?.showAsDropDown(v, 0, -v.measuredHeight)
            }

            // View binding exposes the tv_bark view as vb.tvBark, so the click registered in
            // initListener arrives under this id.
            R.id.tv_bark -> { //返回
                finish()
            }

            R.id.flCollectionCodeZFB, R.id.flCollectionCodeWX -> {
                // Album (100) and camera (200) both return through onActivityResult. The same
                // picker serves both the Alipay and WeChat frames.
                ActionSheet.showSheet(this, { value ->
                    when (value) {
                        100 -> {//从相册选择
                            ImgVideoPickerUtils.openSinglePhoto(this@UploadReceiptSpecialTowActivity)
                        }
                        200 -> {//拍照
                            ImgVideoPickerUtils.openCamera(this@UploadReceiptSpecialTowActivity)
                        }
                    }
                }, null)
            }

            R.id.tv_confirm -> { //确认
                // Online payment skips all checks below. Alipay and WeChat need a non-empty
                // account that passes a format check and an uploaded collection-code image.
                if (mPaymentFormId != "1") {
                    if (DlcTextUtils().isEmpty(vb.tvAccountNumber.text)) {
                        ToastUtils.showLongToast(
                            this@UploadReceiptSpecialTowActivity,
                            "请输入${if (mPaymentFormId == "2") "支付宝" else "微信"}账号"
                        )
                        return
                    } else {
                        if (mPaymentFormId == "2") {
                            if (RegexUtils.isMatch(
                                    "^(?:1[3-9]\\d{9}|[a-zA-Z\\d._-]*\\@[a-zA-Z\\d.-]{1,10}\\.[a-zA-Z\\d]{1,20})$",
                                    vb.tvAccountNumber.text.toString()
                                ).not()
                            ) {
                                ToastUtils.showLongToast(
                                    this@UploadReceiptSpecialTowActivity,
                                    "请输入正确的支付宝账号"
                                )
                                return
                            }
                        } else {
                            if (mPaymentFormId == "3") {
                                // For example, "abc123" passes as a letter followed by five
                                // letters, digits, underscores or hyphens.
                                if (RegexUtils.isMatch(
                                        "^[a-zA-Z][a-zA-Z\\d_-]{5,19}|[1][3,4,5,6,7,8,9][0-9]{9}$",
                                        vb.tvAccountNumber.text.toString()
                                    ).not()
                                ) {
                                    ToastUtils.showLongToast(
                                        this@UploadReceiptSpecialTowActivity,
                                        "请输入正确的微信账号"
                                    )
                                    return
                                }
                            }
                        }
                    }
                    // Only one uploaded path is kept, shared by the Alipay and WeChat frames. The
                    // path is read from the view model's last upload.
                    if (DlcTextUtils().isEmpty(mViewModel.uploadFileInfo.value?.path)) {
                        ToastUtils.showLongToast(
                            this@UploadReceiptSpecialTowActivity,
                            "请上传${if (mPaymentFormId == "2") "支付宝" else "微信"}收款码"
                        )
                        return
                    }
                }

                // The order id, the user type and the "receipt" extra are all force-unwrapped, so
                // any of them missing throws here. The account text and image path are sent even
                // for online payment.
                mViewModel.updateOrderStatus(
                    data.base_info?.order_id!!,
                    data.base_info?.current_user_type!!,
                    3010,
                    intent.getStringExtra("receipt")!!,
                    mPaymentFormId,
                    vb.tvAccountNumber.text.toString(),
                    mViewModel.uploadFileInfo.value?.path
                )
            }

            // The order is read again from the intent instead of from the lazy data field and
            // forwarded under a different key, "OrderListBean".
            R.id.tvSetAccountingPeriod -> { //设置账期
                startActivity(
                    Intent(
                        this@UploadReceiptSpecialTowActivity,
                        AccountingConfigurationActivity::class.java
                    ).also {
                        it.putExtra("OrderListBean", intent.getSerializableExtra("data") as OrderListBean)
                    })
            }
        }
    }

    /**
     * Declared after the methods, but property initializers run at construction, before initView,
     * so it already holds "1" when initView sets it again.
     */
    private var mPaymentFormId = "1" //支付方式id

    /**
     * Each observer is tied to this activity's lifecycle, so results delivered while the screen is
     * stopped reach it when it resumes.
     */
    override fun createObserver() {
        mViewModel.mBankAccountModel.observe(this, { res ->
            if (res != null && res.count > 0) {
                vb.tvCollectionAccountName.visibility = View.VISIBLE
                vb.tvCollectionAccount.setTextColor(
                    ContextCompat.getColor(
                        this@UploadReceiptSpecialTowActivity,
                        R.color.c_ff5b6979
                    )
                )
                // Only the first account in the list is shown, masked to its first and last four
                // characters. For example, 6222021234567890 becomes 6222****7890.
                vb.tvCollectionAccount.text = buildString {
                    append(res.list?.get(0)?.virlAcctNo?.subSequence(0, 4))
                    append("****")
                    append(
                        res.list?.get(0)?.virlAcctNo?.subSequence(
                            (res.list?.get(0)?.virlAcctNo?.length ?: 0) - 4,
                            res.list?.get(0)?.virlAcctNo?.length ?: 0
                        )
                    )
                }
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so the row layout does not
                // shift when no card is bound.
                vb.tvCollectionAccountName.visibility = View.INVISIBLE
                vb.tvCollectionAccount.text = "未绑定银行卡"
                vb.tvCollectionAccount.setTextColor(
                    ContextCompat.getColor(
                        this@UploadReceiptSpecialTowActivity,
                        R.color.c_F51718
                    )
                )
            }
        })

        // The image goes into whichever frame matches the current payment form, and that frame's
        // placeholder views are hidden. In online mode the upload is not displayed.
        mViewModel.uploadFileInfo.observe(this, {
            if (mPaymentFormId == "2") {//支付宝
                vb.vCollectionCodeZFB.visibility = View.GONE
                vb.linCollectionCodeTvZFB.visibility = View.GONE
                Glide.with(this)
                    .load(it.path)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vb.ivCollectionCodeZFB)
            } else if (mPaymentFormId == "3") {//微信
                vb.vCollectionCodeWX.visibility = View.GONE
                vb.linCollectionCodeTvWX.visibility = View.GONE
                Glide.with(this)
                    .load(it.path)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vb.ivCollectionCodeWX)
            }
        })

        mViewModel.updateOrderStatus.observe(
            this,
            Observer {
                // Only a true result advances. A false result leaves the screen as it is, so the
                // user can try again.
                if (it) {
                    val intent = Intent(
                        this@UploadReceiptSpecialTowActivity,
                        UploadReceiptSpecialSucceedActivity::class.java
                    )
                    intent.putExtra("phone", data.base_info?.sg_contact_phone)
                    startActivity(intent)
                    // Setting an empty string acts only as a signal for observers of
                    // refreshOrderList to reload. This activity stays open until
                    // finishUploadReceipt emits.
                    eventViewModel.refreshOrderList.value = ""
                }
            }
        )

        // Any emission closes the screen, whatever its value.
        eventViewModel.finishUploadReceipt.observe(this, Observer {
            finish()
        })

        // The tip text is rebuilt on every emission. For example, value 5.0 with unit 1 reads
        // "线上支付平台将收取5.0%技术服务费", and any other unit gives "…5.0元技术服务费".
        appViewModel.mMasterCommissionConfig.observe(this, { masterCommissionConfig ->
            if (masterCommissionConfig.status == 1) {
                vb.tvATip.visibleOrGone((masterCommissionConfig.value ?: 0.0) > 0)
                vb.tvATip.text = buildString {
                    append("线上支付平台将收取${masterCommissionConfig.value}")
                    append(
                        if (masterCommissionConfig.unit == 1) {
                            "%"
                        } else {
                            "元"
                        }
                    )
                    append("技术服务费")
                }
            } else {
                vb.tvATip.gone()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only picker results are handled. Other request codes are left to the superclass call
        // above.
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                val mSelectList = PictureSelector.obtainMultipleResult(data)
                // Cancelling the picker yields an empty list
                if (mSelectList.isNotEmpty()) {
                    // Only the first selection is uploaded, and its compressed file is used rather
                    // than the original.
                    mViewModel.uploadImage(mSelectList[0].compressPath)
                }
            }
        }
    }
}
