/*
 * Builds the icon span shown after the company name, choosing the drawable from model.alliance; it
 * serves as a replacement callback, so invoke runs once per match and never reads the match
 * itself.
 */
package com.example.dangerouscargodriver.ui.activity.union

import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.drake.spannable.span.GlideImageSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanyDetailsModel
import kotlin.text.MatchResult

// 根据联盟身份在企业名称后显示图标
internal class UnionMembersAllianceSpan(
    private val activity: UnionMembersActivity,
    private val model: CompanyDetailsModel,
) : (MatchResult) -> Any {

    override fun invoke(match: MatchResult): Any {
        val tvCompanyName: TextView = activity.vb.tvCompanyName
        return GlideImageSpan(
            tvCompanyName, when (model.alliance) {
                1 -> R.mipmap.ic_creator
                2 -> R.mipmap.ic_alliance_shareholder_mini
                3 -> R.mipmap.ic_diamond
                else -> R.mipmap.ic_crown
            }
        ).setDrawableSize(SizeUtils.dp2px(16f), SizeUtils.dp2px(16f))
    }

}
