/*
 * Stateless bind shared by every recruitment placeholder item: it shows the recruit-empty image
 * and a fixed notice that the recruitment page is being updated.
 */
package com.example.dangerouscargodriver.ui.activity.company

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R

object RecruitEmptyBind : (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(
        itemHolder: DslViewHolder,
        position: Int,
        item: DslAdapterItem,
        payloads: List<Any>
    ) {
        itemHolder.img(R.id.iv_image)?.setImageResource(R.mipmap.ic_recruit_empty)
        itemHolder.tv(R.id.tv_text)?.text = "招聘页面更新中，敬请关注"
    }
}
