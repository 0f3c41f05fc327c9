/*
 * Binds one company row: the icon comes from co_class_id, and the name text is rebuilt as a
 * spannable with highlighted matches.
 */
package com.example.dangerouscargodriver.ui.activity.union

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.drake.spannable.replaceSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.LogisticsParkCompanyModel

// 绑定企业列表项：按企业类型显示图标，名称中匹配的文字高亮
internal class UnionMembersCompanyAdapterBinder(
    private val companyModel: LogisticsParkCompanyModel,
    private val companyList: ArrayList<LogisticsParkCompanyModel>,
    private val activity: UnionMembersActivity,
) : (DslViewHolder, Int, DslAdapterItem, List<*>) -> Unit {

    /**
     * Every occurrence of companyList's string form inside co_name is wrapped in a fresh
     * UnionMembersHighlightSpan.
     */
    override fun invoke(
        itemHolder: DslViewHolder, position: Int, item: DslAdapterItem, payloads: List<*>
    ) {

        itemHolder.img(R.id.iv_icon)?.setImageResource(
            when (companyModel.co_class_id) {
                10, 11 -> R.mipmap.ic_map_chemical
                8 -> R.mipmap.ic_map_company
                9 -> R.mipmap.ic_map_stash
                else -> R.mipmap.ic_map_hazardous
            }
        )

        // 名称高亮显示
        itemHolder.tv(R.id.tv_text)?.text = companyModel.co_name.toString().replaceSpan(
            companyList.toString(),
            replacement = UnionMembersHighlightSpan(activity = activity)
        )

    }
}
