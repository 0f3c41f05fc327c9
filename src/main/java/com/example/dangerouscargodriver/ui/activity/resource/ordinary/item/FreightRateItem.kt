/*
 * Renders the payment and freight section of the publish form and keeps payment_form, walletAlipay
 * and the contact inputs in step with events the form sends as named payloads. Each bind first
 * applies at most one payload branch. It then redraws the payment radio, the Alipay block and the
 * estimated-earnings line from the item's fields, and rewires the listeners. Changes to the rate
 * or its unit go through rateChanged, which reads the cargo weight from the sibling item tagged
 * "CargoInformationItem" and passes unit, weight and rate to etRateTextChangedListener.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary.item

import android.text.Editable
import android.text.TextWatcher
import android.widget.RadioGroup
import androidx.fragment.app.FragmentActivity
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.angcyo.dsladapter.findItemByTag
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.bean.LastOrderContact
import com.example.dangerouscargodriver.bean.SgDetailBean
import com.example.dangerouscargodriver.bean.UserCommissionConfigModel
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.PaymentMethodDialogBind
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.PublishResourceStepOneNewFragment
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.kongzue.dialogx.dialogs.CustomDialog

/**
 * 发布货源：结算方式（1 线上支付，2 电议；电议可留支付宝收款账户）、运价（单位 1 元/车，2 元/吨）、
 * 预计到手运费和运费联系人。线上支付要先有开通的钱包（networkGetWalletCount，结果由片段以
 * "update_rg_click_online_payment" 传回）。
 */
class FreightRateItem : DslAdapterItem() {

    init {
        itemLayoutId = R.layout.item_freight_rate
    }

    /**
     * Starts at 2, phone negotiation. Only the wallet payload, or loaded detail whose form is 1,
     * sets it to 1.
     */
    var payment_form: Int = 2
    /**
     * Only the literal "alipay" opens the Alipay account block, and only while payment_form is 2.
     */
    var walletAlipay: String? = null
    var mSgDetailBean: SgDetailBean? = null
    var mUserCommissionConfigModel: UserCommissionConfigModel? = null
    var mLastOrderContact: LastOrderContact? = null
    /**
     * The estimated take-home amount, shown after the ¥ sign. Null or empty text keeps the line
     * hidden.
     */
    var tvActualArrivalText: String? = null

