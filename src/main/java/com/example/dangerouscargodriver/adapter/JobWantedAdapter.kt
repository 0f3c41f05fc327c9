/*
 * Binds one recruitment record into the item_vehicle row layout: it loads the record's image with
 * rounded corners, hides the price field that layout carries, and fills the title, address and
 * overview text. Records whose recruit_class_id is 60 get a title with a headcount suffix and a
 * styled span over the job name. All other records show the bare job name. The address line falls
 * back from town to city to province, and to a dash when all are empty.
 */
package com.example.dangerouscargodriver.adapter

import android.graphics.Typeface
import android.widget.ImageView
import androidx.core.content.ContextCompat
import coil.load
import coil.size.Scale
import coil.transform.RoundedCornersTransformation
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drake.spannable.replaceSpanFirst
import com.drake.spannable.span.CenterImageSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class JobWantedAdapter : BaseQuickAdapter<RecruitModel, BaseViewHolder>(R.layout.item_vehicle) {
    override fun convert(holder: BaseViewHolder, item: RecruitModel) {
        val ivTruckImage = holder.getView<ImageView>(R.id.iv_truck_image)
        ivTruckImage.load(item.image) {
            transformations(RoundedCornersTransformation(10f))
            scale(Scale.FILL)
        }
        // The layout's price view is hidden for every row this adapter binds.
        holder.setGone(R.id.tv_price, true)
        if (item.recruit_class_id != null && item.recruit_class_id == 60) {
            // The title is job_name followed by 招聘, the count and 人; for example, a count of 5
            // gives "<name>招聘5人", and a count of 0 puts 若干 in place of the number.
            holder.setText(R.id.tv_title, (item.job_name + "招聘" + "${if (item.recruit_count == 0) "若干" else item.recruit_count}" + "人").replaceSpanFirst(
                item.job_name ?: ""
            ) {
                HighlightSpan(ContextCompat.getColor(context, R.color.color_333333), Typeface.defaultFromStyle(Typeface.BOLD))
                // The span this block returns last replaces the first match of job_name in the
                // title. dp2px turns the dp margins, paddings and text size into pixels.
                CenterImageSpan(
                    context, R.drawable.bg_log_rounded_yellow_5
                ).setDrawableSize(-1).setMarginVertical(0, SizeUtils.dp2px(4f))
                    .setMarginHorizontal(0, SizeUtils.dp2px(5f))
                    .setPaddingVertical(SizeUtils.dp2px(1f))
                    .setPaddingHorizontal(SizeUtils.dp2px(5f))
                    .setTextSize(SizeUtils.dp2px(14f))
                    .setTextVisibility()
            })
        } else {
            holder.setText(R.id.tv_title, item.job_name)
        }
        var address = StringBuilder()
        // A town gives "city-town"; with no town, the city is shown alone, then the province
        // alone, then "-".
        if (item.town_name.dlcIsNotEmpty()) {
            address.append(item.city_name).append("-").append(item.town_name)
        } else if (item.city_name.dlcIsNotEmpty()) {
            address.append(item.city_name)
        } else if (item.province_name.dlcIsNotEmpty()) {
            address.append(item.province_name)
        } else {
            address.append("-")
        }
        holder.setText(R.id.tv_address, address).setText(R.id.tv_message, item.overview)
    }
}
