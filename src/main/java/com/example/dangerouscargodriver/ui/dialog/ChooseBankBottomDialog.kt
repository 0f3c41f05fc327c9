/*
 * Bottom sheet that lists wallets the caller already fetched and returns the tapped one through
 * onSelect. The callback and the wallet list live in plain fields set by show; only the
 * payment-scene type goes into the Bundle. initView merges personal wallets ahead of company
 * wallets into one adapter list. The row whose firstSelect is true gets a tick.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseBottomDialogFragment
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.AcctListModel
import com.example.dangerouscargodriver.databinding.DialogChooseBankBottomBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.utils.DlcTextUtils

/**
 * 选择付款钱包：个人钱包（list）在前、企业钱包（co_list）在后，当前选中的（firstSelect）打勾；
 * 点一个钱包交给 onSelect 并关闭。钱包由调用方取好传进来。
 */
class ChooseBankBottomDialog :
    BaseBottomDialogFragment<BaseViewModel, DialogChooseBankBottomBinding>(DialogChooseBankBottomBinding::inflate) {

    /**
     * Not kept when the fragment is recreated, which is what the check at the start of initView
     * relies on.
     */
    private var onSelect: ((AcctListModel) -> Unit)? = null
    private var accounts: BasePagination<AcctListModel>? = null

    /**
     * Each row shows the name with a masked phone, the wallet kind, and the available balance,
     * which defaults to "0.00". The firstSelect row also gets a tick and a highlighted name
     * colour.
     */
    private val adapter = object : BaseQuickAdapter<AcctListModel, BaseViewHolder>(R.layout.item_choose_bank) {
        override fun convert(holder: BaseViewHolder, item: AcctListModel) {
            holder.setText(R.id.tv_name, "${item.user_account_name ?: ""} ${DlcTextUtils().getEncryptionPhone(item.reg_phone)}")
                .setText(R.id.tv_type, if (item.user_account_type == "1") "企业钱包" else "个人钱包")
                .setText(R.id.tv_balance, "可用余额 ${item.user_account_avi_balance ?: "0.00"}")
                .setGone(R.id.iv_select, !item.firstSelect)
                .setTextColor(
                    R.id.tv_name,
                    ContextCompat.getColor(context, if (item.firstSelect) R.color.dlg_color_5576FA else R.color.dlg_color_333333)
                )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (onSelect == null) {
            // 重建后没有回调，不能再用
            dismissAllowingStateLoss()
            return
        }
        // When the key is missing, getInt returns 0, and null arguments give null, so only an
        // explicit 310 changes the title.
        vb.tvTitle.text = if (arguments?.getInt("type") == 310) "选择派单付款钱包" else "选择付款钱包"
        vb.ivClose.setOnClickListener { dismiss() }
        vb.rvList.layoutManager = LinearLayoutManager(requireContext())
        vb.rvList.adapter = adapter
        // Adapter positions map straight back to wallets: entries from list come first, then
        // co_list. A null list is skipped.
        val list = ArrayList<AcctListModel>()
        accounts?.list?.let { list.addAll(it) }
        accounts?.co_list?.let { list.addAll(it) }
        adapter.setList(list)
        // The empty hint shows when both lists are null or empty.
        vb.tvEmpty.visibleOrGone(list.isEmpty())
        adapter.setOnItemClickListener { _, _, position ->
            val picked = adapter.data[position]
            // onSelect runs after dismiss, so the caller reacts with this sheet already closing.
            dismiss()
            onSelect?.invoke(picked)
        }
    }

    override fun createObserver() {
    }

    companion object {
        /**
         * @param host 打开弹窗的页面（弹窗）
         * @param onSelect 选中的钱包
         * @param accounts 可付款的钱包：list 个人，co_list 企业
         * @param type 支付场景（310 派单，其它为运费、报销等）
         */
        fun show(
            host: Fragment,
            onSelect: (AcctListModel) -> Unit,
            accounts: BasePagination<AcctListModel>?,
            type: Int?
        ): ChooseBankBottomDialog {
            val dialog = ChooseBankBottomDialog()
            dialog.onSelect = onSelect
            dialog.accounts = accounts
            // The Bundle stays empty when type is null.
            dialog.arguments = Bundle().apply { type?.let { putInt("type", it) } }
            // Shown in the host's child fragment manager, which ties the sheet to that fragment.
            dialog.show(host.childFragmentManager, "ChooseBankBottomDialog")
            return dialog
        }
    }
}
