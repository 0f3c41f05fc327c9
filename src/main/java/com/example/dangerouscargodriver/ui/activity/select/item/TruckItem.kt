/*
 * Binds one truck into a selectable list row: it shows the plate number, the ownership line and a
 * rounded photo, then a tag strip and a checkbox icon. The tag strip holds the weight, up to three
 * dangerous-goods classes and the truck type. The icon depends on two fields set from outside
 * before binding: mTruckModel supplies the data, and cost_id is compared with the model's own
 * cost_id. If the two differ, the row is shown as forbidden. Otherwise the row shows the adapter's
 * itemIsSelected state.
 */
package com.example.dangerouscargodriver.ui.activity.select.item

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.TruckModelX
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class TruckItem : DslAdapterItem() {

    /**
     * Every value below is read from this model with safe calls on each bind, so it must be
     * assigned before the item is bound.
     */
    var mTruckModel: TruckModelX? = null

    /**
     * Reference id compared with mTruckModel.cost_id. The comparison only matters when the model
     * carries a non-null cost_id.
     */
    var cost_id: Int? = null

    init {
        itemTag = "TruckItem"
        itemLayoutId = R.layout.item_truck_select
    }
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any?>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        // Plate number, taken directly from truck_no.
        itemHolder.tv(R.id.tvTruckId)?.text = mTruckModel?.truck_no

        itemHolder.tv(R.id.tvTruckAscription)?.text = "车辆归属:"+mTruckModel?.source_name


        // The photo skips the memory cache but uses the full disk cache. It gets 10 dp rounded
        // corners, converted to pixels for the current screen density.
        itemHolder.img(R.id.ivTruckImg)?.let {
            Glide.with(itemHolder.context)
                .load(mTruckModel?.truck_photo)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(
                    RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(10f)))
                )
                .into(it)
        }

        // The holder is recycled between rows, so old tags are cleared before the new list is
        // built.
        itemHolder.v<TagFlowLayout>(R.id.idFlowlayout)?.removeAllViews()
        // 子标签
        val mVals: MutableList<String> = ArrayList()
        // Weight is always the first tag, for example a weight of 30 becomes "30吨".
        mVals.add(0,"${mTruckModel?.weight}吨")

        if (DlcTextUtils().isNotEmpty(mTruckModel?.sg_class)){
            //危险分类
            val sg_class =  mTruckModel?.sg_class?.split(",").orEmpty()

            // Adds entries in order and breaks after index 2. In the example above, only 2, 3 and
            // 4 are shown.
            for (i in sg_class.indices) {
                mVals.add(sg_class[i])
                //最多显示三个分类
                if (i == 2){
                    break
                }
            }
        }

        // The truck type, when present, is always the last tag.
        if (DlcTextUtils().isNotEmpty(mTruckModel?.truck_type_name)){
            mVals.add(mTruckModel?.truck_type_name!!)
        }


        itemHolder.v<TagFlowLayout>(R.id.idFlowlayout)?.adapter = object : TagAdapter<String>(mVals) {
            override fun getView(
                parent: FlowLayout?,
                position: Int,
                t: String?
            ): View {
                // Each tag is inflated from item_type with the flow layout as parent for layout
                // params, but it is not attached. The flow layout adds the returned view itself.
                val tv = LayoutInflater.from(itemHolder.context).inflate(
                    R.layout.item_type,
                    itemHolder.v(R.id.idFlowlayout),
                    false
                ) as TextView
                tv.text = t
                return tv
            }

        }

        // Example: if the model's cost_id is 7 and this item's cost_id is 5, the forbid icon shows
        // whatever the selection is. If the model's cost_id is null, the icon only reflects
        // itemIsSelected.
        if (mTruckModel?.cost_id != null){
            if (cost_id != mTruckModel?.cost_id){
                itemHolder.img(R.id.iv_click)?.setImageResource(R.mipmap.ic_cb_forbid)
            }else{
                itemHolder.img(R.id.iv_click)?.setImageResource(
                    if (itemIsSelected) R.mipmap.ic_cb_yes else R.mipmap.ic_cb_no)
            }
        }else{
            itemHolder.img(R.id.iv_click)?.setImageResource(
                if (itemIsSelected) R.mipmap.ic_cb_yes else R.mipmap.ic_cb_no)
        }

    }
}
