/*
 * A static DslAdapter row that wires four text views to open activities on every bind. It holds no
 * data of its own. Two of the views open the same MoneyChargeDetailActivity and differ only in the
 * "type" extra they pass.
 */
package com.example.dangerouscargodriver.ui.fragment.mine

import android.content.Intent
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ui.activity.bank.BankNewAccountActivity
import com.example.dangerouscargodriver.ui.activity.bank.BillDetailActivity
import com.example.dangerouscargodriver.ui.activity.bank.MoneyChargeDetailActivity

class ItemBankCard : DslAdapterItem() {
    init {
        itemTag = "ItemBankCard"
        itemLayoutId = R.layout.item_bank_card
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        itemBottomInsert = SizeUtils.dp2px(20f)
        // Calling setOnClickListener replaces any earlier listener, so rebinding a recycled holder
        // leaves one handler per view. The safe call skips a view that is absent from the layout.
        itemHolder.tv(R.id.tv_one)?.setOnClickListener {
            itemHolder.context.startActivity(Intent(itemHolder.context, BankNewAccountActivity::class.java))
        }
        itemHolder.tv(R.id.tv_two)?.setOnClickListener {
            // This view and the next start the same screen, and only the "type" value ("cz" here,
            // "tx" below) tells them apart.
            itemHolder.context.startActivity(Intent(itemHolder.context, MoneyChargeDetailActivity::class.java).apply {
                putExtra("type","cz")
            })
        }
        itemHolder.tv(R.id.tv_three)?.setOnClickListener {
            itemHolder.context.startActivity(Intent(itemHolder.context, MoneyChargeDetailActivity::class.java).apply {
                putExtra("type","tx")
            })
        }
        itemHolder.tv(R.id.tv_four)?.setOnClickListener {
            itemHolder.context.startActivity(Intent(itemHolder.context, BillDetailActivity::class.java))
        }
    }
}
