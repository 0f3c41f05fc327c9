/*
 * Binds one alliance member row in a DslAdapter list. It loads the logo into the icon with rounded
 * corners, fills the company name and joined address, and puts a badge at the end of the name. The
 * model and activity are fixed at construction, so each bind shows that model and never reads the
 * item's data. The activity is Glide's lifecycle owner and the Context for the badge drawables.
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

class AllianceMemberBinder(private val model: AllianceMemberModel, private val activity: ReleaseSuccessActivity) : Function4<DslViewHolder, Int, DslAdapterItem, List<Any?>, Unit> {

    override fun invoke(
        itemHolder: DslViewHolder,
        position: Int,
        item: DslAdapterItem,
        payloads: List<Any?>
    ) {
        // The let skips the image load when the layout has no iv_icon. DiskCacheStrategy.ALL keeps
        // both the source and the transformed image in Glide's disk cache.
        itemHolder.img(R.id.iv_icon)?.let {
            Glide.with(activity)
                .load(model.logo)
                .apply(RequestOptions().transform(RoundedCorners((SizeUtils.dp2px(10f)))))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(it)
        }
        itemHolder.tv(R.id.tv_company_name)?.text = model.co_name
        // The parts are joined in the order province, city, town, address with single spaces;
        // values A, B, C, D show as "A B C D".
        itemHolder.tv(R.id.tv_company_address)?.text = model.province + " " + model.city + " " + model.town + " " + model.address
        // A positive sort marks a featured member; otherwise the badge follows the alliance type
        if ((model.sort ?: 0) > 0) {
            // A null sort counts as 0 and falls through to the type badge. A featured member gets
            // the crown whatever its alli_type.
            itemHolder.tv(R.id.tv_company_name)?.apply {
                // This call sets all four compound drawables, so passing null for start, top and
                // bottom clears any drawables the layout or a recycled row left on those sides.
                setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(activity, R.mipmap.ic_crown),
                    null
                )
            }
        } else {
            // An alli_type other than 1, 2 or 3 clears the drawable, so a recycled view does not
            // keep the previous row's badge.
            when (model.alli_type) {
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
