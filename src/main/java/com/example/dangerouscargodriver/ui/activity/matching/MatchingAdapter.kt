/*
 * Binds each MatchingModel into an item_matching_sg row for a BaseQuickAdapter list. convert fills
 * in the route, the creation time and the load time. It then picks between a price and a fixed
 * label based on paymentForm, and rebuilds the tag strip inside ll_tags. Each tag is a new styled
 * TextView that is added to the strip before setTextLp changes its margin, because its
 * LinearLayout params only exist once the strip has adopted it.
 */
package com.example.dangerouscargodriver.ui.activity.matching

import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.MatchingModel
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.view.addressselector.dp2px

class MatchingAdapter : BaseQuickAdapter<MatchingModel, BaseViewHolder>(R.layout.item_matching_sg) {
    override fun convert(holder: BaseViewHolder, item: MatchingModel) {
        holder.setText(R.id.tv_start_address, item.fromCityName)
            .setText(R.id.tv_end_address, item.toCityName)
            .setText(R.id.tv_time, item.createTime)
            .setText(
                R.id.tv_up_time,
                "装货时间  ${
                    DlcTextUtils().timeToString(
                        item.loadStartTime,
                        "yyyy-MM-dd HH:mm",
                        "MM月dd日 HH:mm"
                    )
                }"
            )
        // A paymentForm of 1 shows the expected freight with a yuan sign, so 2000 becomes "¥2000".
        // Any other value, including 0, shows the fixed text instead.
        if (item.paymentForm == 1) {
            holder.setText(R.id.tv_money, "¥${item.expectedFreight}")
        } else {
            holder.setText(R.id.tv_money, "电议")
        }
        val view = holder.getView<LinearLayout>(R.id.ll_tags)
        // Tags are rebuilt on every bind, so a recycled view shows the current item's tags
        view.removeAllViews()
        if (view.childCount == 0) {
            // Tags are added in a fixed order: sgName, sgClassName, weight, truck class.
            repeat(4) {
                // Each tag gets its own view with 7dp horizontal and 1dp vertical padding, orange
                // text and the rounded border background.
                val textView = TextView(context)
                textView.setPadding(
                    textView.dp2px(7f),
                    textView.dp2px(1f),
                    textView.dp2px(7f),
                    textView.dp2px(1f)
                )
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.color_FF7F2F))
                textView.setBackgroundResource(R.drawable.border_shadow_radius_f36f20)
                when (it) {
                    0 -> {
                        // Only the first tag is skipped when its text is empty. The other three
                        // are always added, even when their field is null.
                        if (DlcTextUtils().isNotEmpty(item.sgName)) {
                            textView.text = item.sgName
                            view.addView(textView)
                            setTextLp(textView)
                        }
                    }
                    1 -> {
                        textView.text = item.sgClassName
                        view.addView(textView)
                        setTextLp(textView)

                    }
                    2 -> {
                        // The weight gets the ton unit as a suffix, so a weight of 30 reads "30吨".
                        textView.text = "${item.sgWeight}吨"
                        view.addView(textView)
                        setTextLp(textView)

                    }
                    3 -> {
                        textView.text = item.truckClassName
                        view.addView(textView)
                        setTextLp(textView)
                    }
                }
            }
        }
    }

    /**
     * Must run after addView, because the cast relies on the LinearLayout parent having given the
     * view LinearLayout.LayoutParams. The 5dp right margin spaces the tags apart.
     */
    fun setTextLp(textView:TextView){
        val lp = textView.layoutParams as LinearLayout.LayoutParams
        lp.setMargins(0, 0, SizeUtils.dp2px(5f), 0)
        textView.layoutParams = lp
    }

}
