/*
 * Shared base for the personal and corporate card binding screens, switched by the firm flag each
 * subclass passes. The form is a DslAdapter list of the card form item, a shareholder type item
 * (corporate only) and the agreement item, each built lazily with the optional account to prefill.
 * On submit, values are read back from the items' view holders and sent to the view model. A
 * binding result closes this screen and, through eventViewModel, asks the account type selection
 * screen to close as well.
 */
package com.example.dangerouscargodriver.ui.activity.bank

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.itemViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.BankCardDetailModel
import com.example.dangerouscargodriver.databinding.ActivityBindingNewCardBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.bank.item.ItemBankCardMessage
import com.example.dangerouscargodriver.ui.activity.bank.item.ItemRestraint
import com.example.dangerouscargodriver.ui.activity.bank.item.ItemShareholderType
import com.example.dangerouscargodriver.viewmodel.BindingNewCardViewModel

/**
 * 绑定银行卡：对私（个人）或对公（企业，持卡人为企业名称，另选股东类型）。
 * account（BankCardDetailModel）不为空时是变更这张卡（isReset、isLvUp 同样回显）。
 * 两个类型参数留给 BaseVmActivity 按下标取 ViewModel 的类型。
 */
@Suppress("UNCHECKED_CAST")
abstract class BindingNewCardActivity<B : ActivityBindingNewCardBinding, M : BindingNewCardViewModel>(
    private val firm: Boolean
) : BaseAmazingActivity<B, M>({ ActivityBindingNewCardBinding.inflate(it) as B }) {

    private val dslAdapter = DslAdapter()
    // Null when the extra is absent or of another type, which means a new card rather than a
    // change to an existing one.
    private val account by lazy { intent.getSerializableExtra("account") as? BankCardDetailModel }
    // The lazy items are created once and used by both initView and onClick, so submit reads the
    // holders of the same items that were rendered.
    private val mItemBankCardMessage by lazy {
        ItemBankCardMessage(this).apply {
            firm = this@BindingNewCardActivity.firm
            mBankCardDetailModel = account
            // The real name is only used to prefill the cardholder field when the account has no
            // name of its own.
            realName = appViewModel.mUserInfo.value?.baseInfo?.realName
        }
    }
    private val mItemShareholderType by lazy { ItemShareholderType().apply { mBankCardDetailModel = account } }
    private val mItemRestraint by lazy { ItemRestraint().apply { firm = this@BindingNewCardActivity.firm } }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = if (firm) "绑定对公账户" else "绑定个人银行卡"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        vb.rvDsl.adapter = dslAdapter
        // Items are added in a fixed order. The shareholder item is only added for firm, so for
        // private cards its view holder is null.
        dslAdapter.render {
            addLastItem(mItemBankCardMessage)
            if (firm) addLastItem(mItemShareholderType)
            addLastItem(mItemRestraint)
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        setOnClick(vb.tvSubmit)
    }

    override fun createObserver() {
        // Any emission ends the flow, with or without a message; a null message just shows no
        // toast.
        mViewModel.bindLiveData.observe(this) {
            it?.toast()
            //绑卡流程结束，关掉选择开户类型页
            eventViewModel.namedCloseActivity.value = "BankSelectionTypeActivity"
            finish()
        }
    }

    override fun onClick(v: View?) {
        if (v?.id != vb.tvSubmit.id) return
        // Nothing is submitted while the form item has no bound view holder.
        val holder = mItemBankCardMessage.itemViewHolder() ?: return
        // Reads a trimmed field from the form item, or an empty string if the view is missing.
        fun text(id: Int) = holder.et(id)?.text?.toString()?.trim() ?: ""
        // The agreement check is the only validation on this screen; field contents are not
        // checked before sending.
        if (!mItemRestraint.mProtocolChecked) {
            "请阅读并同意相关协议".toast()
            return
        }
        // Null when the shareholder item is not shown, and for private cards that value is ignored
        // below.
        val shareholder = mItemShareholderType.itemViewHolder()?.v<android.widget.RadioButton>(R.id.rb_enterprise)?.isChecked
        // bank_acct_type is 1 for corporate and 2 for private, the same values the detail render
        // labels. stockholder_type is "1" when the enterprise option is checked, "2" otherwise,
        // and null for private cards.
        mViewModel.bindBankCard(mapOf(
            "id" to account?.id,
            "bank_acct_type" to if (firm) 1 else 2,
            "card_name" to text(R.id.et_card_name),
            "id_card_number" to text(R.id.et_id_card),
            "bank_card_number" to text(R.id.et_card_number),
            "bank_name" to text(R.id.et_bank_name),
            "bank_address" to mItemBankCardMessage.bankAddress,
            "mobile_phone" to text(R.id.et_phone),
            "stockholder_type" to if (firm) (if (shareholder == true) "1" else "2") else null
        ))
    }
}
