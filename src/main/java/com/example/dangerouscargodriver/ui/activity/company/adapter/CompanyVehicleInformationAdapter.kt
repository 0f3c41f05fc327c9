/*
 * Renders each truck as a row with its photo in 10dp rounded corners, its type, load weight,
 * length and carried class. It then styles the row by its layoutPosition relative to itemCount, so
 * that the rows look like one rounded group. Only the last row, or a lone row, hides the divider.
 */
package com.example.dangerouscargodriver.ui.activity.company.adapter

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckModelX

class CompanyVehicleInformationAdapter :
    BaseQuickAdapter<TruckModelX, BaseViewHolder>(R.layout.item_company_vehicle_information) {
    override fun convert(holder: BaseViewHolder, item: TruckModelX) {
        val imageView = holder.getView<ImageView>(R.id.iv_icon)
        // dp2px turns 10dp into pixels for the screen density before RoundedCorners clips the
        // loaded photo.
        Glide
            .with(context)
            .load(item.truck_photo)
            .apply(
                RequestOptions().transform(
                    RoundedCorners(
                        SizeUtils.dp2px(10f)
                    )
                )
            )
            .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存全尺寸
            .into(imageView)

        holder.setText(R.id.tv_vehicle_type, item.truck_type_name)
            .setText(R.id.tv_weight, "载重量：${item.weight}吨")
            .setText(R.id.tv_length, "车长：${item.length}米")
            .setText(R.id.tv_tags, "承运类别: ${item.sg_class}")

        // With two or more rows, the first row gets a top-rounded background, the last a
        // bottom-rounded one and the middle rows plain white. For example, with 3 items, positions
        // 0, 1 and 2 get top, white and bottom. The divider lin is hidden only on the last row.
        if (itemCount > 1) {
            //圆角设置
            when (holder.layoutPosition) {
                0 -> holder.setBackgroundResource(
                    R.id.cl_main,
                    R.drawable.bg_log_rounded_white_top_top_15
                )
                itemCount - 1 -> holder.setBackgroundResource(
                    R.id.cl_main,
                    R.drawable.bg_log_rounded_white_button_15
                )
                else -> holder.setBackgroundColor(R.id.cl_main, ContextCompat.getColor(context, R.color.white))
            }
            //分割线
            holder.setGone(R.id.lin, holder.layoutPosition == itemCount - 1)
        } else {
            // A single row is both first and last, so it gets the fully rounded background and no
            // divider.
            holder.setGone(R.id.lin, true)
                .setBackgroundResource(R.id.cl_main, R.drawable.bg_log_rounded_white_15)
        }
    }
}
