/*
 * Supplies the span for matched name text: each call builds a new HighlightSpan in color_333333,
 * resolved against the activity, and never reads the match itself.
 */
package com.example.dangerouscargodriver.ui.activity.union

import androidx.core.content.ContextCompat
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import kotlin.text.MatchResult

// 名称中匹配的文字高亮显示
internal class UnionMembersHighlightSpan(
    private val activity: UnionMembersActivity,
) : (MatchResult) -> Any {

    override fun invoke(match: MatchResult): Any {
        return HighlightSpan(
            ContextCompat.getColor(
                activity,
                R.color.color_333333
            )
        )
    }

}