    //运价改动：(运价单位, 货物重量, 运价)
    var etRateTextChangedListener: ((Int, String?, String) -> Unit)? = null
    /**
     * Invoked when the user taps online payment while it is not already active. The item switches
     * only when the "update_rg_click_online_payment" payload arrives.
     */
    var networkGetWalletCount: (() -> Unit)? = null

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // The when takes only the first matching payload, so if one bind carries two payloads,
        // only the one earlier in this order is applied.
        when {
            payloads.containsPayload("update_rg_click_online_payment") -> payment_form = 1
            payloads.containsPayload("update_alipay_payment") -> {
                payment_form = 2
                walletAlipay = "alipay"
            }
            payloads.containsPayload("update_sg_contact_phone") -> {
                appViewModel.mUserInfo.value?.baseInfo?.let {
                    itemHolder.et(R.id.et_contact_person)?.setText(it.realName)
                    itemHolder.et(R.id.tv_phone)?.setText(it.phone)
                }
                // After the user's own name and phone are filled in, the form's view model is
                // asked for the last-used listing contact.
                fragment(itemHolder)?.mViewModel?.getLastSgContact()
            }
            payloads.containsPayload("update_LastOrderContact") -> mLastOrderContact?.let {
                // Each input is overwritten only when the stored value is non-empty, so a blank
                // last contact keeps the user's own details.
                if (it.sg_contact.dlcIsNotEmpty()) itemHolder.et(R.id.et_contact_person)?.setText(it.sg_contact)
                if (it.sg_contact_phone.dlcIsNotEmpty()) itemHolder.et(R.id.tv_phone)?.setText(it.sg_contact_phone)
            }
            payloads.containsPayload("update_SgDetailBean") -> mSgDetailBean?.let {
                // A missing or non-numeric paymentForm falls back to 2. For example, "1" gives
                // online and "x" gives phone negotiation.
                payment_form = it.paymentInfo?.paymentForm?.toIntOrNull() ?: 2
                if (it.paymentInfo?.aliPayAccount.dlcIsNotEmpty()) walletAlipay = "alipay"
                itemHolder.et(R.id.et_alipay_name)?.setText(it.paymentInfo?.alipayName)
                itemHolder.et(R.id.et_alipay_id)?.setText(it.paymentInfo?.aliPayAccount)
                // Unit 2 (per ton) checks rb_click_1. Any other value, including null, checks the
                // per-truck button.
                itemHolder.v<RadioGroup>(R.id.rg_rate)?.check(if (it.paymentInfo?.expectedFreightUnit == 2) R.id.rb_click_1 else R.id.rb_click_0)
                itemHolder.et(R.id.et_rate)?.setText(it.paymentInfo?.freight)
                itemHolder.et(R.id.et_contact_person)?.setText(it.baseInfo?.sgContact)
                itemHolder.et(R.id.tv_phone)?.setText(it.baseInfo?.sgContactPhone)
            }
            // Recomputes the estimate from the current rate text without waiting for an edit.
            payloads.containsPayload("update_editTextSettings") -> rateChanged(itemHolder)
        }
        // Runs on every bind, so the radio always reflects payment_form rather than the last tap.
        itemHolder.v<RadioGroup>(R.id.rg_payment)?.check(if (payment_form == 1) R.id.rb_online else R.id.rb_offline)
        itemHolder.view(R.id.ll_alipay)?.visibleOrGone(payment_form == 2 && walletAlipay == "alipay")
        itemHolder.tv(R.id.tv_actual_arrival)?.apply {
            text = "预计到手运费：¥$tvActualArrivalText"
            // Shown only when payment is online, the commission config is active (status 1) and
            // the text is non-empty. Otherwise the line stays hidden even if text exists.
            visibleOrGone(payment_form == 1 && mUserCommissionConfigModel?.status == 1 && tvActualArrivalText.dlcIsNotEmpty())
        }
        itemHolder.view(R.id.rb_online)?.setOnClickListener {
            // 先回到电议，钱包查到之后才切成线上支付
            itemHolder.v<RadioGroup>(R.id.rg_payment)?.check(if (payment_form == 1) R.id.rb_online else R.id.rb_offline)
            // Nothing is requested when payment is already online, so a second tap keeps the
            // current state.
            if (payment_form != 1) networkGetWalletCount?.invoke()
        }
        itemHolder.view(R.id.rb_offline)?.setOnClickListener {
            // Going offline clears walletAlipay, so the Alipay block stays hidden until an
            // "update_alipay_payment" payload sets it again.
            payment_form = 2
            walletAlipay = null
            // No branch handles this payload, so the rebind runs only the common redraw after the
            // when.
            updateAdapterItem("update_payment_form")
        }
        itemHolder.view(R.id.tv_payment_tip)?.setOnClickListener {
            fragment(itemHolder)?.let { CustomDialog.show(PaymentMethodDialogBind(it)) }
        }
        // Each bind sets a new listener that replaces the old one, so a unit change always
        // recomputes through the current holder.
        itemHolder.v<RadioGroup>(R.id.rg_rate)?.setOnCheckedChangeListener { _, _ -> rateChanged(itemHolder) }
        itemHolder.et(R.id.et_rate)?.let { et ->
            if (et.tag == null) {
                et.tag = "rate"
                et.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        rateChanged(itemHolder)
                    }
                })
            }
        }
    }

    /**
     * 这一行所在的发布页
     */
    private fun fragment(itemHolder: DslViewHolder) = (itemHolder.context as? FragmentActivity)?.supportFragmentManager
        ?.fragments?.filterIsInstance<PublishResourceStepOneNewFragment>()?.firstOrNull()

    /**
     * 运价或单位变了：按货物重量重算预计到手运费
     */
    private fun rateChanged(itemHolder: DslViewHolder) {
        // Empty rate text returns here, so clearing the field sends nothing to the listener.
        val rate = itemHolder.et(R.id.et_rate)?.text?.toString()
        if (rate.isNullOrEmpty()) return
        // rb_click_1 means unit 2 (per ton). Any other state, including no selection, is unit 1
        // (per truck).
        val unit = if (itemHolder.v<RadioGroup>(R.id.rg_rate)?.checkedRadioButtonId == R.id.rb_click_1) 2 else 1
        // If the cargo item is absent or its model is unfilled, the listener receives a null
        // weight.
        val weight = (itemDslAdapter?.findItemByTag("CargoInformationItem") as? CargoInformationItem)?.mCargoInformationModel?.sgWeight
        etRateTextChangedListener?.invoke(unit, weight, rate)
    }
}
