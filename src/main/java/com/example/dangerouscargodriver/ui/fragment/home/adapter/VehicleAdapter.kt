/*
 * Binds truck listing rows. Each row gets a location from the most specific names present, a
 * one-line description, a price text chosen from the minimum and maximum price, a title that
 * depends on the trading class, and a rounded truck image. Class 1 titles show truck class and
 * brand, with a badge before them when age is 1. Other classes show 求购 before the truck class.
 */
package com.example.dangerouscargodriver.ui.fragment.home.adapter

import android.widget.ImageView

import androidx.core.content.ContextCompat

import coil.load
import coil.transform.RoundedCornersTransformation

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drake.spannable.replaceSpanFirst
import com.drake.spannable.span.CenterImageSpan
import com.drake.spannable.span.ColorSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckTradingModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.formDoubleGreaterThanZero

class VehicleAdapter(val type: Int) :
    BaseQuickAdapter<TruckTradingModel, BaseViewHolder>(R.layout.item_vehicle) {

    override fun convert(holder: BaseViewHolder, item: TruckTradingModel) {

        // Location falls back from city-town to city, then province, then a dash. City A with town
        // B shows A-B, and a row with only province P shows P.
        val sb = StringBuilder()
        if (item.town_name.dlcIsNotEmpty()) {
            sb.append(item.city_name).append("-").append(item.town_name)
        } else if (item.city_name.dlcIsNotEmpty()) {
            sb.append(item.city_name)
        } else if (item.province_name.dlcIsNotEmpty()) {
            sb.append(item.province_name)
        } else {
            sb.append("-")
        }

        holder.setText(R.id.tv_address, sb)
        // Line breaks are removed so the description reads as one line.
        holder.setText(R.id.tv_message, item.describe?.replace("\n", ""))
        // The price text depends on which bounds are positive. Neither gives 电议, both give a range
        // such as 5万-8万, price alone gives 5万 and price_max alone gives 8万. The raw fields are
        // printed, not the parsed doubles.
        if (!item.priceGetDouble().formDoubleGreaterThanZero() &&
            !item.priceMaxGetDouble().formDoubleGreaterThanZero()
        ) {
            holder.setText(R.id.tv_price, "电议")
        } else if (item.priceGetDouble().formDoubleGreaterThanZero() &&
            item.priceMaxGetDouble().formDoubleGreaterThanZero()
        ) {

            holder.setText(R.id.tv_price, "${item.price}万-${item.price_max}万")
        } else if (item.priceGetDouble().formDoubleGreaterThanZero()) {
            holder.setText(R.id.tv_price, "${item.price}万")
        } else {
            holder.setText(R.id.tv_price, "${item.price_max}万")
        }

        if(item.trading_class_id==1){

            var str="${item.truck_class}(${item.brand})"
            if(item.age==1){
                str = "新车$str"
                // The first 新车 in the title is replaced by the span the lambda returns, a rounded
                // yellow image badge sized and spaced from dp values.
                holder.setText(R.id.tv_title, str.replaceSpanFirst("新车"){
                    // 颜色分隔
                    ColorSpan(ContextCompat.getColor(context, R.color.color_333333))
                    // 设置图片
                    CenterImageSpan(context, R.drawable.bg_log_rounded_yellow_5)
                        .setDrawableSize(-1)
                        .setMarginVertical(0,SizeUtils.dp2px(4F))
                        .setMarginHorizontal(0,SizeUtils.dp2px(5F))
                        .setPaddingHorizontal(SizeUtils.dp2px(5F))
                        .setTextSize(SizeUtils.dp2px(14F))
                        .setTextVisibility()
                }
                )
            }else {
                holder.setText(R.id.tv_title, str)
            }

       }else{
          holder.setText(R.id.tv_title, "求购"+ item.truck_class)
        }


        holder.getView<ImageView>(R.id.iv_truck_image).load(item.image) {
            // Coil measures this corner radius in pixels, not dp.
            transformations(RoundedCornersTransformation(15f))
        }

    }


    override fun getItemViewType(position: Int): Int {
        // When data is present, each row's view type equals its position, so no two rows share a
        // type. An empty list keeps the base type.
        return if (data.isEmpty()) super.getItemViewType(position) else position
    }
}
