/*
 * Binds the certificate row: tapping tv_watch opens CertificateInformationActivity with the staff
 * bean under the "mStaffDetailBean" extra. The bottom inset is set on the item passed at
 * construction, not on the adapterItem argument of each call.
 */
package com.example.dangerouscargodriver.ui.activity.staff

import android.content.Intent
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.StaffDetailBean
import com.example.dangerouscargodriver.view.addressselector.dp2px

internal class WatchButtonBinder(private val dslItem: DslAdapterItem,
                                 private val activity: StaffDetailsActivity,
                                 private val bean: StaffDetailBean) :
    (DslViewHolder, Int, DslAdapterItem, List<Any?>) -> Unit {
    override fun invoke(itemHolder: DslViewHolder,
                        itemPosition: Int,
                        adapterItem: DslAdapterItem,
                        payloads: List<Any?>) {
        // setOnClickListener replaces any earlier listener, so rebinding leaves one handler per
        // view.
        itemHolder.tv(R.id.tv_watch)?.setOnClickListener {
            activity.startActivity(
                Intent(
                    activity,
                    CertificateInformationActivity::class.java
                ).putExtra("mStaffDetailBean", bean)
            )
        }
        // This runs on every bind, so the inset is reapplied each time the row is rebound.
        dslItem.itemBottomInsert = activity.dp2px(10f)
    }

}
