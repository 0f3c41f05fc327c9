/*
 * Binds a truck row: a rounded-corner photo through Glide, then the class name, weight, length and
 * carrying category as text. Tapping the row opens PortalTruckDetailActivity with the truck's tid.
 * Rows after the first get a thin top separator.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import android.content.Intent
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanyTruckModel
import com.example.dangerouscargodriver.ui.activity.company.PortalTruckDetailActivity

class VehicleInformationItem(mCompanyTruckModel: CompanyTruckModel?) : DslAdapterItem() {
    /**
     * May be null. Every read below is a safe call.
     */
    private var mCompanyTruckModel:CompanyTruckModel ? = mCompanyTruckModel
    init {
        itemTag = "VehicleInformationItem"
        itemLayoutId = R.layout.item_vehicle_information_x
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        // The 10dp corner radius is converted to pixels for the current screen density. Glide with
        // DiskCacheStrategy.ALL keeps both the original and the transformed image on disk.
        itemHolder.img(R.id.iv_vehicle)?.let {
            Glide.with(itemHolder.context)
                .load(mCompanyTruckModel?.truck_photo)
                .apply(RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(10f))))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(it)}
        itemHolder.tv(R.id.tv_vehicle)?.text=mCompanyTruckModel?.truck_class_name
        // Kotlin string templates print a null weight or length as the text "null".
        itemHolder.tv(R.id.tv_weight)?.text="载重量：${mCompanyTruckModel?.weight}吨"
        itemHolder.tv(R.id.tv_length)?.text="车长：${mCompanyTruckModel?.length}米"
        itemHolder.tv(R.id.tv_tags)?.text="承运类别: ${mCompanyTruckModel?.sg_class_name}"
        // Position 0 gets no separator. For example, a row at position 2 gets a 1dp top inset
        // drawn in color_F2F2F2.
        if (itemPosition!=0){
            itemTopInsert = SizeUtils.dp2px(1F)
            itemDecorationColor = ContextCompat.getColor(itemHolder.context,R.color.color_F2F2F2)
        }
        // The handler is reassigned on every bind and reads tid when the row is clicked.
        itemClick = {
            itemHolder.context.startActivity(
                Intent(  itemHolder.context,PortalTruckDetailActivity::class.java).
                putExtra("truck_id",mCompanyTruckModel?.tid))
        }


    }

}
