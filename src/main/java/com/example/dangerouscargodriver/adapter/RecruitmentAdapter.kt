/*
 * Binds one recruitment record into the item_job_wanted row: a job line with a headcount suffix,
 * the overview, the company name with an icon, and a shortened address. Text is coloured with
 * spans from the spannable library and passed through DlcTextUtils.formSubstring before display.
 */
package com.example.dangerouscargodriver.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drake.spannable.addSpan
import com.drake.spannable.replaceSpan
import com.drake.spannable.setSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class RecruitmentAdapter : BaseQuickAdapter<RecruitModel, BaseViewHolder>(R.layout.item_job_wanted) {
    override fun convert(holder: BaseViewHolder, item: RecruitModel) {
        // The job name goes through formSubstring with 4 and is followed by " · ". Then "招聘3人", or
        // "招聘若干人" for a count of 0, is appended in color_333333. replaceSpan gives color_FF7F2F to
        // the name-and-dot prefix, which is rebuilt with the same formSubstring call so that it
        // matches the text built first. Newlines are removed from the overview, and it is hidden
        // when null or empty.
        holder.setText(
            R.id.tv_professional,
            ((DlcTextUtils().formSubstring(item.job_name ?: "", 4)) + ' ' + '·' + ' ')
                .addSpan(
                    (if (item.recruit_count == 0) "招聘若干人" else "招聘${item.recruit_count}人")
                        .setSpan(HighlightSpan(color = ContextCompat.getColor(context, R.color.color_333333)))
                ).replaceSpan((DlcTextUtils().formSubstring(item.job_name ?: "", 4)) + " ${'·' }") {
                    HighlightSpan(color = ContextCompat.getColor(context, R.color.color_FF7F2F))
                }
        )
            .setText(R.id.tv_description, item.overview?.replace("\n", ""))
            .setGone(R.id.tv_description, item.overview.isNullOrEmpty())
        val tv_corporation = holder.getView<TextView>(R.id.tv_corporation)
        // An empty co_name shows "-".
        tv_corporation.text = if (item.co_name.dlcIsNotEmpty()) item.co_name else "-"
        // setCompoundDrawables draws nothing for a drawable without bounds, so its bounds are
        // first set to its intrinsic size.
        val drawable = ContextCompat.getDrawable(tv_corporation.context, R.mipmap.ic_recruitment)
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        tv_corporation.setCompoundDrawables(drawable, null, null, null)
        val address = StringBuilder()
        // A town gives "city-town"; otherwise the city, then the province, then "-" is used. The
        // result goes through formSubstring with 7 before it is shown.
        if (item.town_name.dlcIsNotEmpty()) {
            address.append(item.city_name).append("-").append(item.town_name)
        } else if (item.city_name.dlcIsNotEmpty()) {
            address.append(item.city_name)
        } else if (item.province_name.dlcIsNotEmpty()) {
            address.append(item.province_name)
        } else {
            address.append("-")
        }
        holder.setText(R.id.tv_address,    (DlcTextUtils().formSubstring(address.toString(), 7)))
    }

}
