/*
 * Binds each job posting. It builds a short location from the town, city and province names, sets
 * the overview, shows the job name and head count in two colours, and makes the phone number open
 * the dialer on tap.
 */
package com.example.dangerouscargodriver.ui.activity.company.adapter

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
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

//招聘Adapter
class RecruitAdapter :
    BaseQuickAdapter<RecruitModel, BaseViewHolder>(R.layout.item_enterprise_recruitment) {
    override fun convert(holder: BaseViewHolder, item: RecruitModel) {
        // The location uses the most specific level that dlcIsNotEmpty accepts. A town gives
        // city-town, otherwise the city alone, otherwise the province alone, otherwise "-". For
        // example, city 长沙 with town 岳麓 gives 长沙-岳麓.
        val address = StringBuilder()
        item.apply {
            if (!town_name.dlcIsNotEmpty()) {
                if (!city_name.dlcIsNotEmpty()) {
                    if (!province_name.dlcIsNotEmpty()) {
                        address.append("-")
                    } else {
                        address.append(province_name)
                    }
                } else {
                    address.append(city_name)
                }
            } else {
                address.append(city_name)
                    .append("-")
                    .append(town_name)
            }
        }
        // The address passes through formSubstring with limit 7, and the job name with limit 4.
        holder.setText(
            R.id.tv_address, DlcTextUtils().formSubstring(address.toString(), 7)
        )
            .setText(R.id.tv_content, item.overview)
            .setText(
                R.id.tv_job,
                (DlcTextUtils().formSubstring(item.job_name ?: "", 4) + " · ")
                    .addSpan(
                        (if (item.recruit_count == 0) "招聘若干人" else "招聘${item.recruit_count}人")
                            .setSpan(HighlightSpan(ContextCompat.getColor(context, R.color.color_333333)))
                    )
                    .replaceSpan(
                        "${DlcTextUtils().formSubstring(item.job_name ?: "", 4)} ·"
                    ) {
                        // replaceSpan finds the shortened job name followed by " ·" in the built
                        // text and colours it color_FF7F2F, while the appended head count uses
                        // color_333333. A recruit_count of 0 shows 招聘若干人 instead of a number.
                        HighlightSpan(ContextCompat.getColor(context, R.color.color_FF7F2F))
                    }
            )
        // The background is reset on every bind, so a recycled row takes this background again.
        holder.getView<ConstraintLayout>(R.id.cl_main)
            .setBackgroundResource(R.drawable.bg_log_rounded_white_15)
        holder.getView<TextView>(R.id.tv_phone).apply {
            // toString writes a null phone as the text "null".
            this.text = item.phone.toString()
            // Each bind sets a new listener in place of the one from the row's previous item, so a
            // tap dials the current item's phone.
            this.setOnClickListener {
                // ACTION_DIAL only opens the dialer with the number filled in; it doesn't place
                // the call.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:" + item.phone)
                context.startActivity(intent)
            }
        }
    }
}
