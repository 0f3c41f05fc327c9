/*
 * Renders a titled form row whose nested three-column grid lists SgClass entries that the user
 * taps to mark through clickItem. Each bind refills CargoCategoryAdapter from mSgClassList,
 * re-registers the tap listener and then applies any payload. The "update_reset" payload clears
 * every mark. The "update_click" payload marks only entries matching clickHazardousGoodsModel, so
 * that field must be set before this payload is sent.
 */
package com.example.dangerouscargodriver.ui.activity.goods

import android.graphics.Typeface
import androidx.recyclerview.widget.GridLayoutManager
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.itemdecoration.BaseSpacesItemDecorationThree
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.ui.activity.resource.item.CargoCategoryAdapter

class GoodsCategoryItem(
    private var mSgClassList: java.util.ArrayList<SgClass>,
    private var multipleChoice :Boolean =true// 默认多选 false为单选
) : DslAdapterItem() {

    /**
     * 承运类别
     */
    var mCargoCategoryAdapter = CargoCategoryAdapter()


    /**
     * Read only by the "update_click" payload; its sg_class_id picks which entries stay marked.
     */
    var clickHazardousGoodsModel: HazardousGoodsModel? = null
    var title: String = "*承运类别"
    var textType: Typeface? = Typeface.DEFAULT_BOLD


    init {
        itemTag = "GoodsCategoryItem"
        itemLayoutId = R.layout.item_goods_titile_rv

    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        itemHolder.tv(R.id.tv_title)?.let {
            it.text = title
            it.typeface = textType

        }




        /**
         * 承运类别
         */
        itemHolder.rv(R.id.rv_list)?.let {

            // 首先创建一个GridLayoutManager,传入分成的列数 同时设置每个item的span值
            val gridLayoutManager = GridLayoutManager(itemHolder.context, 3)
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // 每个item占1份，一行3个
                    return 1
                }
            }
            gridLayoutManager.isSmoothScrollbarEnabled = false
            it.layoutManager = gridLayoutManager
            it.adapter = mCargoCategoryAdapter

            // Bind runs again on every update, so the spacing decoration is added only while none
            // is attached; otherwise the gaps would stack.
            if (it.itemDecorationCount == 0) {
                it.addItemDecoration(BaseSpacesItemDecorationThree(3, SizeUtils.dp2px(23f), SizeUtils.dp2px(15f),0))
            }
        }


        // Refilled on each bind, before the payloads below are applied, so reset and click act on
        // the list just set.
        mCargoCategoryAdapter.setList(mSgClassList)

        mCargoCategoryAdapter.setOnItemClickListener { adapter, view, position ->

            // 默认多选，否则单选
          if(multipleChoice){
              // Multiple choice flips only the tapped entry, e.g. tapping a marked entry unmarks
              // it, so refreshing that one row is enough.
              mCargoCategoryAdapter.data[position].clickItem =
                  !mCargoCategoryAdapter.data[position].clickItem
              mCargoCategoryAdapter.notifyItemChanged(position)
          }else{
              // Single choice rewrites every entry, e.g. tapping position 2 of four leaves only
              // index 2 marked, so the whole list is refreshed.
              mCargoCategoryAdapter.data.forEachIndexed { index, sgClass ->
                  sgClass.clickItem = index == position
              }
              mCargoCategoryAdapter.notifyDataSetChanged()
          }


        }

        setItemBottomInsert(SizeUtils.dp2px(20f))

        if (payloads.containsPayload("update_reset")) {
            mCargoCategoryAdapter.data.forEach {
                it.clickItem = false
            }
        } else if (payloads.containsPayload("update_click")) {
            mCargoCategoryAdapter.data.forEach {
                // A null clickHazardousGoodsModel makes the right side null, so every entry with a
                // non-null class_id ends unmarked.
                it.clickItem = it.class_id == clickHazardousGoodsModel?.sg_class_id
            }
            mCargoCategoryAdapter.notifyDataSetChanged()
        }

    }
}
