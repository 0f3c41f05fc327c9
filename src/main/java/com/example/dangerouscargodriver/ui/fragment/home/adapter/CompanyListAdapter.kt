/*
 * Binds each company row from a PortalCompanyModel into item_company. It shows the name with a
 * level badge, a subtitle chosen by company class, a row of star images, a rounded logo and a
 * wrapping list of tags. A new SgListTagAdapter is attached on every bind. Each non-empty position
 * gets its own view type, so a row's views are not reused for a different position.
 */
package com.example.dangerouscargodriver.ui.fragment.home.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drake.spannable.replaceSpan
import com.drake.spannable.span.GlideImageSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.PortalCompanyModel
import com.example.dangerouscargodriver.ui.activity.motorcade.SgListTagAdapter
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

class CompanyListAdapter :
    BaseQuickAdapter<PortalCompanyModel, BaseViewHolder>(R.layout.item_company) {

    override fun convert(holder: BaseViewHolder, item: PortalCompanyModel) {
        val tvCompanyName = holder.getView<TextView>(R.id.tv_company_name)
        tvCompanyName.text = item.co_name
        val context = tvCompanyName.context
        // alli_level 1, 2 and 3 map to their own badges, and any other value falls through to
        // ic_crown.
        val drawableRight =
            ContextCompat.getDrawable(context, when (item.alli_level) {
                1 -> R.mipmap.ic_creator
                2 -> R.mipmap.ic_alliance_shareholder_mini
                3 -> R.mipmap.ic_diamond
                else -> R.mipmap.ic_crown
            })
        drawableRight?.apply {
            // setCompoundDrawables draws nothing unless bounds are set, so the badge is sized to
            // its intrinsic dimensions first.
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        tvCompanyName.setCompoundDrawables(null, null, drawableRight, null)
        // co_class_id 8 or 9 shows sg_class_name, 10 or 11 shows business_class_name, and every
        // other id shows business_scope_name.
        holder.setText(
            R.id.tv_message, when (item.co_class_id) {
                8, 9 -> {
                    item.sg_class_name
                }

                10, 11 -> {
                    item.business_class_name
                }

                else -> {
                    item.business_scope_name
                }
            }
        )
        // Builds one "*" per star, so star_rating 3 gives "***". Each "*" is then swapped for a
        // 14dp star image span. A null rating counts as 0, which leaves the builder empty and
        // hides tv_star.
        val sb = StringBuilder()
        repeat((item.star_rating ?: 0)) {
            sb.append("*")
        }
        holder.setText(
            R.id.tv_star,
            sb.replaceSpan("*") {
                GlideImageSpan(
                    holder.getView<TextView>(R.id.tv_star), R.mipmap.ic_star
                ).setRequestOption(RequestOptions.centerCropTransform()).setDrawableSize(
                    SizeUtils.dp2px(14f)
                )
            }).setGone(R.id.tv_star, sb.dlcIsEmpty())
        // The logo is cached on disk in every form and clipped to 10dp rounded corners.
        Glide.with(this.context).load(item.logo).diskCacheStrategy(DiskCacheStrategy.ALL).apply(
            RequestOptions().transform(
                RoundedCorners(SizeUtils.dp2px(10f))
            )
        ).into(holder.getView<ImageView>(R.id.iv_icon))

        //设置标签适配器
        holder.getView<RecyclerView>(R.id.rv_tags).layoutManager = FlexboxLayoutManager(this.context).apply {
            flexDirection = FlexDirection.ROW
            //超出一行时换行
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }
        // A fresh tag adapter is created per bind, so tags from another company never carry over.
        val tagAdapter = SgListTagAdapter()
        holder.getView<RecyclerView>(R.id.rv_tags).adapter = tagAdapter
        tagAdapter.setList(item.label)
    }

    /**
     * With data present, the position itself is the view type. When the list is empty, the base
     * adapter's type is used instead.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data.isEmpty()) {
            super.getItemViewType(position)
        } else {
            position
        }
    }
}
