/*
 * Binds one company facility service into a list row: an icon loaded with Glide, a title, and a
 * nested RecyclerView whose layout, adapter and data depend on the numeric service_class. Class
 * 224 shows two lines built from parking fields, and 219 and 225 show model lists in a vertical
 * list. The other known classes split a comma-joined string into tags in a wrapping flexbox, and
 * any other class hides the nested list. The arrow and tag views are hidden for every row, and the
 * divider under the row is set last.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanyServiceModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ui.activity.company.adapter.AccommodationAdapter
import com.example.dangerouscargodriver.ui.activity.company.adapter.PortalTruckTextAdapter
import com.example.dangerouscargodriver.ui.activity.company.adapter.WarehouseListAdapter
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * The model may be null, and every read is a safe call. A null model shows no title and, having a
 * null class, falls into the hiding branch.
 */
class FacilityServiceItem(private var mCompanyServiceModel: CompanyServiceModel?) : DslAdapterItem() {
    init {
        itemTag = "FacilityServiceItem"
        itemLayoutId = R.layout.item_facility_service
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any?>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.img(R.id.iv_arrow)?.let { imageView ->
            imageView.gone()
        }
        itemHolder.view(R.id.ll_tags)?.let { imageView ->
            imageView.gone()
        }
        "icon------- ${mCompanyServiceModel?.icon}".logd()
        // DiskCacheStrategy.ALL keeps both the fetched source and the decoded image on disk, so a
        // recycled row can reload the same icon from cache.
        itemHolder.img(R.id.iv_icon)?.let { iv ->
            Glide.with(itemHolder.context)
                .load(mCompanyServiceModel?.icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv)
        }

        itemHolder.tv(R.id.tv_title)?.let { tv ->
            tv.text = mCompanyServiceModel?.service_class_name
        }

        itemHolder.rv(R.id.rv_content)?.visibility = View.VISIBLE
        // Each branch installs a new layout manager and a new adapter on every bind, so nothing
        // from a previously bound list carries over.
        when (mCompanyServiceModel?.service_class) {

            224 -> {
                itemHolder.rv(R.id.rv_content)?.let { rv ->
                    rv.layoutManager = FlexboxLayoutManager(itemHolder.context).apply {
                        flexWrap = FlexWrap.WRAP                    //是否换行
                        alignItems = AlignItems.STRETCH             //子item拉伸铺满
                        flexDirection = FlexDirection.ROW
                    }
                    val adapter = PortalTruckTextAdapter()
                    rv.adapter = adapter
                    // Two fixed lines come from the parking fields. A count of 12 and a price of 5
                    // give 车位数量：12个 and 单价：5元/小时.
                    adapter.setList(
                        arrayListOf(
                            "车位数量：${mCompanyServiceModel?.parking_space_count}个",
                            "单价：${mCompanyServiceModel?.parking_space_price}元/小时",
                        )
                    )
                }
            }


            // The warehouse and room branches hand the model's lists straight to their adapters in
            // a vertical, non-reversed list.
            219 -> {
                itemHolder.rv(R.id.rv_content)?.let { rv ->
                    rv.layoutManager = LinearLayoutManager(itemHolder.context, RecyclerView.VERTICAL, false)
                    val adapter = WarehouseListAdapter()
                    rv.adapter = adapter
                    adapter.setList(mCompanyServiceModel?.warehouse_list)
                }
            }
            225 -> {
                itemHolder.rv(R.id.rv_content)?.let { rv ->
                    rv.layoutManager = LinearLayoutManager(itemHolder.context, RecyclerView.VERTICAL, false)
                    val adapter = AccommodationAdapter()
                    rv.adapter = adapter
                    adapter.setList(mCompanyServiceModel?.room_list)
                }
            }
            226 -> {
                itemHolder.rv(R.id.rv_content)?.let { rv ->
                    rv.layoutManager = FlexboxLayoutManager(itemHolder.context).apply {
                        flexWrap = FlexWrap.WRAP                    //是否换行
                        alignItems = AlignItems.STRETCH             //子item拉伸铺满
                        flexDirection = FlexDirection.ROW
                    }
                    val adapter = PortalTruckTextAdapter()
                    rv.adapter = adapter
                    // split(",") turns a comma-joined string into tags, so "a,b" gives two tags.
                    // Empty entries are kept, and a null field passes a null list to setList.
                    adapter.setList(mCompanyServiceModel?.repair_service?.split(","))
                }
            }
            // This uses the same tag layout as 226, fed from after_service_type.
            230 -> {
                itemHolder.rv(R.id.rv_content)?.let { rv ->
                    rv.layoutManager = FlexboxLayoutManager(itemHolder.context).apply {
                        flexWrap = FlexWrap.WRAP                    //是否换行
                        alignItems = AlignItems.STRETCH             //子item拉伸铺满
                        flexDirection = FlexDirection.ROW
                    }
                    val adapter = PortalTruckTextAdapter()
                    rv.adapter = adapter
                    adapter.setList(mCompanyServiceModel?.after_service_type?.split(","))
                }
            }
            // This uses the same tag layout, fed from distribution_service.
            218 -> {
                itemHolder.rv(R.id.rv_content)?.let { rv ->
                    rv.layoutManager = FlexboxLayoutManager(itemHolder.context).apply {
                        flexWrap = FlexWrap.WRAP                    //是否换行
                        alignItems = AlignItems.STRETCH             //子item拉伸铺满
                        flexDirection = FlexDirection.ROW
                    }
                    val adapter = PortalTruckTextAdapter()
                    rv.adapter = adapter
                    adapter.setList(mCompanyServiceModel?.distribution_service?.split(","))
                }
            }
            // This uses the same tag layout, fed from transport_class.
            220 -> {
                itemHolder.rv(R.id.rv_content)?.let { rv ->
                    rv.layoutManager = FlexboxLayoutManager(itemHolder.context).apply {
                        flexWrap = FlexWrap.WRAP                    //是否换行
                        alignItems = AlignItems.STRETCH             //子item拉伸铺满
                        flexDirection = FlexDirection.ROW
                    }
                    val adapter = PortalTruckTextAdapter()
                    rv.adapter = adapter
                    adapter.setList(mCompanyServiceModel?.transport_class?.split(","))
                }
            }
            // This uses the same tag layout, fed from service_type.
            229 -> {
                itemHolder.rv(R.id.rv_content)?.let { rv ->
                    rv.layoutManager = FlexboxLayoutManager(itemHolder.context).apply {
                        flexWrap = FlexWrap.WRAP                    //是否换行
                        alignItems = AlignItems.STRETCH             //子item拉伸铺满
                        flexDirection = FlexDirection.ROW
                    }
                    val adapter = PortalTruckTextAdapter()
                    rv.adapter = adapter
                    adapter.setList(mCompanyServiceModel?.service_type?.split(","))
                }
            }
            else -> {
                // An unknown class only hides rv_content. It is made visible again before the
                // when on every bind, so a recycled holder shows it for a known class.
                itemHolder.rv(R.id.rv_content)?.let { rv ->
                    rv.gone()
                }
            }
        }
        // 0.5 dp is converted to pixels for the gap under the row that the adapter's item
        // decoration draws, in the F2F2F2 colour set next.
        itemBottomInsert = SizeUtils.dp2px(0.5f)
        // 设置不规则的分割线绘制区域Item背景颜色
        itemDecorationColor = ContextCompat.getColor(itemHolder.context, R.color.color_F2F2F2)
    }

}
