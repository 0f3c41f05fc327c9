package com.example.dangerouscargodriver.ui.fragment.control

import android.content.Intent
import com.example.dangerouscargodriver.ui.activity.msg.MsgListActivity
import com.example.dangerouscargodriver.ui.activity.scan.QRCodeScanActivity

/**
 * Wires the header's message, item and scan clicks; each opens its screen from the fragment.
 */
internal class RenderUserInfoAction(
    private val fragment: WorkFragment
) : (ItemUserInfo) -> Unit {

    override fun invoke(item: ItemUserInfo) {
        item.setMessageChick {
            fragment.startActivity(Intent(item.context, MsgListActivity::class.java))
        }
        item.setItemClick(ItemClickAction(item))
        item.setSeanClick {
            fragment.startActivity(Intent(item.context, QRCodeScanActivity::class.java))
        }
    }
}
