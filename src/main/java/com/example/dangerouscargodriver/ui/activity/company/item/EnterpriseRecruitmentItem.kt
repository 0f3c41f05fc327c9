/*
 * Binds one recruitment entry into a list row: a two-colour job line, a location, an overview, a
 * phone number that opens the dialer, and a background picked by a flag. Every value is read from
 * the constructor's RecruitModel on each bind, only through safe calls.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.drake.spannable.addSpan
import com.drake.spannable.replaceSpan
import com.drake.spannable.setSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * bg picks the row background in onItemBind. The model may be null.
 */
class EnterpriseRecruitmentItem(
    private var mCompanyRecruitModel: RecruitModel?,
    private var bg:Boolean = false
) : DslAdapterItem() {
    init {
        itemTag = "EnterpriseRecruitmentItem"
        itemLayoutId = R.layout.item_enterprise_recruitment
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any?>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        // The text is the formatted job name and a separator, followed by the head count. A count
        // of 0 reads as an unspecified number of hires, and any other count is printed as is, so 3
        // gives 招聘3人.
        itemHolder.tv(R.id.tv_job)?.let { tv ->
            tv.text = "${DlcTextUtils().formSubstring(mCompanyRecruitModel?.job_name ?: "", 4)}${" · "}"
                .addSpan("${if (mCompanyRecruitModel?.recruit_count == 0)
                    "招聘若干人"
                else
                    "招聘${mCompanyRecruitModel?.recruit_count}人"}"
                    .setSpan(
                        HighlightSpan(ContextCompat.getColor(itemHolder.context, R.color.color_333333))
                    )
                )
                .replaceSpan("${DlcTextUtils().formSubstring(mCompanyRecruitModel?.job_name ?: "", 4)}${" · "}") {
                    // replaceSpan finds the name-and-separator prefix again by its text and
                    // colours it FF7F2F, while the appended count keeps 333333. The prefix string
                    // is rebuilt the same way so that the match hits.
                    HighlightSpan(ContextCompat.getColor(itemHolder.context, R.color.color_FF7F2F))
                }
        }

        // The most specific place wins: a town gives city-town (city A and town B give A-B).
        // Otherwise the city alone is used, then the province, then a single dash.
        val addressSb = StringBuilder()
        if (mCompanyRecruitModel?.town_name.dlcIsNotEmpty()) {
            addressSb.append(mCompanyRecruitModel?.city_name)
            addressSb.append("-")
            addressSb.append(mCompanyRecruitModel?.town_name)
        } else if (mCompanyRecruitModel?.city_name.dlcIsNotEmpty()) {
            addressSb.append(mCompanyRecruitModel?.city_name)
        } else if (mCompanyRecruitModel?.province_name.dlcIsNotEmpty()) {
            addressSb.append(mCompanyRecruitModel?.province_name)
        } else {
            addressSb.append("-")
        }
        itemHolder.tv(R.id.tv_address)?.let { tv ->
            tv.text = DlcTextUtils().formSubstring(addressSb.toString(), 7)
        }
        itemHolder.tv(R.id.tv_content)?.let { tv ->
            tv.text = mCompanyRecruitModel?.overview
        }
        itemHolder.tv(R.id.tv_phone)?.let { tv ->
            tv.text = "${mCompanyRecruitModel?.phone}"
            // ACTION_DIAL only opens the dialer with the number filled in. The phone is read from
            // this item's field when tapped.
            tv.setOnClickListener {
                //拨打电话
                val intent = Intent(Intent.ACTION_DIAL)
                val data = Uri.parse("tel:${mCompanyRecruitModel?.phone}")
                intent.data = data
                itemHolder.context.startActivity(intent)
            }
        }

        itemHolder.view(R.id.cl_main)?.let { v->
            v.setBackgroundResource(if (bg) R.drawable.bg_log_rounded_white_15 else R.color.white)
        }

    }
}
