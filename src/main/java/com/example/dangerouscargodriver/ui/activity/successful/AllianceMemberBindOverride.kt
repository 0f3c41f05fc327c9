/*
 * Fills one alliance-member row of the success page: the member's logo, company name and joined
 * address go into the row's views, and a badge is drawn at the end of the name. The activity
 * creates one instance per member and assigns it as the item's bind override. Each bind reads only
 * the member captured at construction, not the adapter item passed in.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.AllianceMemberModel

/**
 * Implements the four-argument bind function type that DslAdapterItem.itemBindOverride accepts, so
 * an instance can be assigned to it directly.
 */
class AllianceMemberBindOverride(private val member: AllianceMemberModel, private val activity: EnterSuccessfulActivity) : (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(itemHolder: DslViewHolder, p1: Int, p2: DslAdapterItem, list: List<Any>) {
        itemHolder.img(R.id.iv_icon)?.apply {
            // The logo is cropped with 10 dp rounded corners, converted to pixels for the
            // transform, and cached on disk in both original and transformed forms.
            Glide.with(activity).load(member.logo)
                    .apply(RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(10F)))).diskCacheStrategy(DiskCacheStrategy.ALL).into(this)
        }
        itemHolder.tv(R.id.tv_company_name)?.apply {
            text = member.co_name
        }
        itemHolder.tv(R.id.tv_company_address)?.apply {
            // Province, city, town and street address are joined with single spaces; a null part
            // appears as the word null.
            text = "${member.province} ${member.city} ${member.town} ${member.address}"
        }

        // A positive sort wins over alli_type: sort 2 with alli_type 1 shows the crown, not the
        // creator badge. A null sort counts as 0 and falls through to alli_type.
        if ((member.sort ?: 0) > 0) {
            itemHolder.tv(R.id.tv_company_name)?.apply {
                setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(activity, R.mipmap.ic_crown),
                        null
                )
            }
        } else {
            // Any other alli_type, including null, clears the drawable so a recycled view shows
            // no badge.
            when (member.alli_type) {
                1 -> {
                    itemHolder.tv(R.id.tv_company_name)?.apply {
                        setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                ContextCompat.getDrawable(activity, R.mipmap.ic_creator),
                                null
                        )
                    }
                }
                2 -> {
                    itemHolder.tv(R.id.tv_company_name)?.apply {
                        setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                ContextCompat.getDrawable(activity, R.mipmap.ic_alliance_shareholder_mini),
                                null
                        )
                    }
                }
                3 -> {
                    itemHolder.tv(R.id.tv_company_name)?.apply {
                        setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                ContextCompat.getDrawable(activity, R.mipmap.ic_diamond),
                                null
                        )
                    }
                }
                else -> {
                    itemHolder.tv(R.id.tv_company_name)?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            }
        }
    }
}
