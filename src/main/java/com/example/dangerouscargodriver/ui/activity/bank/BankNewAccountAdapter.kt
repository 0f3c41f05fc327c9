/*
 * Binds each bank account to a draggable list row, with the row's look driven mainly by
 * bind_status. Status 3 (internal account) shows the balance, a virtual account suffix and the
 * drag, withdraw and top-up controls. Every other status hides those and shows one action button
 * instead, whose label and style come from verify_free and bind_status. The first flag only
 * changes the background of the row at position 0.
 */
package com.example.dangerouscargodriver.ui.activity.bank

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseDraggableModule
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.BankAccountModel
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.getBankCardNumberQuickly

/**
 * When first is true, the row at layout position 0 gets the bg_log_rounded_white_button_15
 * background and every other row gets bg_log_rounded_white_15; both branches set a background, so
 * a recycled row never keeps the other one.
 */
class BankNewAccountAdapter(//为true时第一项使用单独的背景
    var first: Boolean = false
) :
    BaseQuickAdapter<BankAccountModel, BaseViewHolder>(R.layout.item_bank_new_account, null),
    DraggableModule {

    /**
     * Called for each bound row; type, name, balance, phone and control visibility are set on
     * every call.
     */
    override fun convert(holder: BaseViewHolder, item: BankAccountModel) {
        //对公类型显示
        when (item.bank_acct_type) {
            // Only bank_acct_type 1 counts as corporate; any other value, including null, shows as
            // personal.
            1 -> holder.setText(R.id.tv_type, "对公")
            else -> holder.setText(R.id.tv_type, "对私")
        }
        holder.setText(R.id.tv_name, item.card_name)
            .setText(R.id.tv_money, if (item.isEyeList) "¥ ${item.balance}" else "¥ ****")
        when (item.bind_status) {
            //内部户
            3 -> {
                // Appends the last four characters of virlAcctNo in brackets, e.g. 6222001234
                // gives [1234]; a value of four characters or fewer is shown whole.
                holder.setText(
                    R.id.tv_phone,
                    DlcTextUtils().getEncryptionPhone(item.tel_no).toString() + "[${
                        if ((item.virlAcctNo?.length ?: 0) > 4) item.virlAcctNo?.subSequence(
                            item.virlAcctNo?.length!! - 4,
                            item.virlAcctNo?.length!!
                        ) else item.virlAcctNo
                    }]"
                ).setGone(R.id.tv_money, false)
                    .setText(R.id.tv_title_money, "余额：")
            }
            //外部户
            else -> {
                // External accounts hide the balance and reuse the balance title for the card
                // number: when card_num is longer than four characters it goes through
                // getBankCardNumberQuickly, otherwise virlAcctNo is shown.
                holder.setText(
                    R.id.tv_phone, DlcTextUtils().getEncryptionPhone(item.tel_no).toString()
                ).setGone(R.id.tv_money, true)
                    .setText(
                        R.id.tv_title_money,
                        if ((item.card_num?.length ?: 0) > 4) getBankCardNumberQuickly(item.card_num) else item.virlAcctNo
                    )
            }
        }
        //可拖动判断 内部户才可以拖动
        holder.setGone(R.id.iv_drag, item.bind_status != 3)
            //提现判断
            .setGone(R.id.tv_withdraw, item.bind_status != 3)
            //充值判断
            .setGone(R.id.tv_top_up, item.bind_status != 3)
            //安全验证 审核中 重新提交 激活账户 去升级
            .setGone(R.id.tv_controls, item.bind_status == 3)
        // Branches are tested in order, so verify_free 1 wins over any bind_status: an account
        // with verify_free 1 and bind_status 1 shows 安全验证, not 审核中.
        when {
            //需要安全验证
            item.verify_free == 1 -> {
                holder.setText(R.id.tv_controls, "安全验证")
                    .setTextColor(R.id.tv_controls, ContextCompat.getColor(context, R.color.color_333333))
                    .setBackgroundResource(R.id.tv_controls, R.drawable.bg_log_rounded_yellow_30)
            }
            //审核中
            item.bind_status == 1 -> {
                holder.setText(R.id.tv_controls, "审核中")
                    .setTextColor(R.id.tv_controls, ContextCompat.getColor(context, R.color.white))
                    .setBackgroundResource(R.id.tv_controls, R.drawable.bg_log_rounded_ff7f2f_30)
            }
            //重新提交
            item.bind_status == 2 -> {
                holder.setText(R.id.tv_controls, "重新提交")
                    .setTextColor(R.id.tv_controls, ContextCompat.getColor(context, R.color.color_333333))
                    .setBackgroundResource(R.id.tv_controls, R.drawable.bg_log_rounded_yellow_30)
            }
            //内部户不显示操作按钮
            item.bind_status == 3 -> {
            }
            //激活账户
            item.bind_status == 4 -> {
                holder.setText(R.id.tv_controls, "激活账户")
                    .setTextColor(R.id.tv_controls, ContextCompat.getColor(context, R.color.color_333333))
                    .setBackgroundResource(R.id.tv_controls, R.drawable.bg_log_rounded_yellow_30)
            }
            //需要去升级
            item.bind_status == 5 -> {
                holder.setText(R.id.tv_controls, "去升级")
                    .setTextColor(R.id.tv_controls, ContextCompat.getColor(context, R.color.color_333333))
                    .setBackgroundResource(R.id.tv_controls, R.drawable.bg_log_rounded_yellow_30)
            }
        }
        //first为true时第一项使用单独的背景
        if (first && holder.layoutPosition == 0) holder.setBackgroundResource(
            R.id.cl_main,
            R.drawable.bg_log_rounded_white_button_15
        ) else holder.setBackgroundResource(R.id.cl_main, R.drawable.bg_log_rounded_white_15)
    }

    /**
     * Supplies the drag helper that DraggableModule requires; only rows with bind_status 3 show
     * the iv_drag handle.
     */
    override fun addDraggableModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseDraggableModule {
        return BaseDraggableModule(baseQuickAdapter)
    }
}
