/*
 * Binder for the real-name prompt item: its text opens the real-name verification screen, and its
 * image removes the prompt from the wallet list.
 */
package com.example.dangerouscargodriver.ui.activity.bank.lian

import android.content.Intent
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ui.activity.real.AuthenticationRealNameActivity

// 未实名 item
class RealNameItemBinder(private val activity: LianLianPayWalletActivity) : (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {

    override fun invoke(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        // 设置点击事件
        itemHolder.tv(R.id.tv_text)?.setOnClickListener {
            itemHolder.context.startActivity(Intent(itemHolder.context, AuthenticationRealNameActivity::class.java))
        }

        // 关闭点击事件
        itemHolder.img(R.id.iv_image)?.setOnClickListener {
            // The removal lasts only until the next account reload, since each render re-adds the
            // prompt while realName is still empty.
            activity.dslAdapter.removeItem(adapterItem)
            activity.dslAdapter.notifyDataChanged()
        }
    }

}
