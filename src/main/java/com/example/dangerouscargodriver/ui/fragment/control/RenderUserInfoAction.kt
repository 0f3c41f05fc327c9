/*
 * Wires the click handlers of a user info row: the message button opens MsgListActivity, the scan
 * button opens QRCodeScanActivity, and the row click goes to an ItemClickAction for that item.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.content.Intent
import android.view.View
import com.example.dangerouscargodriver.ui.activity.msg.MsgListActivity
import com.example.dangerouscargodriver.ui.activity.scan.QRCodeScanActivity

internal class RenderUserInfoAction(
    private val fragment: WorkFragment
) : (ItemUserInfo) -> Unit {

    override fun invoke(item: ItemUserInfo) {
        item.messageChick = View.OnClickListener {
            fragment.startActivity(Intent(item.context, MsgListActivity::class.java))
        }
        item.setItemClick(ItemClickAction(item))
        item.seanClick = View.OnClickListener {
            fragment.startActivity(Intent(item.context, QRCodeScanActivity::class.java))
        }
    }
}
